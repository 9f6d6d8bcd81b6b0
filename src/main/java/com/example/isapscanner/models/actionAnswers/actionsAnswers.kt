/*
 * Reply model for the answer list: a status plus one row for each selectable answer text.
 */
package com.example.isapscanner.models.actionAnswers

import com.example.isapscanner.models.beanStatus

//GETANSWERS
data class actionsAnswers(
    val status: beanStatus,
    val table: ArrayList<actionsAnswersTable>
)

data class actionsAnswersTable(
    val answer: String
)
