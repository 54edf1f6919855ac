/*
 * Holds ad identifiers as fixed string constants: production publisher and unit ids, a parallel
 * set of test unit ids, two default placement names, and a long opaque string with a short
 * companion string, named as encrypted cloud info and its IV. Callers read the public constants
 * directly. The only behaviour is initCloudInfoKeys, which resets two stored preference entries
 * through Prefs, and two getters that return fixed literals. Nothing is computed at runtime and
 * the class keeps no instance state.
 */
package app.ads;

import storage.Prefs;

/**
 * Every member is static, so the public no-argument constructor Java supplies reaches nothing that
 * a static reference does not already reach.
 */
public class AdConfig {
    // Production ad identifiers
    public static final String PUBLISHER_ID = "pub-0000000000000000";
    /**
     * Each production unit id is its own literal rather than being built from PUBLISHER_ID.
     * Changing the publisher above leaves all eight unit ids as they are, so they have to be
     * edited one by one to stay in step with it.
     */
    public static final String AD_UNIT_ID_1 = "ca-app-pub-0000000000000000/0000000001";
    public static final String AD_UNIT_ID_2 = "ca-app-pub-0000000000000000/0000000002";
    public static final String AD_UNIT_ID_3 = "ca-app-pub-0000000000000000/0000000003";
    public static final String AD_UNIT_ID_4 = "ca-app-pub-0000000000000000/0000000004";
    public static final String AD_UNIT_ID_5 = "ca-app-pub-0000000000000000/0000000005";
    public static final String AD_UNIT_ID_6 = "ca-app-pub-0000000000000000/0000000006";
    public static final String AD_UNIT_ID_7 = "ca-app-pub-0000000000000000/0000000007";
    public static final String AD_UNIT_ID_8 = "ca-app-pub-0000000000000000/0000000008";
    public static final String AD_SOURCE_ID = "YOUR_APP_KEY";
    /**
     * These two names are plain labels, and nothing in this class maps either of them to a unit
     * id.
     */
    public static final String DEFAULT_REWARDED_VIDEO_NAME = "DefaultRewardedVideo";
    public static final String DEFAULT_INTERSTITIAL_NAME = "DefaultInterstitial";

