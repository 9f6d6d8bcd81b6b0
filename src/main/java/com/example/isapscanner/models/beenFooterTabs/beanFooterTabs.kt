/*
 * Model of one footer tab, identified only by its name.
 */
package com.example.isapscanner.models.beenFooterTabs

data class beanFooterTabs(
    val name: String
)
