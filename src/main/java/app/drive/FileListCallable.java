package app.drive;

import java.util.concurrent.Callable;

/**
 * Lists backups through the helper. Called by loadFiles on the helper's single-thread executor.
 */
public final class FileListCallable implements Callable {
    public final DriveServiceHelper helper;

    public FileListCallable(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        d.c.b.b.a.a driveService = driveServiceHelper.driveService;
        d.c.b.b.a.a.c_2 driveFiles = driveService.new c_2();
        d.c.b.b.a.a.c_2.d_2 request = driveFiles.new d_2();
        request.o("drive");
        // These fields match the six values FileListSuccessListener reads from each file. Keep
        // both in step.
        request.n("files(id,name,description,appProperties,createdTime,size)");
        return (d.c.b.b.a.c.c_2) request.f();
    }
}
