// Stand-in for Google Play services' GoogleAuthUtil, as GoogleAccountCredential calls it: no
// network; the token just names the account.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** Returns "token-for-" plus the account name; with no account there is nothing to sign in. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        // The scope is ignored, so every scope gets the same token for an account, unlike Play
        // services, which issues scope-specific tokens.
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("No account selected");
        }
        return "token-for-" + accountName;
    }

    /** No token is cached, so there is nothing to clear. */
    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
    }
}
