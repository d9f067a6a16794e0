/*
 * Handles a failed delete on the main thread: it stores a DeleteFileAction for the same file id as
 * the retry action, posts a FAILED status whose text includes the exception, and logs it.
 */
package app.drive;

import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;

public final class FileDeleteFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public final String fileId;
    public final DriveServiceHelper helper;

    public FileDeleteFailureListener(DriveServiceHelper driveServiceHelper, String fileId) {
        this.helper = driveServiceHelper;
        this.fileId = fileId;
    }

    @Override
    public final void onFailure(Exception exc) {
        DriveServiceHelper driveServiceHelper = this.helper;
        // Overwrites any earlier retry action, so only the latest failure can be retried.
        driveServiceHelper.retryAction = new DeleteFileAction(driveServiceHelper, this.fileId);
        androidx.lifecycle.MutableLiveData<NetworkState> liveData = driveServiceHelper.statusLiveData;
        liveData.postValue(new NetworkState(NetworkStatus.FAILED, "error code: " + exc, null));
        timber.log.Timber.e("Unable to query files. " + exc);
    }
}
