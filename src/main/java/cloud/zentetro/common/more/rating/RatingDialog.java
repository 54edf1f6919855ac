/*
 * Fills the shared confirm dialog with the rating texts and a listener whose positive action opens
 * the store page for the app's id.
 */
package cloud.zentetro.common.more.rating;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.base.util.AppInfo;
import cloud.zentetro.base.util.StoreUtils;
import cloud.zentetro.common.dialog.AddTimeRewardListener;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import res.R;

/**
 * Asks the user to rate the app: "Rate now" opens the app's store page, "Later" just closes.
 */
public class RatingDialog extends CommonConfirmDialog {

    public RatingDialog(AppCompatActivity activity) {
        super(activity);
        setTitle(activity.getString(R.string.rating_title));
        setMessage(activity.getString(R.string.rating_message));
        setPositiveTextRes(R.string.rating_rate);
        setNegativeTextRes(R.string.rating_later);
        // AddTimeRewardListener already stubs the neutral, countdown and click callbacks, leaving
        // only these two to write; onNegative does nothing more.
        setListener(new AddTimeRewardListener() {
            @Override
            public void onPositive() {
                StoreUtils.openStorePage(activity, AppInfo.getInstance().getAppId());
            }

            @Override
            public void onNegative() {
            }
        });
    }
}
