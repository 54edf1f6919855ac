// Stand-in for firebase-auth's com.google.firebase.auth.PhoneAuthCredential (firebase-auth is not served):
// it names the account of one phone verification.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String verificationId) {
        super(PhoneAuthProvider.PROVIDER_ID, verificationId);
    }
}
