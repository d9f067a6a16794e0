/*
 * Shared callback for a failed sign-in. It only logs the failure.
 */
package es.torsania.whatsbackup.ui.login;

import timber.log.Timber;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class SignInFailureListener implements OnFailureListener {
    public static final SignInFailureListener INSTANCE = new SignInFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        // stringPlus appends the exception's string form after the prefix.
        Timber.e(Intrinsics.stringPlus("Unable to sign in. ", exception));
    }
}
