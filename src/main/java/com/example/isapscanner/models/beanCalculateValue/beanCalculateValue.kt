/*
 * Reply model for a calculated value. Every field of a row is nullable, and a field missing from
 * the reply stays null, so callers must check each one before using it.
 */
package com.example.isapscanner.models.beanCalculateValue

import com.example.isapscanner.models.beanStatus

//CALCULATEVALUE
data class beanCalculateValue(
    val status: beanStatus,
    val table: ArrayList<beanCalculateValueTable>
)

data class beanCalculateValueTable(
    val errorMessage: String?,
    val sound: String?,
    val action: String?,
    val filter: String?,
    val scan: String?,
    val rebuildMeta: String?,
    val quantity: String?,
    val lineNum: String?,
    val itemCode: String?,
    val locCode: String?,
    val newLocCode: String?
)
