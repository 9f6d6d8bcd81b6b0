package com.example.isapscanner.utils

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.models.actionAnswers.actionsAnswers
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionsubModel.Table
import com.example.isapscanner.models.actionsubModel.actionsubModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Callback for the GETANSWERS server call: fills the answers sheet.
 */
class ActionAnswerCallback(
    private val recyclerActionAnswer: RecyclerView,
    private val arrActionAnswers: ArrayList<actionsAnswersTable>,
    private val adapterActionAnswers: ActionAnswersAdapter
) : Callback<actionsAnswers> {

    override fun onResponse(call: Call<actionsAnswers>, response: Response<actionsAnswers>) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.logD("GETANSWERS Response", response.body().toString())
        val rs = response.body()
        if (rs != null && rs.status.count > 0) {
            arrActionAnswers.clear()
            arrActionAnswers.addAll(rs.table)
            recyclerActionAnswer.visibility = View.VISIBLE
            adapterActionAnswers.notifyDataSetChanged()
        } else {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
            AppConstants.toastMessage(AppConstants.activityMain, statusMessage(rs?.status?.message, response, "GETANSWERS"))
        }
    }

    override fun onFailure(call: Call<actionsAnswers>, t: Throwable) {
        AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.toastMessage(AppConstants.activityMain, "GETANSWERS fail => Failure => " + t.localizedMessage)
    }
}

/** The reply's status text, or for an error status the message of its error body (a body that is no JSON status: the fallback text). */
internal fun statusMessage(message: String?, response: Response<*>, command: String): String {
    return message ?: response.errorBody()?.let { try { JSONObject(it.string()).getJSONObject("status").getString("message") } catch (e: Exception) { null } }
        ?: "Problem executing $command"
}

/** The first row of an ACTION-style reply; for an empty or failed reply a row holding its message as the error. */
internal fun firstRow(response: Response<actionsubModel>, command: String): Table {
    val rs = response.body()
    if (rs != null && rs.status.count > 0) return rs.table[0]
    val message = statusMessage(rs?.status?.message, response, command)
    return Table("", message, "", "", "", "", "", "", "", "")
}

/** Shows the running process's step and asks its log status when the countdown ends. */
private fun nextLogStatus(row: Table, action: String, actionType: String) {
    AppPreference.setStringPreference(AppConstants.activityMain, AppPreference.current_step, row.Message ?: "")
    AppConstants.TimerDialogMessage(AppConstants.commandtLogStatus + "@LogNum='" + AppConstants.sqlText(row.LogNum) + "'", action, actionType, row.Message ?: "")
}

private fun processFailure(t: Throwable) {
    AppConstants.soundGlobleFuncation(AppConstants.activityMain, "EX")
    AppConstants.relativeProgressMain.visibility = View.GONE
    AppConstants.toastMessage(AppConstants.activityMain, t.localizedMessage)
}

/**
 * Callback for the CANCLOSE step of a PROCESS action (and for the CLOSESURVEY / CLEARSURVEY
 * request): a PROCESS that may run goes on to the executor; a survey reply shows its message.
 */
class ExecuteCanCloseCallback(
    private val actionType: String,
    private val action: String
) : Callback<actionsubModel> {

    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.logD("CANCLOSE Response", response.body().toString())
        val activity = AppConstants.activityMain
        val row = firstRow(response, "_YPR_AS_CANCLOSE")
        if (!row.Sound.isNullOrEmpty()) AppConstants.soundGlobleFuncation(activity, row.Sound)
        if (!row.ErrorMessage.isNullOrEmpty()) {
            if (row.Sound.isNullOrEmpty()) AppConstants.soundGlobleFuncation(activity, "E")
            AppConstants.alertDialog(activity, row.ErrorMessage, true, false)
        } else if (actionType == "PROCESS") {
            val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
            val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
            val baseURL = AppConstants.commandExecutor + "@hostName='" + AppConstants.sqlText(hostName) + "',@userCode='" + AppConstants.sqlText(userCode) +
                    "',@ObjType='" + AppConstants.sqlText(AppConstants.ObjType) + "',@DocNum='" + AppConstants.sqlText(AppConstants.DocNum) +
                    "',@Scenario='" + AppConstants.sqlText(AppConstants.Scenario) + "',@Action='" + AppConstants.sqlText(action) + "'"
            AppConstants.launchExecutorWithInfoDialog(baseURL, action, actionType)
        } else if (!row.Message.isNullOrEmpty()) {
            // "Survey Closed" and "Survey Cleared " close the survey screen from the dialog
            AppConstants.alertDialog(activity, row.Message, false, false)
        }
    }

    override fun onFailure(call: Call<actionsubModel>, t: Throwable) = processFailure(t)
}

/**
 * Callback for the executor request of a PROCESS action: its LogNum starts the status polling.
 */
class LaunchExecutorCallback(
    private val action: String,
    private val actionType: String
) : Callback<actionsubModel> {

    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.logD("EXECUTOR Response", response.body().toString())
        val row = firstRow(response, "_YPR_AS_EXEC_EXECUTOR")
        if (!row.ErrorMessage.isNullOrEmpty()) {
            AppConstants.soundGlobleFuncation(AppConstants.activityMain, "E")
            AppConstants.alertDialog(AppConstants.activityMain, row.ErrorMessage, true, false)
        } else {
            nextLogStatus(row, action, actionType)
        }
    }

    override fun onFailure(call: Call<actionsubModel>, t: Throwable) = processFailure(t)
}

/**
 * Callback for the log status poll of a running PROCESS: status "R" waits for the next poll,
 * anything else ends the process with its message, sound and a refresh.
 */
class LogStatusCallback(
    private val timerDialog: Dialog,
    private val action: String,
    private val actionType: String
) : Callback<actionsubModel> {

    override fun onResponse(call: Call<actionsubModel>, response: Response<actionsubModel>) {
        AppConstants.relativeProgressMain.visibility = View.GONE
        AppConstants.logD("TLOGSTATUS Response", response.body().toString())
        timerDialog.dismiss()
        val activity = AppConstants.activityMain
        val row = firstRow(response, "_YPR_AS_EXEC_TLOGSTATUSFULL")
        if (row.status == "R") {
            nextLogStatus(row, action, actionType)
        } else if (!row.ErrorMessage.isNullOrEmpty()) {
            AppConstants.soundGlobleFuncation(activity, "E")
            AppConstants.alertDialog(activity, row.ErrorMessage, true, false)
        } else {
            AppConstants.EndMessage = row.Message ?: ""
            if (!row.Sound.isNullOrEmpty()) AppConstants.soundGlobleFuncation(activity, row.Sound)
            if (AppConstants.EndMessage.isNotEmpty()) AppConstants.alertDialog(activity, AppConstants.EndMessage, false, false)
            AppConstants.refreshUI(activity, row.Sound ?: "", "", "", "", "", row.RebuildMeta ?: "")
        }
    }

    override fun onFailure(call: Call<actionsubModel>, t: Throwable) {
        timerDialog.dismiss()
        processFailure(t)
    }
}
