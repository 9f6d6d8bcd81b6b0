/*
 * Row model that carries only an item code.
 */
package com.example.isapscanner.models.beanBox

data class beanBoxTable(
    val itemCode: String
)
