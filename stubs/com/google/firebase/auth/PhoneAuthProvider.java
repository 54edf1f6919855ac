// Stand-in for firebase-auth's com.google.firebase.auth.PhoneAuthProvider (firebase-auth is not served).
// No SMS is sent or checked here: the credential names the account of the verification id it is given.
package com.google.firebase.auth;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId);
    }
}
