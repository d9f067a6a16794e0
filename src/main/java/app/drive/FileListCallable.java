/*
 * Runs the Drive file list request on the helper's executor and returns the FileList for
 * FileListSuccessListener, or throws so FileListFailureListener runs.
 */
package app.drive;

import java.util.concurrent.Callable;

public final class FileListCallable implements Callable {
    public final DriveServiceHelper helper;

    public FileListCallable(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        com.google.api.services.drive.Drive driveService = driveServiceHelper.driveService;
        com.google.api.services.drive.Drive.Files driveFiles = driveService.files();
        com.google.api.services.drive.Drive.Files.List request = driveFiles.list();
        request.setSpaces("drive");
        // These six fields are all that FileListSuccessListener reads from each file, so a new
        // field read there must be added here too.
        request.setFields("files(id,name,description,appProperties,createdTime,size)");
        return (com.google.api.services.drive.model.FileList) request.execute();
    }
}
