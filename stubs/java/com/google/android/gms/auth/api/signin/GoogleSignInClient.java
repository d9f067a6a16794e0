// Stand-in for Google Play services' sign-in client: the sign-in intent goes to the host's account
// picker, and signing out forgets the remembered account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** Action of the sign-in intent; whoever answers it picks the account. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        options.putInto(intent);
        return intent;
    }

    public Task<Void> signOut() {
        // The task comes back already complete, unlike Play services, whose sign-out task finishes
        // later.
        GoogleSignIn.forget(context);
        return Tasks.forResult(null);
    }
}
