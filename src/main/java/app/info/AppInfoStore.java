package app.info;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r_2;

import cloud.zentetro.common.core.CoreConfig;

import annotation.NonNull;

public class AppInfoStore {
    
    private static AppInfoStore instance = null;
    
    private Context context;
    
    private r_2<String> primaryData;
    
    private r_2<String> secondaryData;
    
    private AppInfoStore(@NonNull Context context) {
        primaryData = new r_2<>();
        secondaryData = new r_2<>();
        this.context = context;
        // Values are loaded once at construction; call refresh again to pick up later config
        // changes.
        refresh();
    }
    
    public static synchronized AppInfoStore getInstance(@NonNull Context context) {
        if (instance == null) {
            // Keeps the application context so the singleton never holds an Activity. Later calls
            // ignore their context argument.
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
    
    public void refresh() {
        primaryData.q(CoreConfig.getPrimaryValue(context));
        secondaryData.q(CoreConfig.getSecondaryValue(context));
    }
}
