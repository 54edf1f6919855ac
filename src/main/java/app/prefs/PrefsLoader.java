/*
 * Loads a named private SharedPreferences on a background thread and returns a Future that
 * PreferenceValue blocks on.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 偏好设置加载器
 */
public class PrefsLoader {

    /**
     * One thread per loader, so loads queued on the same loader run one at a time in submission
     * order.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    public Future<SharedPreferences> loadPreferences(Context ctx, String prefName) {
        PrefsLoadTask task = new PrefsLoadTask(ctx, prefName);
        // Wrapping the task in a FutureTask lets callers block in get until call has run.
        FutureTask<SharedPreferences> future = new FutureTask<>(task);
        executor.execute(future);
        return future;
    }

    public static class PrefsLoadTask implements Callable<SharedPreferences> {

        public final Context context;
        public final String prefsName;

        public PrefsLoadTask(Context context, String prefsName) {
            this.context = context;
            this.prefsName = prefsName;
        }

        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    }
}
