// Stand-in for firebase-auth's com.google.firebase.auth.FacebookAuthProvider (firebase-auth is not served):
// the credential names the account of the given token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken) {};
    }
}
