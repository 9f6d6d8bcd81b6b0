package com.example.isapscanner.models.beanAttachment

import com.example.isapscanner.models.beanStatus

//UPLOAD
data class beanAttachmentData(
    val status: beanStatus,
    val table: ArrayList<Table>
)

data class Table(
    val message: String?
)

/** Answer of a file transfer: status "S" on success. */
data class beanUploadAttachment(
    val status: String,
    val message: String
)
