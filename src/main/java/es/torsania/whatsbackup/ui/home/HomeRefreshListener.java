/*
 * Handles a swipe-to-refresh gesture by asking the view model to queue any pending retry action,
 * then stops the refresh spinner right away, so the spinner never shows how long the request
 * takes.
 */
package es.torsania.whatsbackup.ui.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import es.torsania.whatsbackup.R;

import kotlin.jvm.internal.Intrinsics;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public HomeRefreshListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onRefresh() {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        DriveViewModel driveViewModel = mainActivity.mViewModel;
        // mViewModel may still be null. In that case only the spinner is cleared.
        if (driveViewModel != null) {
            driveViewModel.cancelRequest();
        }
        ((SwipeRefreshLayout) mainActivity.findViewById(R.id.swipe_refresh)).setRefreshing(false);
    }
}
