/*
 * Extension shortcuts that send a string or an exception to Logger's error output.
 */
package app.log

fun String.logError() = Logger.error(this)

fun Exception.logException() = Logger.logException(this)
