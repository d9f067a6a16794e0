// Stand-in for Google Play services sign-in: no service; the host or a test supplies the picked
// account in the result intent, and the last signed-in account is kept in SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static final String PREFS = "google_sign_in_stand_in";
    private static final String KEY_EMAIL = "email";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The account remembered by the last successful sign-in result, or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /**
     * Reads the account that GoogleSignInAccount.putInIntent put into the picker's result and
     * remembers it as the last signed-in account; a result without one fails the task.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIntent(data);
        if (account == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account in the sign-in result")));
        }
        Context app = currentApplication();
        if (app == null) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.INTERNAL_ERROR, "No application to keep the account in")));
        }
        // Only the email is kept, so the account read back later has no id, display name or
        // granted scopes, unlike Play services.
        prefs(app).edit().putString(KEY_EMAIL, account.getEmail()).apply();
        return Tasks.forResult(account);
    }

    static void forget(Context context) {
        prefs(context).edit().remove(KEY_EMAIL).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This call has no context argument, so it asks the framework for the running application. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
