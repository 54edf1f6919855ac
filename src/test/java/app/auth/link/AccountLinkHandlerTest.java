/*
 * Exercises AccountLinkHandler, which takes an identity provider response and attaches a pending
 * credential to the matching account. It runs against a FirebaseAuth built by SignInFixture,
 * reading each outcome from the fixture's last recorded Resource. Linking is checked by signing in
 * with the pending credential afterwards and expecting the same FirebaseUser the provider sign-in
 * gave. The tests cover a fresh sign-in, linking to an already signed-in user, the anonymous
 * upgrade path that reports a merge conflict, and the error paths.
 */
package app.auth.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseAuthAnonymousUpgradeException;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.State;
import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountLinkHandlerTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own FirebaseApp,
     * auth and handler, started without anonymous upgrade.
     */
    private final SignInFixture fixture = new SignInFixture();
    private final AccountLinkHandler handler =
            fixture.start(new AccountLinkHandler(RuntimeEnvironment.getApplication()), false);

    /**
     * A successful provider response whose token comes from the email, so responses for different
     * emails carry different tokens.
     */
    private static IdpResponse response(String provider, String email) {
        return new IdpResponse.Builder(new User.Builder(provider, email).build()).setToken("token-" + email).build();
    }

    @Test
    public void signsInWithTheIdpThenLinksThePendingCredential() {
        AuthCredential pending = FacebookAuthProvider.getCredential("fb-new");
        // The stored email equals the response email, so no mismatch is reported.
        handler.setPendingCredential(pending, "new@example.com");

        handler.linkAccount(response("google.com", "new@example.com"));

        assertEquals(State.SUCCESS, fixture.last().getState());
        FirebaseUser user = fixture.auth.getCurrentUser();
        // Signing in with the pending credential lands on the user the provider response signed
        // in, which is what linking the two produces.
        assertSame(user, fixture.auth.signInWithCredential(pending).getResult().getUser());
    }

    @Test
    public void linksThePendingCredentialToTheCurrentUserForAnOAuthProvider() {
        // A user is already signed in. With no email stored alongside the pending credential, the
        // response's email is not compared and the link still succeeds.
        FirebaseUser user = fixture.auth.signInWithCredential(GoogleAuthProvider.getCredential("g-old", null))
                .getResult().getUser();
        AuthCredential pending = FacebookAuthProvider.getCredential("fb-old");
        handler.setPendingCredential(pending, null);

        handler.linkAccount(response("github.com", "old@example.com"));

        assertEquals(State.SUCCESS, fixture.last().getState());
        assertSame(user, fixture.auth.signInWithCredential(pending).getResult().getUser());
    }

    @Test
    public void upgradingAGuestLinksBothCredentialsAwayFromTheGuestAndReportsTheMergeConflict() {
        // A second handler with anonymous upgrade on. It shares the fixture's auth and results
        // list, so fixture.last() reads its outcome.
        AccountLinkHandler upgrade = fixture.start(new AccountLinkHandler(RuntimeEnvironment.getApplication()), true);
        FirebaseUser guest = fixture.auth.signInAnonymously().getResult().getUser();
        AuthCredential pending = FacebookAuthProvider.getCredential("fb-guest");
        upgrade.setPendingCredential(pending, null);

        upgrade.linkAccount(response("google.com", "guest@example.com"));

        // With a guest signed in, the outcome is an upgrade conflict rather than success. Its
        // response carries the provider credential to link with.
        FirebaseAuthAnonymousUpgradeException conflict = (FirebaseAuthAnonymousUpgradeException) fixture.last().getException();
        AuthCredential google = conflict.getResponse().getCredentialForLinking();
        FirebaseUser account = fixture.auth.signInWithCredential(google).getResult().getUser();
        // Both credentials resolve to one account that is not the guest, so the pending credential
        // went to the provider account.
        assertSame(account, fixture.auth.signInWithCredential(pending).getResult().getUser());
        assertNotSame(guest, account);
    }

    @Test
    public void reportsAFailedResponseAndADifferingEmailAndRefusesEmailOrPhone() {
        FirebaseUiException error = new FirebaseUiException(ErrorCodes.PROVIDER_ERROR);
        // A failed response is passed through: the recorded exception is the very error object it
        // was built from.
        handler.linkAccount(IdpResponse.from(error));
        assertSame(error, fixture.last().getException());

        // Only an email is stored. A response for a different email fails with
        // EMAIL_MISMATCH_ERROR.
        handler.setPendingCredential(null, "a@example.com");
        handler.linkAccount(response("google.com", "b@example.com"));
        assertEquals(ErrorCodes.EMAIL_MISMATCH_ERROR,
                ((FirebaseUiException) fixture.last().getException()).getErrorCode());

        // Password and phone responses are not reported as failures: linkAccount throws
        // IllegalStateException directly.
        assertThrows(IllegalStateException.class, () -> handler.linkAccount(response("password", "a@example.com")));
        assertThrows(IllegalStateException.class, () -> handler.linkAccount(response("phone", "a@example.com")));
    }
}
