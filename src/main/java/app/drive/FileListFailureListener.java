package app.drive;

import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;

/**
 * Failure path of loadFiles. Stores a reload as the retry and reports FAILED with the exception
 * text.
 */
public final class FileListFailureListener implements d.c.a.b.k.d_2 {
    public final DriveServiceHelper helper;

    public FileListFailureListener(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final void c(Exception exc) {
        DriveServiceHelper driveServiceHelper = this.helper;
        // Replaces any earlier retry, including a pending delete retry.
        driveServiceHelper.retryAction = new RefreshFilesAction(driveServiceHelper);
        c.p.o<NetworkState> liveData = driveServiceHelper.statusLiveData;
        NetworkState.Companion companion = NetworkState.Companion;
        liveData.j(new NetworkState(NetworkStatus.FAILED, "error code: " + exc, null));
        i.a.a.c("Unable to query files. " + exc);
    }
}
