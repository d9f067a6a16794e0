package es.torsania.whatsbackup.ui.home;

import timber.log.Timber;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class SignOutFailureListener implements OnFailureListener {
    /**
     * Single shared failure callback for sign-out. It only passes the prefixed exception text to
     * Timber.e and changes no state.
     */
    public static final SignOutFailureListener INSTANCE = new SignOutFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Timber.e(Intrinsics.stringPlus("Failed to signOut. ", exception));
    }
}
