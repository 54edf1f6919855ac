// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseUser (firebase-auth is not served): an
// account of the stand-in FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private boolean anonymous;

    FirebaseUser(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Adds the credential's account to this user. A credential that already names another user fails
     * with FirebaseAuthUserCollisionException, whose updated credential signs in to that user.
     */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (FirebaseAuth.ACCOUNTS) {
            FirebaseUser owner = FirebaseAuth.ACCOUNTS.get(credential.accountKey());
            if (owner != null && owner != this) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account.", credential));
            }
            FirebaseAuth.ACCOUNTS.put(credential.accountKey(), this);
            anonymous = false;
        }
        return Tasks.forResult(new SignInResult(this, false));
    }
}
