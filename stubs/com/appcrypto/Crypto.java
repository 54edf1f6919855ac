// Stand-in for com.appcrypto.Crypto, a native APK signature check that is not served here.
// Like a licence server that always refuses, it never reports a valid signature.
package com.appcrypto;

import android.content.Context;

public class Crypto {
    public static int checkSignature(Context context) {
        return 0;
    }
}