    // Test ad identifiers
    public static final String TEST_PUBLISHER_ID = "pub-3940256099942544";
    /**
     * Same layout as production: "ca-app-" + TEST_PUBLISHER_ID + "/1033173712" gives
     * TEST_INTERSTITIAL_UNIT_ID. Only six test units exist, so AD_UNIT_ID_7 and AD_UNIT_ID_8 have
     * no test counterpart.
     */
    public static final String TEST_INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Like the interstitial one, each test unit id copies TEST_PUBLISHER_ID into its literal
     * instead of referencing the constant. The publisher value and the six unit strings therefore
     * change together only by hand.
     */
    public static final String TEST_NATIVE_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";
    public static final String TEST_REWARDED_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";
    public static final String TEST_APP_OPEN_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";
    public static final String TEST_REWARDED_INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/5354046379";
    public static final String TEST_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    private static final String ENCRYPTED_CLOUD_INFO = "TzFVf7SBqzLUJMigD8/xyGXkVsRHZZCd/n8PKUzfocNudAOL3r8xDRg1R1R2N9cHIm+G+0Hq50tzbRgqCJcF1WwteJkJsb7B+NJUBmBmixkV0MP+iZPS7lO7XEKDds61SmTyTq/+WfqK685MRUcpacalyM+4U2HSMzXt/lkQibAygCU0+EQnaXt4CwW4/GmBlHu4r0GAab3g8mMru2SpuyUQgPHCF5QqvLX/g8Uiei4LzvK3XtmgtYJTggPq4y1GfFwxdQBvBXiM1WC20Q6jcV3aSK7hSqi4Rb81bZ9IFgWGKvXSBa2vXlxPNewrsyb3euoWR/fm9s2EkRcH0L73lvQdoUUjEX+lm8oa0WVKqopUvHiXDu9yPfo93svqfafx6hBxjflC53jbR5ZwIoJHu5F5F9fA3T65kbdRXNytB2rUfyNW6CNTcQPK2sd5QsHMU13+auV4mpX7vHlY+Y906bfbPZetNdpmZS3FJGlADLgcu3uuLa+D/z07lsitS+6YEY8F853h+t/Au24DoUXqIlpz+uO/7XYVbIb2v/uXvh4GVlAuMBoJdAFeote7d+7qz9e3IcUz1ONhIyIZvyke5MMpOm9X1/1cwEzQiBPxIBnYQx4OsoRCKLlOYnS9iXTLZ4+kzIMAlQXfXPqaQeBsX4dnjPnO07t6Iz9EcAXglgXBE8ylVpMAk07KjdLzoI13egoF5vriijEX7ldFrbAy3P79fLimCGubUjyrqDToQ5yagxDy2g+OxvjZ2RWSYdZY1eTk54HMOQ31mA064Yjybo8OFj+sekpIjLj4dN4uhzcrovDz/mhdDQo84Ez7xV7YWVQqHlMwrFscswceSWB+jErcBd+tXZsoMa38Xn7/DLoxOm1ilNZXU1NUqhvtpbxmqcqWCiwtzxMnxcbrx3u8p/ifAItXg9GVL0XfLNLvbPinWDqyZfd1eHkJrAvo/dd8ZIq1gPpesCUUg9Ufq6LgdPM62S+D2UhiaRj3dRj/cVM0MD3NnOdUe5r3pg38T4dNjPi+CT5tY7HSs2yKlheGsmajihMLxYM1+bv+RszMZ19nZr3fWXJ3V9Hrza1IrUm5N4Diq5mWx2DdVAi8dEvmFyhzGVNCh/FEons2k2jbJJ5Byo5wS1qUXWfuQctFDnmfuovzVASSlh2mV6mnAfEuwtTIYM3gOGdh/IwbEnXb+nKOK/0HFLsE2DH4vv4Ab/wlMmsKMOGedZVpH7RuVn1bIq3CDcpfsDi/5hX8yO+xWerhAGXT3D0o/RhN3bkQUvO9DTdI9/dNB4o6AY1mmMRHmG9pmbIw93cH7T9//CYo/qECbKdAxyqcbsVNAcITpgPwZaPaer8+VhVJPeNGAMyQSb07slfof2n++jR2F2bhmpEm2KHOWnfeTKYRaJgUHSCyYpoET3KSNWCYQ2Y9VncXZk37WS66ouzET+hdUn6s+ZaOScalC3Kti1UpXh4axkjI1i7NpIYmg/DVLGEvTYab49GiVmTB3RuS+DsusaudcrM/OrbKWi9+sDz5WrpDrEOzNA2IM7xRwhR0BtV8g6ZokcBOxp6xLIf7ikWWtebRvXpkwUU7aRB8nbaWu8i2Q29Uonl2WF/lu9m4x7udbr1RTu0G8Anrj8ysN49ZrNdEHzWJbGam4ZMd4X7g6kx0kZ7WNcu9eJ8zURYCsHuxxZ4EqDDl6YufuM6cmdoxWz8D8wVuaRf7U/t+wsXGJYV6BpM9WAlh5y+QWnHyy+0p9rDwT63XXQLfXxzmCfxhZvTBh0xWspz//1YTaEd8OLVb5hBpufKC5r9jOUoeeAxSoHRM6CzddMjV8h3ZgsiI5aexZA7YBCXEAerWMKULWEtgKzSrzaKGcPGpb5ZbjIh8X3VhKe49kUXEJEJNnu8HMNKM4ASsnnq7SUO7Haxy304YAyhW8qVePW5SUvSxRVvuVQp+MQRMK83PJkCZunY2tVc41hY=";
    private static final String CLOUD_INFO_IV = "2xEdP1HuGBPgbKNu";

    /**
     * Takes no arguments and reads nothing from this class. Its whole effect is the two Prefs
     * calls, run in this order, each given one fixed key string: the first key goes to remove and
     * the second goes to clear.
     */
    public static void initCloudInfoKeys(){
        Prefs.remove("key_cloud_info_decoded_str_v3");
        Prefs.clear("key_cloud_info_iv_str_v3");
    }

