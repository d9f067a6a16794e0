package app.drive;

import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;

/**
 * Failure path of deleteFile. Stores a retry for the same fileId and reports FAILED with the
 * exception text.
 */
public final class FileDeleteFailureListener implements d.c.a.b.k.d_2 {
    public final String fileId;
    public final DriveServiceHelper helper;

    public FileDeleteFailureListener(DriveServiceHelper driveServiceHelper, String str) {
        this.helper = driveServiceHelper;
        this.fileId = str;
    }

    @Override
    public final void c(Exception exc) {
        DriveServiceHelper driveServiceHelper = this.helper;
        String str = this.fileId;
        // The retry is set before the status changes, so it is in place once FAILED is reported.
        driveServiceHelper.retryAction = new DeleteFileAction(driveServiceHelper, str);
        c.p.o<NetworkState> liveData = driveServiceHelper.statusLiveData;
        NetworkState.Companion companion = NetworkState.Companion;
        liveData.j(new NetworkState(NetworkStatus.FAILED, "error code: " + exc, null));
        i.a.a.c("Unable to query files. " + exc);
    }
}
