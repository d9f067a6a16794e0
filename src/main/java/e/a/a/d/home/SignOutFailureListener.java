package e.a.a.d.home;

import com.google.android.gms.tasks.OnFailureListener;

import es.torsania.whatsbackup.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignOutFailureListener implements OnFailureListener {
    /**
     * Single shared failure callback for sign-out. It only passes the prefixed exception text to
     * i.a.a.c and changes no state.
     */
    public static final SignOutFailureListener INSTANCE = new SignOutFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        int initialIndex = MainActivity.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(exception, "exception");
        i.a.a.c(Intrinsics.stringPlus("Failed to signOut. ", exception));
    }
}
