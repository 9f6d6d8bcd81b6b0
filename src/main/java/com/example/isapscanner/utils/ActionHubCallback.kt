/*
 * Handles the GETACTIONS reply. A reply with a positive status count may be stored in
 * AppConstants.actionsCache under actionsCacheKey, then goes to AppConstants.showActionList with
 * the list, adapter and views passed to the constructor. A zero count, a missing body or a
 * transport failure each plays an error sound, hides the progress overlay and shows a toast.
 */
package com.example.isapscanner.utils

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the GETACTIONS server call.
 */
class ActionHubCallback(
    private val useActionCache: Boolean,
    private val actionsCacheKey: String,
    private val relativeProgress: RelativeLayout,
    private val action: String,
    private val recyclerViewAction: RecyclerView,
    private val arrActions: ArrayList<beanActionTable>,
    private val adapterActions: ActionsAdapter
) : Callback<beanActions> {

    override fun onResponse(call: Call<beanActions>, response: Response<beanActions>) {
        // A missing body is logged as the text "null".
        AppConstants.logD("ACTION LIST Response", response.body().toString())
        if (response.body() != null) {
            val rs = response.body()!!
            val st = rs.status.message
            // Only a reply with rows reaches the cache, so an empty result is never stored under
            // actionsCacheKey.
            if (rs.status.count > 0) {
                if (useActionCache) AppConstants.actionsCache[actionsCacheKey] = rs
                AppConstants.showActionList(
                    relativeProgress,
                    recyclerViewAction,
                    arrActions,
                    adapterActions,
                    rs
                )
            } else {
                AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
                relativeProgress.visibility = View.GONE
                AppConstants.toastMessage(AppConstants.activityMain, st)
            }
        } else {
            // With no error body the text names the requested action; for example, action "PICK"
            // gives "Problem executing GETACTIONS_PICK".
            val st: String
            if (response.errorBody() == null) {
                st = "Problem executing GETACTIONS_$action"
            } else {
                // An error body that is no JSON status (a gateway's page) gets the fallback text.
                st = statusMessage(null, response, "GETACTIONS_$action")
            }
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
            AppConstants.toastMessage(AppConstants.activityMain, st)
            relativeProgress.visibility = View.GONE
        }
    }

    /**
     * A transport or conversion failure plays the "EX" sound code, while a server reply without
     * rows plays "E".
     */
    override fun onFailure(call: Call<beanActions>, t: Throwable) {
        AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")
        relativeProgress.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain, "ACTION LIST fail => Failure => " + t.localizedMessage)
    }
}
