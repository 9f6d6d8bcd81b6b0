/*
 * Builds a Retrofit service for the configured server and declares every request it can send.
 * getAPI reads the SSL preference and the server fields of AppConstants on each call, so settings
 * changed at runtime apply to the next service it returns. The caller picks an ApiService method,
 * passes the database name and command text, and enqueues the returned Call. The form requests
 * differ only in the model Gson fills from the reply, while the three multipart requests post a
 * file with text parts to the upload path.
 */
package com.example.isapscanner.APISetup

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.example.isapscanner.models.actionAnswers.actionsAnswers
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.actionsubModel.actionsubModel
import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanCalculateValue.beanCalculateValue
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterface
import com.example.isapscanner.models.beanInfoBox.beanInfoBox
import com.example.isapscanner.models.beanMessages.beanMessages
import com.example.isapscanner.models.beanSurveys.beanCenterSurvey
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import java.util.concurrent.TimeUnit
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The server runs each `command` (exec of a stored procedure) on the database named in the path
 * and answers {"status":{"status","count","message"},"table":[rows]}; files go to <database>/upload.
 */
object API {

    /**
     * Writes the chosen scheme back into AppConstants.appProtocol as a side effect, then builds a
     * new OkHttpClient and Retrofit instance on every call rather than reusing one.
     */
    fun getAPI(activity: Activity): ApiService {
        AppConstants.appProtocol = if (AppPreference.getStringPreference(activity, AppPreference.isSSL) == "true") "https://" else "http://"
        // appTimeout is read as seconds for both the connect and the read timeout; "45" gives 45
        // seconds, while a blank or non-numeric value falls back to appTimeoutDefault.
        val timeout = AppConstants.appTimeout.toLongOrNull() ?: AppConstants.appTimeoutDefault.toLong()
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .build()
        // Each response callback is posted to the main looper, so callbacks may change views
        // directly, as the callbacks that hide the progress views do.
        val mainThread = Handler(Looper.getMainLooper())
        // The base URL joins scheme, server, a colon, port and endpoint, so with SSL off, port
        // "8080" and endpoint "/api/", a request for database "DB" goes to the server on port 8080
        // under /api/DB. The scalars converter is added first so String fields and parts go out as
        // plain text rather than as JSON strings, and Gson then maps reply bodies to the model
        // classes.
        return Retrofit.Builder()
            .baseUrl(AppConstants.appProtocol + AppConstants.appServer + ":" + AppConstants.appPort + AppConstants.endpoint)
            .client(client)
            .callbackExecutor { mainThread.post(it) }
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Every form method posts the single field command to the path named by database, so the
     * command text decides what the server runs. The method only fixes the model the reply is read
     * into: getSubActionList, getLogStatus and sendAnswers all share actionsubModel, and all the
     * info box methods share beanInfoBox.
     */
    interface ApiService {
        /**
         * Retrofit substitutes and URL-encodes the database value into {database}, which resolves
         * relative to the endpoint in the base URL.
         */
        @FormUrlEncoded @POST("{database}")
        fun getActionList(@Path("database") database: String, @Field("command") command: String): Call<beanActions>

        @FormUrlEncoded @POST("{database}")
        fun getActionAnswersList(@Path("database") database: String, @Field("command") command: String): Call<actionsAnswers>

        @FormUrlEncoded @POST("{database}")
        fun getSubActionList(@Path("database") database: String, @Field("command") command: String): Call<actionsubModel>

        @FormUrlEncoded @POST("{database}")
        fun getLogStatus(@Path("database") database: String, @Field("command") command: String): Call<actionsubModel>

        @FormUrlEncoded @POST("{database}")
        fun getCalculateValue(@Path("database") database: String, @Field("command") command: String): Call<beanCalculateValue>

        @FormUrlEncoded @POST("{database}")
        fun getDynamicInterface(@Path("database") database: String, @Field("command") command: String): Call<beanDynamicInterface>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxProduct(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxPartners(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxLocation(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxDocuments(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxDocumentsLine(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBox(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxSurveys(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun getInfoBoxSurveyDetails(@Path("database") database: String, @Field("command") command: String): Call<beanInfoBox>

        @FormUrlEncoded @POST("{database}")
        fun updateAttachmentData(@Path("database") database: String, @Field("command") command: String): Call<beanAttachmentData>

        @FormUrlEncoded @POST("{database}")
        fun sendAnswers(@Path("database") database: String, @Field("command") command: String): Call<actionsubModel>

        @FormUrlEncoded @POST("{database}")
        fun getCanterScenarios(@Path("database") database: String, @Field("command") command: String): Call<beanCenterScenarios>

        @FormUrlEncoded @POST("{database}")
        fun getCanterSurveys(@Path("database") database: String, @Field("command") command: String): Call<beanCenterSurvey>

        @FormUrlEncoded @POST("{database}")
        fun getMessageNotification(@Path("database") database: String, @Field("command") command: String): Call<beanMessages>

        @Multipart @POST("{database}/upload")
        fun uploadAttachment(
            @Path("database") database: String, @Part("command") command: String, @Part("hostName") hostName: String,
            @Part("userCode") userCode: String, @Part("objType") objType: String, @Part("scenario") scenario: String,
            @Part("docNum") docNum: String, @Part("lineNum") lineNum: String, @Part("param") param: String,
            @Part("answer") answer: String, @Part("variable") variable: String, @Part("type") type: String,
            @Part("date") date: String, @Part file: MultipartBody.Part
        ): Call<beanUploadAttachment>

        /**
         * Takes the same parts as uploadSurveyPDF and posts to the same path, so only the app,
         * command and file values the caller passes tell the two uploads apart.
         */
        @Multipart @POST("{database}/upload")
        fun uploadSurveyPhotos(
            @Part("app") app: String, @Path("database") database: String, @Part("command") command: String,
            @Part file: MultipartBody.Part
        ): Call<beanUploadAttachment>

        @Multipart @POST("{database}/upload")
        fun uploadSurveyPDF(
            @Part("app") app: String, @Path("database") database: String, @Part("command") command: String,
            @Part file: MultipartBody.Part
        ): Call<beanUploadAttachment>
    }
}
