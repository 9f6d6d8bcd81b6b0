package com.camwin.desk.constent_classes

import android.content.Context
import java.io.File

object FileUtils {
    /** Deletes the photos taken for the current survey, kept in files/SurveyPhotos. */
    fun clearSurveyPhotos(context: Context) {
        File(context.filesDir, "SurveyPhotos").listFiles()?.forEach { it.delete() }
    }
}
