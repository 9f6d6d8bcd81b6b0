/*
 * Reply model for notification messages: every row has a non-null id, while sender, message text
 * and the confirmation flag may be absent.
 */
package com.example.isapscanner.models.beanMessages

import com.example.isapscanner.models.beanStatus

//GETMESSAGES, CONFIRMMESSAGE
data class beanMessages(
    val status: beanStatus,
    val table: ArrayList<beanMessagesTable>
)

data class beanMessagesTable(
    val id: String,
    val sender: String?,
    val message: String?,
    val confirmationRequired: String?
)
