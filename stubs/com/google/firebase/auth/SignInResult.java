// Part of the firebase-auth stand-in (firebase-auth is not served): the result of a sign-in or a link.
package com.google.firebase.auth;

final class SignInResult implements AuthResult, AdditionalUserInfo {
    private final FirebaseUser user;
    private final boolean newUser;

    SignInResult(FirebaseUser user, boolean newUser) {
        this.user = user;
        this.newUser = newUser;
    }

    @Override
    public FirebaseUser getUser() {
        return user;
    }

    @Override
    public AdditionalUserInfo getAdditionalUserInfo() {
        return this;
    }

    @Override
    public boolean isNewUser() {
        return newUser;
    }
}
