package breadcrumb.handler;

import androidx.annotation.NonNull;

/**
 * Receives breadcrumb events; registered through a {@link BreadcrumbRegistrar}.
 */
public interface BreadcrumbHandler {
    /**
     * Called once per breadcrumb event. The event string is declared non-null.
     */
    void handle(@NonNull String event);
}
