package com.example.isapscanner.models.actionsubModel

import com.example.isapscanner.models.beanStatus

//ACTION, CANCLOSE, EXECUTOR, TLOGSTATUS, SURVEYANSWER
data class actionsubModel(
    val status: beanStatus,
    val table: ArrayList<Table>
)
