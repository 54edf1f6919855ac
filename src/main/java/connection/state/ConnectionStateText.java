/*
 * Turns a service state code into user-facing text from string resources. Each state is tested
 * against the ServiceStates predicates in a fixed order (disconnected, testing, connecting,
 * connected, disconnecting), so the first match wins if a code satisfies several. Both methods
 * return an empty string when no predicate matches.
 */
package connection.state;

import android.content.Context;

import res.R;

import com.kaziland.tahiti.ServiceStates;

public class ConnectionStateText {

    public static String getStateTip(int state, Context context) {
        if (ServiceStates.isDisconnected(state)) {
            return context.getString(R.string.core_service_state_tips_disconnected);
        } else if (ServiceStates.isTesting(state)) {
            // The short tip for the testing state reuses the connecting string.
            return context.getString(R.string.core_service_state_connecting);
        } else if (ServiceStates.isConnecting(state)) {
            return context.getString(R.string.core_service_state_tips_connecting);
        } else if (ServiceStates.isConnected(state)) {
            return context.getString(R.string.core_service_state_tips_connected);
        } else if (ServiceStates.isDisconnecting(state)) {
            return context.getString(R.string.core_service_state_tips_disconnecting);
        }
        return "";
    }

    public static String getStateText(int state, int progress, Context context) {
        if (ServiceStates.isDisconnected(state)) {
            return context.getString(R.string.core_service_state_disconnected);
        } else if (ServiceStates.isTesting(state)) {
            // Testing text carries the progress: progress 40 gives the testing string, a space,
            // then "40%". Progress is not range-checked.
            return context.getString(R.string.core_service_state_tips_testing) + " " + progress + "%";
        } else if (ServiceStates.isConnecting(state)) {
            return context.getString(R.string.core_service_state_tips_connecting);
        } else if (ServiceStates.isConnected(state)) {
            return context.getString(R.string.core_service_state_connected);
        } else if (ServiceStates.isDisconnecting(state)) {
            return context.getString(R.string.core_service_state_tips_disconnecting);
        }
        return "";
    }
}
