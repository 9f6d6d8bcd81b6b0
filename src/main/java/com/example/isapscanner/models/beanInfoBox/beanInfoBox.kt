/*
 * Reply model for info box contents as nullable name/value rows, with a listener that receives the
 * rows or a failure message. The typealiases give each kind of info box its own listener name, but
 * all of them are onInfoBoxListener, so one object can serve any of them.
 */
package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanStatus

//GETINFOBOX, GETINFOSURVEY
data class beanInfoBox(
    val status: beanStatus,
    val table: ArrayList<beanInfoBoxTable>
)

data class beanInfoBoxTable(
    val name: String?,
    val value: String?
)

interface onInfoBoxListener {
    fun onSuccessResponse(arrInfoBox: ArrayList<beanInfoBoxTable>)
    fun onFailedResponse(message: String)
}

// Every info box hands its rows the same way
typealias onInfoBoxProductListener = onInfoBoxListener
typealias onInfoBoxPartnersListener = onInfoBoxListener
typealias onInfoBoxLocationsListener = onInfoBoxListener
typealias onInfoBoxDocumentListener = onInfoBoxListener
typealias onInfoBoxDocumentLineListener = onInfoBoxListener
typealias onInfoBoxSurveysListener = onInfoBoxListener
typealias onInfoBoxSurveyDetailsListener = onInfoBoxListener
