package com.example.isapscanner.models

/** The status part of every command reply: status "S" or "E", row count and message. */
data class beanStatus(
    val status: String,
    val count: Int,
    val message: String
)
