/*
 * Runs the Drive delete request for one file id on the helper's executor and returns the request's
 * null result, which the success listener ignores before reloading the list; a failed request
 * throws, which routes to FileDeleteFailureListener.
 */
package app.drive;

import java.util.concurrent.Callable;

public final class DeleteFileCallable implements Callable {
    public final String fileId;
    public final DriveServiceHelper helper;

    public DeleteFileCallable(DriveServiceHelper driveServiceHelper, String fileId) {
        this.helper = driveServiceHelper;
        this.fileId = fileId;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        com.google.api.services.drive.Drive driveService = driveServiceHelper.driveService;
        com.google.api.services.drive.Drive.Files driveFiles = driveService.files();
        return (Void) driveFiles.delete(this.fileId).execute();
    }
}
