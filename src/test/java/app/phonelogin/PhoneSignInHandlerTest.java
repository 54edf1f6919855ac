/*
 * Tests PhoneSignInHandler.signInWithPhoneCredential through SignInFixture, which starts a handler
 * with anonymous upgrade on or off, holds the auth instance and exposes the last result. A
 * credential with a phone response signs the user in. In upgrade mode, a phone number already tied
 * to another user fails with an exception that carries the credential for linking. A failed
 * response is passed on, and a response from another provider throws.
 */
package app.phonelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.auth.link.SignInFixture;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseAuthAnonymousUpgradeException;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.State;
import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInHandlerTest {
    private final SignInFixture fixture = new SignInFixture();

    private PhoneSignInHandler handler(boolean anonymousUpgrade) {
        return fixture.start(new PhoneSignInHandler(RuntimeEnvironment.getApplication()), anonymousUpgrade);
    }

    /**
     * A response for the given provider id, with a phone number and a token; phone is the id the
     * handler accepts.
     */
    private static IdpResponse response(String provider) {
        return new IdpResponse.Builder(new User.Builder(provider, null).setPhoneNumber("+15550100").build())
                .setToken("token").build();
    }

    @Test
    public void signsInWithThePhoneCredential() {
        handler(false).signInWithPhoneCredential(PhoneAuthProvider.getCredential("verification-1", "123456"),
                response("phone"));

        assertEquals(State.SUCCESS, fixture.last().getState());
        assertNotNull(fixture.auth.getCurrentUser());
    }

    @Test
    public void handsOnTheUpdatedCredentialWhenThePhoneBelongsToAnotherUser() {
        // Signing in with the credential first ties the phone number to a user; the anonymous
        // sign-in after it makes the current user anonymous, so the upgrade collides.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential("verification-2", "123456");
        fixture.auth.signInWithCredential(credential);
        fixture.auth.signInAnonymously();

        handler(true).signInWithPhoneCredential(credential, response("phone"));

        FirebaseAuthAnonymousUpgradeException e = (FirebaseAuthAnonymousUpgradeException) fixture.last().getException();
        // The very credential object passed in, ready for linking to the existing account.
        assertSame(credential, e.getResponse().getCredentialForLinking());
    }

    @Test
    public void reportsAFailedResponseAndRefusesAnotherProvider() {
        PhoneSignInHandler handler = handler(false);
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential("verification-3", "123456");
        FirebaseUiException error = new FirebaseUiException(ErrorCodes.PROVIDER_ERROR);
        // IdpResponse.from(error) makes a failed response; the same exception object is reported.
        handler.signInWithPhoneCredential(credential, IdpResponse.from(error));
        assertSame(error, fixture.last().getException());

        // A non-phone provider is refused by throwing, not by reporting an error state.
        assertThrows(IllegalStateException.class,
                () -> handler.signInWithPhoneCredential(credential, response("google.com")));
    }
}
