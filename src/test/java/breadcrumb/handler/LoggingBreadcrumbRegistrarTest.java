/*
 * Checks that LoggingBreadcrumbRegistrar.register passes nothing to the handler it is given and
 * instead logs one debug line under the FirebaseCrashlytics tag.
 */
package breadcrumb.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingBreadcrumbRegistrarTest {

    @Test
    public void registerDropsTheHandlerAndLogs() {
        List<String> events = new ArrayList<>();
        BreadcrumbRegistrar registrar = new LoggingBreadcrumbRegistrar();
        registrar.register(events::add);

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("Could not register handler for breadcrumbs events.", item.msg);
        // The handler appends to events, so an empty list means it was never called while
        // registering.
        assertTrue(events.isEmpty());
    }
}
