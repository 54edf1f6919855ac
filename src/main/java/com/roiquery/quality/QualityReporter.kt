package com.roiquery.quality

import app.log.Logger

/** The SDK's health reporter: each problem is a code, a message and a detail, written to the SDK log. */
class QualityReporter private constructor() {

    fun reportQualityMessage(code: Int, msg: String?, detail: String) = reportErrorDetail(code, msg, detail, LEVEL_ERROR)

    fun reportError(code: Int, msg: String?, detail: String) = reportErrorDetail(code, msg, detail, LEVEL_ERROR)

    fun reportError(code: Int, msg: String) = reportErrorDetail(code, msg, "", LEVEL_ERROR)

    fun reportErrorDetail(code: Int, msg: String?, detail: String, level: Int) {
        Logger.error(TAG, "code=$code level=$level msg=$msg detail=$detail")
    }

    companion object {
        const val TAG = "DataTower.Quality"
        const val LEVEL_ERROR = 2

        @JvmField
        val instance = QualityReporter()

        @JvmStatic
        fun getInstance(): QualityReporter = instance
    }
}
