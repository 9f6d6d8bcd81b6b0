/*
 * Retrofit callbacks for attachment and survey uploads and for survey answers; each reports one
 * text to a listener or lambda, with the "E" sound for a refused reply and "EX" for a transport
 * failure. An attachment upload runs in two stages: on status "S" UploadSingleFileCallback starts
 * sendAttachmentData with the file name and leaves the progress view visible for that request,
 * while every other path hides it. SurveyUploadCallback holds the shared photo and PDF handling;
 * its two subclasses only choose the listener methods and a default success text.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.example.isapscanner.models.actionsubModel.actionsubModel
import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack

import java.io.File

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * File-transfer stage of an attachment upload. A success hands file.name to sendAttachmentData
 * for the metadata request.
 */
class UploadSingleFileCallback(private val relativeProgress: RelativeLayout, private val activity: Activity, private val onAttachmentListener: responseAttachmentCallBack, private val file: File) : Callback<beanUploadAttachment> {
    /**
     * The throwable's toString is passed on, so the text starts with the exception class; a
     * refused port gives a text containing ConnectException.
     */
    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        AppConstants.soundGlobleFuncation(activity, "EX")
        onAttachmentListener.onFailedAttachmentResponse(t.toString())
    }

    override fun onResponse(call: Call<beanUploadAttachment>, response: Response<beanUploadAttachment>) {
        val responseData = response.body()
        // Only the exact status "S" counts; a null body, as on an HTTP error, or any other status
        // goes to the failure branch.
        if (responseData?.status == "S") {
            // The progress view stays visible here for the metadata request that continues the
            // same upload.
            AppConstants.sendAttachmentData(activity, file.name, relativeProgress, onAttachmentListener)
        } else {
            relativeProgress.visibility = View.GONE
            AppConstants.soundGlobleFuncation(activity, "E")
            // The body's message wins; with no body at all the text is read from the error body by
            // uploadError.
            onAttachmentListener.onFailedAttachmentResponse(responseData?.message ?: uploadError(response))
        }
    }
}

/** The message of a refused upload's error body ({"status":"E","message":...}). */
internal fun uploadError(response: Response<beanUploadAttachment>): String {
    // string() consumes the error body, so it can be read once per response; unparseable JSON or
    // no error body gives "Problem executing upload", while valid JSON without "message" gives ""
    // from optString.
    return response.errorBody()?.let { try { org.json.JSONObject(it.string()).optString("message") } catch (e: Exception) { null } } ?: "Problem executing upload"
}

/**
 * Callback for a survey answer (SURVEYANSWER): an error row or reply fails, else the row's
 * message (or "") goes to the listener with the answered question.
 */
class SendAnswersToApiCallback(private val relativeProgress: RelativeLayout, private val onAttachmentListener: responseSendSurveyCallBack, private val objSurveyDetails: beanSurveysDetailsTable, private val activity: Activity) : Callback<actionsubModel> {
    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        relativeProgress.visibility = View.GONE
        AppConstants.logD("_YPR_AS_SURVEYANSWER Response", response.body().toString())
        val row = firstRow(response, "_YPR_AS_SURVEYANSWER")
        // An ErrorMessage in the first row fails the answer even when the HTTP call succeeded;
        // otherwise a null Message becomes "" and the listener also receives the question that was
        // answered.
        if (!row.ErrorMessage.isNullOrEmpty()) {
            AppConstants.soundGlobleFuncation(activity, "E")
            onAttachmentListener.onFailedSendSurveyResponse(row.ErrorMessage)
        } else {
            onAttachmentListener.onSuccessSendSurveyResponse(row.Message ?: "", objSurveyDetails)
        }
    }

    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        AppConstants.soundGlobleFuncation(activity, "EX")
        onAttachmentListener.onFailedSendSurveyResponse(t.toString())
    }
}

/** Callback for a survey file upload: status "S" is a success (the server's message or the default text). */
open class SurveyUploadCallback(
    private val relativeProgress: RelativeLayout,
    private val activity: Activity,
    private val defaultMessage: String,
    private val onSuccess: (String) -> Unit,
    private val onFailed: (String) -> Unit
) : Callback<beanUploadAttachment> {
    override fun onResponse(call: Call<beanUploadAttachment>, response: Response<beanUploadAttachment>) {
        relativeProgress.visibility = View.GONE
        val responseData = response.body()
        if (responseData?.status == "S") {
            // An empty server message falls back to the subclass text: a photo reply with message
            // "" reports "Photo uploaded successfully".
            onSuccess(responseData.message.ifEmpty { defaultMessage })
        } else {
            AppConstants.soundGlobleFuncation(activity, "E")
            onFailed(responseData?.message ?: uploadError(response))
        }
    }

    override fun onFailure(call: Call<beanUploadAttachment>, t: Throwable) {
        relativeProgress.visibility = View.GONE
        AppConstants.soundGlobleFuncation(activity, "EX")
        onFailed(t.toString())
    }
}

/**
 * Binds the photo path to responseUploadCallBack's success and failure methods; the PDF class
 * below does the same with responseUploadPDFCallBack and "File uploaded successfully".
 */
class uploadSurveyPhotosCallback(relativeProgress: RelativeLayout, onAttachmentListener: responseUploadCallBack, objTempSurvey: beanSurveysDetailsTable, activity: Activity) :
    SurveyUploadCallback(relativeProgress, activity, "Photo uploaded successfully", onAttachmentListener::onSuccessUploadResponse, onAttachmentListener::onFailedUploadResponse)

class uploadSurveyPDFCallback(relativeProgress: RelativeLayout, onAttachmentListener: responseUploadPDFCallBack, activity: Activity) :
    SurveyUploadCallback(relativeProgress, activity, "File uploaded successfully", onAttachmentListener::onSuccessUploadPDFResponse, onAttachmentListener::onFailedUploadPDFResponse)
