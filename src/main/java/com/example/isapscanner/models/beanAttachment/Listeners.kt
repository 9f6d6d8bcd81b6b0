/*
 * Callback interfaces that pass a finished request's outcome back to its caller as a message, each
 * with one success method and one failure method. It also holds the listener through which an
 * action sheet returns the tapped action.
 */
package com.example.isapscanner.models.beanAttachment

import com.example.isapscanner.models.actionModels.beanActionTable

interface responseAttachmentCallBack {
    fun onSuccessAttachmentResponse(message: String)
    fun onFailedAttachmentResponse(message: String)
}

interface responseUploadCallBack {
    fun onSuccessUploadResponse(message: String)
    fun onFailedUploadResponse(message: String)
}

interface responseUploadPDFCallBack {
    fun onSuccessUploadPDFResponse(message: String)
    fun onFailedUploadPDFResponse(message: String)
}

/** Receives the action tapped in an action sheet opened with a listener. */
interface OnActivityResultListener {
    fun onActivityResult(objActionTable: beanActionTable)
}
