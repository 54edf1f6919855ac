package cloud.zentetro.common.dialog;

import android.view.View;

/**
 * Listener for the add-time reward view, which only ever reports onPositive and onNegative; the
 * other callbacks do nothing.
 */
public abstract class AddTimeRewardListener implements CommonConfirmDialog.Listener {

    @Override
    public void onNeutral() {
    }

    @Override
    public void onCountDownFinish() {
    }

    @Override
    public void onClick(View v) {
    }
}
