package breadcrumb.handler;

import com.google.firebase.crashlytics.internal.Logger;

import androidx.annotation.Nullable;

/**
 * An implementation of {@link BreadcrumbRegistrar} that does not support registration.
 */
public class LoggingBreadcrumbRegistrar implements BreadcrumbRegistrar {

    @Override
    public void register(@Nullable BreadcrumbHandler handler) {
        // The handler is dropped, whether null or not, so it never receives events.
        Logger.getLogger().d("Could not register handler for breadcrumbs events.");
    }
}
