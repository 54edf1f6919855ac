package support;

/**
 * The helper that the VIP provider hands to the billing layer as its "storage". The billing layer
 * keeps nothing in it, so it has no members.
 */
public class AnalyticsHelper {
}
