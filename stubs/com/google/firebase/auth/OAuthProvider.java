// Stand-in for firebase-auth's com.google.firebase.auth.OAuthProvider (firebase-auth is not served): a type
// only, which FirebaseUI's AuthOperationManager hands on as a FederatedAuthProvider.
package com.google.firebase.auth;

public final class OAuthProvider extends FederatedAuthProvider {
}
