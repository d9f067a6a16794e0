/*
 * Home-screen view model that exposes the drive helper's backup list and network state and passes
 * actions to the helper. The view model holds no data of its own. Observers of its two LiveData
 * fields see every update the helper posts.
 */
package es.torsania.whatsbackup.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import app.drive.DriveServiceHelper;
import app.drive.RunBlock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DriveViewModel extends ViewModel {
    public final MutableLiveData<List<ModelBackup>> backupList;
    public final MutableLiveData<NetworkState> networkState;
    public final DriveServiceHelper driveServiceHelper;


    public DriveViewModel(DriveServiceHelper driveServiceHelper) {
        Intrinsics.checkNotNullParameter(driveServiceHelper, "driveServiceHelper");
        this.driveServiceHelper = driveServiceHelper;
        // These are the helper's own LiveData objects rather than copies, so the helper's updates
        // reach the screen directly.
        this.backupList = driveServiceHelper.filesLiveData;
        this.networkState = driveServiceHelper.statusLiveData;
    }

    public final void cancelRequest() {
        DriveServiceHelper driveServiceHelper = this.driveServiceHelper;
        Function0<? extends Object> retryAction = driveServiceHelper.retryAction;
        // The field is cleared before the action runs, so a second call does nothing until the
        // helper sets a new action.
        driveServiceHelper.retryAction = null;
        // Runs the pending action once, on the helper's executor
        if (retryAction != null) {
            driveServiceHelper.executor.execute(new RunBlock(retryAction));
        }
    }
}
