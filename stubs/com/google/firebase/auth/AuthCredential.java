// Stand-in for firebase-auth's com.google.firebase.auth.AuthCredential (firebase-auth is not served): a
// credential names one account of one provider; FirebaseAuth signs in or links by that name.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String provider;
    final String accountId;

    AuthCredential(String provider, String accountId) {
        this.provider = provider;
        this.accountId = accountId;
    }

    public String getProvider() {
        return provider;
    }

    /** The key of the account that this credential names. */
    String accountKey() {
        return provider + ":" + accountId;
    }
}
