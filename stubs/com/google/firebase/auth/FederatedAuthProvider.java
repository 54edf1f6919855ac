// Stand-in for firebase-auth's com.google.firebase.auth.FederatedAuthProvider (firebase-auth is not served): a
// type only, which FirebaseUI's AuthOperationManager names for its web sign-in; no web sign-in is run here.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
}
