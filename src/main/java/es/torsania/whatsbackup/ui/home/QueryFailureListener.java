package es.torsania.whatsbackup.ui.home;

import timber.log.Timber;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.internal.Intrinsics;

public final class QueryFailureListener implements OnFailureListener {
    /**
     * Single shared failure callback. It passes the prefixed exception text to Timber.e and leaves
     * the screen unchanged.
     */
    public static final QueryFailureListener INSTANCE = new QueryFailureListener();

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Timber.e(Intrinsics.stringPlus("Unable to query files. ", exception));
    }
}
