/*
 * Runs a phone-credential sign-in as a view model. signInWithPhoneCredential checks the incoming
 * response, publishes a loading result, then signs in and links through AuthOperationManager. The
 * asynchronous success or failure callback then publishes the final outcome through the base
 * class. A user-collision failure goes to the base class merge handling with the updated
 * credential, not out as a plain failure.
 */
package app.phonelogin;

import android.app.Application;

import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.util.data.AuthOperationManager;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;

import androidx.annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PhoneSignInHandler extends SignInViewModelBase {
    public PhoneSignInHandler(Application application) {
        super(application);
    }

    private void onPhoneSignInSuccess(IdpResponse response, AuthResult result) {
        handleSuccess(response, result);
    }

    private void onPhoneSignInError(Exception e) {
        if (e instanceof FirebaseAuthUserCollisionException) {
            handleMergeFailure(((FirebaseAuthUserCollisionException) e).getUpdatedCredential());
        } else {
            setResult(Resource.forFailure(e));
        }
    }

    public void signInWithPhoneCredential(
            @NonNull final PhoneAuthCredential credential,
            @NonNull final IdpResponse response) {
        // An unsuccessful response is passed on as a failure result, with its own error, without
        // calling the auth backend.
        if (!response.isSuccessful()) {
            setResult(Resource.forFailure(response.getError()));
            return;
        }
        // A successful response from any other provider is a misuse of this handler, so it throws
        // instead of publishing a result.
        if (!response.getProviderType().equals("phone")) {
            throw new IllegalStateException("This handler cannot be used without a phone response.");
        }
        setResult(Resource.forLoading());

        AuthOperationManager.getInstance()
                .signInAndLinkWithCredential(getAuth(), getArguments(), credential)
                .addOnSuccessListener(result -> onPhoneSignInSuccess(response, result))
                .addOnFailureListener(e -> onPhoneSignInError(e));
    }
}
