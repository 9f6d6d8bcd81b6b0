/*
 * Holds one document line as plain string fields, with equality, hashing and copy generated from
 * every constructor property.
 */
package com.example.isapscanner.models.beanDocumentsLine

/**
 * Display is the only reassignable field; PictureGallery alone is nullable and defaults to null
 * when omitted.
 */
data class beanDocumentsLineTable(
    val BN:String,
    val Color:String,
    var Display:String,
    val Display_BColor:String,
    val Display_FColor:String,
    val EAN:String,
    val ItemCode:String,
    val ItemName:String,
    val LineNum:String,
    val LocCode:String,
    val Quantity:String,
    val SN:String,
    val Status:String,
    val Status_BColor:String,
    val Status_FColor:String,
    val UOM:String,
    val LineQty:String,
    val PickedQty:String,
    val DefaultBin:String,
    val Availability:String,
    val Kind:String,
    val meta:String,
    val Picture:String,
    val Command:String,
    val PictureGallery:String? = null,
)
