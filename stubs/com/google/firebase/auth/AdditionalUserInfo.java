// Stand-in for firebase-auth's com.google.firebase.auth.AdditionalUserInfo (firebase-auth is not served).
package com.google.firebase.auth;

public interface AdditionalUserInfo {
    boolean isNewUser();
}
