/*
 * Finishes a sign-in by linking a held-back credential, set through setPendingCredential, to the
 * account the user ends up in, and reports progress as Resource values through setResult.
 * linkAccount picks one of three routes from the IdpResponse. It links straight onto a signed-in
 * non-anonymous user, or goes through AuthOperationManager when an anonymous user can be upgraded,
 * or signs in with the response's credential and then links the pending one. pendingCredential and
 * pendingEmail are shared state, so setPendingCredential has to run before linkAccount for any
 * linking to happen.
 */
package app.auth.link;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.util.data.AuthOperationManager;
import com.firebase.ui.auth.util.data.ProviderUtils;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AccountLinkHandler extends SignInViewModelBase {
    /**
     * Stays null until setPendingCredential gives it a value. While it is null, isLinkableProvider
     * returns false and linkPendingCredential passes the sign-in result through unchanged.
     */
    private AuthCredential pendingCredential;
    /**
     * When this is non-null, linkAccount fails with EMAIL_MISMATCH_ERROR unless the response email
     * equals it exactly. A null value skips that check.
     */
    private String pendingEmail;

    public AccountLinkHandler(Application application) {
        super(application);
    }

    /**
     * True if a credential is waiting to be linked, false otherwise.
     */
    public boolean hasPendingCredential() {
        return pendingCredential != null;
    }

    /**
     * Either argument may be null. Passing null for both turns off linking and the email check for
     * the next linkAccount call.
     */
    public void setPendingCredential(@Nullable AuthCredential credential, @Nullable String email) {
        pendingCredential = credential;
        pendingEmail = email;
    }

    /**
     * The order of the checks matters. An unsuccessful response is reported before the provider
     * check, so a failed email or phone response gives a failure result instead of the exception.
     * The email match is also checked before loading is posted.
     */
    public void linkAccount(@NonNull IdpResponse response) {
        if (!response.isSuccessful()) {
            setResult(Resource.forFailure(response.getError()));
            return;
        }

        if (isEmailOrPhoneProvider(response.getProviderType())) {
            // We can't link credentials if the sign in provider is email or phone
            throw new IllegalStateException("This handler cannot be used to link email or phone providers.");
        }

        if (pendingEmail != null && !pendingEmail.equals(response.getEmail())) {
            setResult(Resource.forFailure(new FirebaseUiException(ErrorCodes.EMAIL_MISMATCH_ERROR)));
            return;
        }

        setResult(Resource.forLoading());

        // Example: take a provider listed in SUPPORTED_OAUTH_PROVIDERS, with a pending credential
        // set and a non-anonymous user signed in. The pending credential is linked onto that user,
        // and the response's own credential is never built on this route.
        if (isLinkableProvider(response.getProviderType())) {
            getAuth().getCurrentUser().linkWithCredential(pendingCredential)
                    .addOnSuccessListener(result -> onLinkSuccess(response, result))
                    .addOnFailureListener(e -> logFailure(e));
        } else {
            AuthOperationManager helper = AuthOperationManager.getInstance();
            AuthCredential credential = ProviderUtils.getAuthCredential(response);

            // If pendingCredential is null there is nothing to link, so the response credential
            // goes straight to handleMergeFailure. Otherwise safeLink receives both credentials,
            // and on success the path also ends in handleMergeFailure with the response
            // credential.
            if (helper.canUpgradeAnonymous(getAuth(), getArguments())) {
                if (pendingCredential == null) {
                    handleMergeFailure(credential);
                } else {
                    helper.safeLink(credential, pendingCredential, getArguments())
                            .addOnSuccessListener(result -> onCredentialLinked(credential, result))
                            .addOnFailureListener(e -> onLinkFailure(e));
                }
            } else {
                // Signs in first and links afterwards. The completion listener sees the result
                // chosen by linkPendingCredential, so a link that fails still counts as a
                // successful sign-in.
                getAuth().signInWithCredential(credential)
                        .continueWithTask(task -> linkPendingCredential(task))
                        .addOnCompleteListener(task -> handleSignInTask(response, task));
            }
        }
    }

    private void handleSignInTask(IdpResponse response, Task<AuthResult> task) {
        if (task.isSuccessful()) {
            handleSuccess(response, task.getResult());
        } else {
            setResult(Resource.forFailure(task.getException()));
        }
    }

    /**
     * TextUtils.equals treats null safely, so a null providerId gives false rather than throwing.
     */
    private boolean isEmailOrPhoneProvider(@NonNull String providerId) {
        return TextUtils.equals(providerId, "password")
                || TextUtils.equals(providerId, "phone");
    }

    /**
     * Because && stops at the first false term, isAnonymous is reached only after the current user
     * has been found to be non-null.
     */
    private boolean isLinkableProvider(@NonNull String providerId) {
        return AuthUI.SUPPORTED_OAUTH_PROVIDERS.contains(providerId)
                && pendingCredential != null
                // Check that the user is also not null
                && getAuth().getCurrentUser() != null
                && !getAuth().getCurrentUser().isAnonymous();
    }

    /**
     * When sign-in failed, task.getResult() throws here. The chained task then fails and
     * handleSignInTask reports that exception instead of attempting a link.
     */
    private Task<AuthResult> linkPendingCredential(Task<AuthResult> task) throws Exception {
        AuthResult result = task.getResult();
        if (pendingCredential == null) {
            return Tasks.forResult(result);
        }
        return result.getUser().linkWithCredential(pendingCredential)
                .continueWith(linkTask -> selectResult(result, linkTask));
    }

    // Falls back to the sign-in result when linking did not succeed.
    private static AuthResult selectResult(AuthResult result, Task<AuthResult> task)
            throws Exception {
        return task.isSuccessful() ? task.getResult() : result;
    }

    private void onCredentialLinked(AuthCredential alternativeCredential, AuthResult result) {
        handleMergeFailure(alternativeCredential);
    }

    private void onLinkSuccess(IdpResponse response, AuthResult result) {
        handleSuccess(response, result);
    }

    /**
     * Both failure callbacks post the exception unchanged as a failure result.
     */
    private void logFailure(Exception e) {
        setResult(Resource.forFailure(e));
    }

    private void onLinkFailure(Exception e) {
        setResult(Resource.forFailure(e));
    }
}