    /**
     * Returns a literal whose text matches ENCRYPTED_CLOUD_INFO character for character. The
     * method does not read that field, so editing only one of the two strings makes them differ.
     */
    public static String getEncryptedCloudInfo(){
        return "TzFVf7SBqzLUJMigD8/xyGXkVsRHZZCd/n8PKUzfocNudAOL3r8xDRg1R1R2N9cHIm+G+0Hq50tzbRgqCJcF1WwteJkJsb7B+NJUBmBmixkV0MP+iZPS7lO7XEKDds61SmTyTq/+WfqK685MRUcpacalyM+4U2HSMzXt/lkQibAygCU0+EQnaXt4CwW4/GmBlHu4r0GAab3g8mMru2SpuyUQgPHCF5QqvLX/g8Uiei4LzvK3XtmgtYJTggPq4y1GfFwxdQBvBXiM1WC20Q6jcV3aSK7hSqi4Rb81bZ9IFgWGKvXSBa2vXlxPNewrsyb3euoWR/fm9s2EkRcH0L73lvQdoUUjEX+lm8oa0WVKqopUvHiXDu9yPfo93svqfafx6hBxjflC53jbR5ZwIoJHu5F5F9fA3T65kbdRXNytB2rUfyNW6CNTcQPK2sd5QsHMU13+auV4mpX7vHlY+Y906bfbPZetNdpmZS3FJGlADLgcu3uuLa+D/z07lsitS+6YEY8F853h+t/Au24DoUXqIlpz+uO/7XYVbIb2v/uXvh4GVlAuMBoJdAFeote7d+7qz9e3IcUz1ONhIyIZvyke5MMpOm9X1/1cwEzQiBPxIBnYQx4OsoRCKLlOYnS9iXTLZ4+kzIMAlQXfXPqaQeBsX4dnjPnO07t6Iz9EcAXglgXBE8ylVpMAk07KjdLzoI13egoF5vriijEX7ldFrbAy3P79fLimCGubUjyrqDToQ5yagxDy2g+OxvjZ2RWSYdZY1eTk54HMOQ31mA064Yjybo8OFj+sekpIjLj4dN4uhzcrovDz/mhdDQo84Ez7xV7YWVQqHlMwrFscswceSWB+jErcBd+tXZsoMa38Xn7/DLoxOm1ilNZXU1NUqhvtpbxmqcqWCiwtzxMnxcbrx3u8p/ifAItXg9GVL0XfLNLvbPinWDqyZfd1eHkJrAvo/dd8ZIq1gPpesCUUg9Ufq6LgdPM62S+D2UhiaRj3dRj/cVM0MD3NnOdUe5r3pg38T4dNjPi+CT5tY7HSs2yKlheGsmajihMLxYM1+bv+RszMZ19nZr3fWXJ3V9Hrza1IrUm5N4Diq5mWx2DdVAi8dEvmFyhzGVNCh/FEons2k2jbJJ5Byo5wS1qUXWfuQctFDnmfuovzVASSlh2mV6mnAfEuwtTIYM3gOGdh/IwbEnXb+nKOK/0HFLsE2DH4vv4Ab/wlMmsKMOGedZVpH7RuVn1bIq3CDcpfsDi/5hX8yO+xWerhAGXT3D0o/RhN3bkQUvO9DTdI9/dNB4o6AY1mmMRHmG9pmbIw93cH7T9//CYo/qECbKdAxyqcbsVNAcITpgPwZaPaer8+VhVJPeNGAMyQSb07slfof2n++jR2F2bhmpEm2KHOWnfeTKYRaJgUHSCyYpoET3KSNWCYQ2Y9VncXZk37WS66ouzET+hdUn6s+ZaOScalC3Kti1UpXh4axkjI1i7NpIYmg/DVLGEvTYab49GiVmTB3RuS+DsusaudcrM/OrbKWi9+sDz5WrpDrEOzNA2IM7xRwhR0BtV8g6ZokcBOxp6xLIf7ikWWtebRvXpkwUU7aRB8nbaWu8i2Q29Uonl2WF/lu9m4x7udbr1RTu0G8Anrj8ysN49ZrNdEHzWJbGam4ZMd4X7g6kx0kZ7WNcu9eJ8zURYCsHuxxZ4EqDDl6YufuM6cmdoxWz8D8wVuaRf7U/t+wsXGJYV6BpM9WAlh5y+QWnHyy+0p9rDwT63XXQLfXxzmCfxhZvTBh0xWspz//1YTaEd8OLVb5hBpufKC5r9jOUoeeAxSoHRM6CzddMjV8h3ZgsiI5aexZA7YBCXEAerWMKULWEtgKzSrzaKGcPGpb5ZbjIh8X3VhKe49kUXEJEJNnu8HMNKM4ASsnnq7SUO7Haxy304YAyhW8qVePW5SUvSxRVvuVQp+MQRMK83PJkCZunY2tVc41hY=";
    }

    /**
     * Returns its own literal, equal to CLOUD_INFO_IV, without reading that field. Both strings
     * have to be edited together to keep the getter and the field the same.
     */
    public static String getCloudInfoIv(){
        return "2xEdP1HuGBPgbKNu";
    }
}
