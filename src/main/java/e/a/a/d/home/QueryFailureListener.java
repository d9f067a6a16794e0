package e.a.a.d.home;

import com.google.android.gms.tasks.OnFailureListener;

import es.torsania.whatsbackup.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class QueryFailureListener implements OnFailureListener {
    /**
     * Single shared failure callback. It passes the prefixed exception text to i.a.a.c and leaves
     * the screen unchanged.
     */
    public static final QueryFailureListener INSTANCE = new QueryFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        int initialIndex = MainActivity.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(exception, "exception");
        i.a.a.c(Intrinsics.stringPlus("Unable to query files. ", exception));
    }
}
