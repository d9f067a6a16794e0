/*
 * Handles a click by asking the activity's view model to cancelRequest, which queues any pending
 * retry action once on the helper's executor; the click does nothing while mViewModel is still
 * null.
 */
package es.torsania.whatsbackup.ui.home;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class CancelRequestClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CancelRequestClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        DriveViewModel driveViewModel = mainActivity.mViewModel;
        if (driveViewModel != null) {
            driveViewModel.cancelRequest();
        }
    }
}
