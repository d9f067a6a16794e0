/*
 * Starts the sign-in flow on a click. It takes the sign-in client held by the activity, asks it
 * for a sign-in intent and launches that intent for a result, which the activity then handles.
 */
package es.torsania.whatsbackup.ui.login;

import timber.log.Timber;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import kotlin.jvm.internal.Intrinsics;

public final class SignInClickListener implements View.OnClickListener {
    public final SignInActivity activity;

    public SignInClickListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public final void onClick(View view) {
        SignInActivity signInActivity = this.activity;
        Intrinsics.checkNotNullParameter(signInActivity, "this$0");
        Timber.d("Requesting sign-in");
        // The client comes from getValue on the activity's signInClient field, and a new intent is
        // requested on every click.
        GoogleSignInClient client = signInActivity.signInClient.getValue();
        Intent intent = client.getSignInIntent();
        // Request code 20 must match the check in SignInActivity's result handler.
        signInActivity.startActivityForResult(intent, 20);
    }
}
