/*
 * Shared callback for a successful sign-out that only writes a log entry.
 */
package es.torsania.whatsbackup.ui.home;

import timber.log.Timber;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SignOutSuccessListener implements OnSuccessListener<Void> {
    public static final SignOutSuccessListener INSTANCE = new SignOutSuccessListener();

    @Override
    public final void onSuccess(Void result) {
        // The entry is logged at error level even though this is the success path.
        Timber.e("signOut");
    }
}
