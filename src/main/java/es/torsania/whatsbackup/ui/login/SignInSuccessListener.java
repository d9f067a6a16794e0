/*
 * Runs after a successful sign-in. It logs the step, opens MainActivity and finishes the sign-in
 * activity, so going back from the home screen does not return to sign-in.
 */
package es.torsania.whatsbackup.ui.login;

import timber.log.Timber;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;

import es.torsania.whatsbackup.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignInSuccessListener implements OnSuccessListener<GoogleSignInAccount> {
    public final SignInActivity activity;

    public SignInSuccessListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public final void onSuccess(GoogleSignInAccount account) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Timber.d("getSignedInAccountFromIntent");
        // The signed-in account is not passed on, and MainActivity is started with no extras.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
