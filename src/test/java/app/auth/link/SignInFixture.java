/*
 * Gives each sign-in handler its own FirebaseApp and FirebaseAuth, and collects every Resource the
 * handler's operation emits. start initialises the handler with flow parameters naming that app,
 * varying only anonymous upgrade, and subscribes results. last drains the main looper first, so
 * emissions posted there are recorded before the newest is read.
 */
package app.auth.link;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.Resource;
import com.firebase.ui.auth.viewmodel.SignInViewModelBase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Hands a sign-in handler a stand-in FirebaseAuth of its own app and records what it reports. */
public class SignInFixture {
    /**
     * Gives every fixture a distinct app name, since FirebaseApp.initializeApp refuses a name
     * already in use.
     */
    private static int apps;

    private final FirebaseApp app = FirebaseApp.initializeApp(
            RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setApiKey("key").setProjectId("project").build(), "app" + apps++);
    public final FirebaseAuth auth = FirebaseAuth.getInstance(app);
    public final List<Resource<IdpResponse>> results = new ArrayList<>();

    public <T extends SignInViewModelBase> T start(T handler, boolean anonymousUpgrade) {
        handler.initializeForTesting(new FlowParameters(app.getName(), Collections.emptyList(), null, 0, 0, null, null,
                false, false, anonymousUpgrade, false, false, null, null, null), auth, null);
        // observeForever needs no lifecycle owner, so emissions are collected for the whole test.
        handler.getOperation().observeForever(results::add);
        return handler;
    }

    public Resource<IdpResponse> last() {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws IndexOutOfBoundsException if nothing has been emitted yet.
        return results.get(results.size() - 1);
    }
}
