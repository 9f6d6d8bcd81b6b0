/*
 * Survey models: a detail row holding docNum, number and answer, the reply to a request to enter a
 * survey, and a callback that returns a send's message together with a detail row.
 */
package com.example.isapscanner.models.beanSurveys

import com.example.isapscanner.models.beanStatus

data class beanSurveysDetailsTable(
    val docNum: String,
    val number: String,
    val answer: String
)

//CANENTERSURVEY
data class beanCenterSurvey(
    val status: beanStatus,
    val table: ArrayList<beanCenterSurveyTable>
)

data class beanCenterSurveyTable(
    val errorMessage: String?,
    val confirmation: String?
)

interface responseSendSurveyCallBack {
    fun onSuccessSendSurveyResponse(message: String, objSurveyDetails: beanSurveysDetailsTable)
    fun onFailedSendSurveyResponse(message: String)
}
