// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseAuthUserCollisionException (firebase-auth is
// not served; its parent FirebaseAuthException comes from the served firebase-auth-interop).
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    private final AuthCredential updatedCredential;

    FirebaseAuthUserCollisionException(String code, String message, AuthCredential updatedCredential) {
        super(code, message);
        this.updatedCredential = updatedCredential;
    }

    public AuthCredential getUpdatedCredential() {
        return updatedCredential;
    }
}
