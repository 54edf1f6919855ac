/*
 * Shows the core service state from CoreServiceManager's LiveData, and the one button connects or
 * disconnects depending on the last state seen. To connect, it first asks the system for VPN
 * consent when needed and starts the service only once consent is given. A static field holds the
 * screen from onCreate to onDestroy, so that other code can reach it and ask canShowAd.
 */
package com.mideza.home;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import cloud.zentetro.common.activity.BaseActivity;

import com.kaziland.tahiti.CoreServiceManager;
import com.kaziland.tahiti.ServiceStates;
import com.kaziland.tahiti.bean.CoreServiceState;
import com.mideza.vpnxlock.R;

import connection.state.ConnectionStateText;

/**
 * The home screen: the connection state and one button that connects or disconnects.
 */
public class HomeActivity extends BaseActivity {

    private static final int REQUEST_VPN_CONSENT = 1;

    private static HomeActivity instance;

    private TextView stateText;
    private TextView tipText;
    private Button connectButton;
    /**
     * Starts as DISCONNECTED; the LiveData's current value replaces it once the observer becomes
     * active.
     */
    private int state = ServiceStates.DISCONNECTED;

    /**
     * The live home screen, or null when none is alive.
     */
    @Nullable
    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_home);
        stateText = findViewById(R.id.tv_state);
        tipText = findViewById(R.id.tv_tip);
        connectButton = findViewById(R.id.btn_connect);
        connectButton.setOnClickListener(v -> onConnectClicked());
        // With this activity as owner, delivery ends when the activity is destroyed, so no update
        // reaches a dead screen.
        CoreServiceManager.getInstance(this).getCoreServiceState().observe(this, this::showState);
    }

    private void showState(CoreServiceState coreServiceState) {
        state = coreServiceState.getState();
        stateText.setText(ConnectionStateText.getStateText(state, coreServiceState.getProgress(), this));
        tipText.setText(ConnectionStateText.getStateTip(state, this));
        // Every state other than DISCONNECTED, including TESTING and CONNECTING, shows disconnect,
        // so a connection in progress can be cancelled.
        connectButton.setText(ServiceStates.isDisconnected(state) ? R.string.home_connect : R.string.home_disconnect);
    }

    private void onConnectClicked() {
        if (!ServiceStates.isDisconnected(state)) {
            CoreServiceManager.getInstance(this).disconnect();
            return;
        }
        // The system asks the user once to allow this app's VPN.
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, REQUEST_VPN_CONSENT);
        } else {
            CoreServiceManager.getInstance(this).connect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an allowed consent starts the service; a refusal leaves the state DISCONNECTED.
        if (requestCode == REQUEST_VPN_CONSENT && resultCode == RESULT_OK) {
            CoreServiceManager.getInstance(this).connect();
        }
    }

    /**
     * Whether a full-screen ad may cover this screen now: only while it is in front.
     */
    public boolean canShowAd() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !isFinishing();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still holds this screen, so a newer home screen created
        // before this one's onDestroy stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
