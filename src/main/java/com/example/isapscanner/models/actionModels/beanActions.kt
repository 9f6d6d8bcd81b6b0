/*
 * Reply model for the action list; each row is one entry of an action sheet, where type GROUP
 * marks a group row and a non-empty confirmation asks before running.
 */
package com.example.isapscanner.models.actionModels

import com.example.isapscanner.models.beanStatus

//GETACTIONS
data class beanActions(
    val status: beanStatus,
    val table: ArrayList<beanActionTable>
)

data class beanActionTable(
    val title: String,
    val action: String,
    val type: String,
    val kind: String?,
    val answer: String?,
    val parameter: String?,
    val paramValue: String?,
    val paramType: String?,
    val variable: String,
    val address: String,
    val confirmation: String?
)
