/*
 * Reply model whose rows carry an error text, a confirmation text and a plain message.
 */
package com.example.isapscanner.models.beanCenterScenarios

import com.example.isapscanner.models.beanStatus

//CANENTERDOC, CANLEAVEDOC, UNLOCKDOCUMENT
data class beanCenterScenarios(
    val status: beanStatus,
    val table: ArrayList<Table>
)

data class Table(
    val errorMessage: String,
    val confirmation: String,
    val message: String
)
