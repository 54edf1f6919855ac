package cloud.zentetro.common.app;

import com.free.iab.vip.billing.data.disk.BillingRepository;

/**
 * The app's state as the screens ask for it.
 */
public class AppStatus {

    private static final AppStatus INSTANCE = new AppStatus();

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    /**
     * True only while a subscription is purchased; false by default.
     */
    public boolean isAdFree() {
        return BillingRepository.hasPurchase();
    }
}
