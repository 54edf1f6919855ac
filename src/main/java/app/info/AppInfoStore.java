/*
 * Keeps one process-wide store that publishes two CoreConfig strings as LiveData. getInstance
 * creates it on the first call, and the constructor loads both values once. refresh reloads them,
 * so observers of the two getters see the new values.
 */
package app.info;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cloud.zentetro.common.core.CoreConfig;

import androidx.annotation.NonNull;

public class AppInfoStore {
    
    private static AppInfoStore instance = null;
    
    private Context context;
    
    private MutableLiveData<String> primaryData;
    
    private MutableLiveData<String> secondaryData;
    
    private AppInfoStore(@NonNull Context context) {
        primaryData = new MutableLiveData<>();
        secondaryData = new MutableLiveData<>();
        this.context = context;
        refresh();
    }
    
    public static synchronized AppInfoStore getInstance(@NonNull Context context) {
        if (instance == null) {
            // Only the application context is stored, so the singleton does not hold on to the
            // possibly short-lived context the first caller passed.
            instance = new AppInfoStore(context.getApplicationContext());
        }
        return instance;
    }
    
    public LiveData<String> getPrimaryData() {
        return primaryData;
    }
    
    public LiveData<String> getSecondaryData() {
        return secondaryData;
    }
    
    /**
     * LiveData.setValue must run on the main thread, so refresh has to be called there, and so
     * does the first getInstance call, because it runs the constructor.
     */
    public void refresh() {
        primaryData.setValue(CoreConfig.getPrimaryValue(context));
        secondaryData.setValue(CoreConfig.getSecondaryValue(context));
    }
}
