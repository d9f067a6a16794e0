/*
 * Handles a failed listing on the main thread: it stores a RefreshFilesAction so a retry repeats
 * loadFiles, then posts a FAILED status carrying the exception text and logs the error.
 */
package app.drive;

import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;

public final class FileListFailureListener implements com.google.android.gms.tasks.OnFailureListener {
    public final DriveServiceHelper helper;

    public FileListFailureListener(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final void onFailure(Exception exc) {
        DriveServiceHelper driveServiceHelper = this.helper;
        driveServiceHelper.retryAction = new RefreshFilesAction(driveServiceHelper);
        androidx.lifecycle.MutableLiveData<NetworkState> liveData = driveServiceHelper.statusLiveData;
        // The exception's toString, its class name followed by its message, comes after the "error
        // code: " prefix.
        liveData.postValue(new NetworkState(NetworkStatus.FAILED, "error code: " + exc, null));
        timber.log.Timber.e("Unable to query files. " + exc);
    }
}
