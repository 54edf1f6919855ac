/*
 * Declares AppID as another name for String, with no added checks.
 */
package app.identity

typealias AppID = String
