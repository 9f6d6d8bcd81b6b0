/*
 * Holds one document row as mutable strings: status and display text, each with foreground and
 * background colors, plus optional color overrides.
 */
package com.example.isapscanner.models.beanDocuments

/**
 * Equality and copy cover every field, including ColorOverrides, which defaults to null so callers
 * may omit it.
 */
data class beanDocumentTable(
    var Customer: String,
    var Date: String,
    var DocNum: String,
    var End: String,
    var Info: String,
    var Order: String,
    var Status: String,
    var Status_BColor: String,
    var Status_FColor: String,
    var Reference: String,
    var NumAtCard: String,
    var PickRmrk: String,
    var meta: String,
    var Picture: String,

    // display text with its foreground and background colors
    var Display: String,
    var Display_FColor: String,
    var Display_BColor: String,

    var Command: String,

    // optional override colors
    var ColorOverrides: Map<String, String>? = null


)
