// Stand-in for Google Play services' signed-in account: just the email, with a test hook that puts
// an account into a sign-in result intent.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Intent;
import android.text.TextUtils;

public class GoogleSignInAccount {
    private static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    /**
     * For the host's account picker and for tests: puts the account with this email into a
     * sign-in result intent, which GoogleSignIn.getSignedInAccountFromIntent then reads.
     */
    public static Intent putInIntent(Intent result, String email) {
        if (TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException("email must not be empty");
        }
        return result.putExtra(EXTRA_EMAIL, email);
    }

    static GoogleSignInAccount fromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        return TextUtils.isEmpty(email) ? null : new GoogleSignInAccount(email);
    }

    /**
     * Always returns the email, unlike Play services, which give null when the sign-in options did
     * not request it.
     */
    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
