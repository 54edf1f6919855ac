// Stand-in for firebase-auth's com.google.firebase.auth.ActionCodeSettings (firebase-auth is not served): a
// type only, for FirebaseUI's FlowParameters (password-reset e-mail settings; no e-mail is sent here).
package com.google.firebase.auth;

public class ActionCodeSettings {
}
