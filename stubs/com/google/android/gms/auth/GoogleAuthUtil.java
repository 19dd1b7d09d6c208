// Stand-in for Google Play services' token service, which GoogleAccountCredential calls: the
// token it hands out names the account, and the stand-in API server reads the author from it.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    public static final String TOKEN_PREFIX = "account:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return TOKEN_PREFIX + accountName;
    }

    public static void invalidateToken(Context context, String token) {
    }
}
