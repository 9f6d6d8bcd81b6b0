package com.example.isapscanner.models.actionsubModel

//ACTION
data class Table(
    val Message: String,
    val ErrorMessage: String,
    val Sound: String,
    val LogNum: String,
    val Flag: String,
    val status: String,
    val objectCode: String,
    val ObjectCount: String,
    val Action: String,
    val ID: String,
    val RebuildMeta: String? = null
)
