package breadcrumb.handler;

import androidx.annotation.Nullable;

/**
 * An interface to register breadcrumb handlers.
 */
public interface BreadcrumbRegistrar {

    /**
     * Register a {@link BreadcrumbHandler} to be notified about breadcrumb events.
     */
    void register(@Nullable BreadcrumbHandler handler);
}
