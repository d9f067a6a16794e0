package app.drive;

import java.util.concurrent.Callable;

/**
 * Deletes one file by id on the helper's executor.
 */
public final class DeleteFileCallable implements Callable {
    public final String fileId;
    public final DriveServiceHelper helper;

    public DeleteFileCallable(DriveServiceHelper driveServiceHelper, String str) {
        this.helper = driveServiceHelper;
        this.fileId = str;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        String str = this.fileId;
        d.c.b.b.a.a driveService = driveServiceHelper.driveService;
        d.c.b.b.a.a.c_2 driveFiles = driveService.new c_2();
        // Result is Void. LoadFilesSuccessListener casts it back and ignores it.
        return (Void) driveFiles.new b_2(str).f();
    }
}
