package app.phonelogin;

import android.app.Application;

import androidx.annotation.RestrictTo;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.util.data.b_2;
import com.firebase.ui.auth.viewmodel.f_2;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.PhoneAuthCredential;

import annotation.NonNull;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PhoneSignInHandler extends f_2 {
    public PhoneSignInHandler(Application application) {
        super(application);
    }

    private void onPhoneSignInSuccess(IdpResponse response, AuthResult result) {
        s(response, result);
    }

    private void onPhoneSignInError(Exception e) {
        // A collision carries an updated credential that is passed on, rather than being reported
        // as a plain error.
        if (e instanceof FirebaseAuthUserCollisionException) {
            r(((FirebaseAuthUserCollisionException) e).getUpdatedCredential());
        } else {
            l(com.firebase.ui.auth.data.model.c_2.a(e));
        }
    }

    public void signInWithPhoneCredential(
            @NonNull final PhoneAuthCredential credential,
            @NonNull final IdpResponse response) {
        // A failed response is reported with its own error and stops here, before the provider
        // check runs.
        if (!response.t()) {
            l(com.firebase.ui.auth.data.model.c_2.a(response.k()));
            return;
        }
        // Any provider other than phone is a programming error, so it throws instead of being
        // reported.
        if (!response.p().equals("phone")) {
            throw new IllegalStateException("This handler cannot be used without a phone response.");
        }
        // Posted before the asynchronous sign-in starts, so it always precedes the success or
        // failure result.
        l(com.firebase.ui.auth.data.model.c_2.b());

        b_2.d()
                .j(m(), g(), credential)
                .addOnSuccessListener(result -> PhoneSignInHandler.this.onPhoneSignInSuccess(response, result))
                .addOnFailureListener(e -> PhoneSignInHandler.this.onPhoneSignInError(e));
    }
}
