// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseAuthInvalidUserException (firebase-auth is not
// served): a type only, which FirebaseUI's AuthUI catches.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}
