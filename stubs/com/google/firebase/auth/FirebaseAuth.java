// Stand-in for firebase-auth's com.google.firebase.auth.FirebaseAuth (firebase-auth is not served). There is
// no account service: the accounts live in this process, shared by the instances of every app as one
// project's accounts are, each known by the credentials linked to it. Results come as completed tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app.getName());
        if (auth == null) {
            auth = new FirebaseAuth();
            INSTANCES.put(app.getName(), auth);
        }
        return auth;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in to the account that the credential names, creating it on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        boolean created;
        synchronized (ACCOUNTS) {
            user = ACCOUNTS.get(credential.accountKey());
            created = user == null;
            if (created) {
                user = new FirebaseUser(false);
                ACCOUNTS.put(credential.accountKey(), user);
            }
        }
        return signedIn(user, created);
    }

    /** Signs in to a new anonymous account, which no credential names until one is linked to it. */
    public Task<AuthResult> signInAnonymously() {
        return signedIn(new FirebaseUser(true), true);
    }

    /** The version and the language go with requests to the account service, which the stand-in has not. */
    public Task<Void> setFirebaseUIVersion(String version) {
        return Tasks.forResult(null);
    }

    public void useAppLanguage() {
    }

    private Task<AuthResult> signedIn(FirebaseUser user, boolean newUser) {
        currentUser = user;
        return Tasks.forResult(new SignInResult(user, newUser));
    }
}
