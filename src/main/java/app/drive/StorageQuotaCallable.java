/*
 * Fetches the Drive account's About record limited to the storageQuota field, for running as a
 * Task callable; a failed request throws.
 */
package app.drive;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class StorageQuotaCallable implements Callable {
    public final DriveServiceHelper helper;

    public StorageQuotaCallable(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        com.google.api.services.drive.Drive driveService = driveServiceHelper.driveService;
        com.google.api.services.drive.Drive.About about = driveService.about();
        com.google.api.services.drive.Drive.About.Get request = about.get();
        Objects.requireNonNull(driveService);
        // Requesting only storageQuota keeps the response to that one field.
        request.setFields("storageQuota");
        return (com.google.api.services.drive.model.About) request.execute();
    }
}
