package app.log

fun String.logError() = Logger.error(this)
