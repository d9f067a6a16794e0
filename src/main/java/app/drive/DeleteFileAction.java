/*
 * Wraps a delete of one Drive file as a no-argument function, so the failure listener can store it
 * as the helper's retry action and repeat the same delete later.
 */
package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DeleteFileAction extends Lambda<Object> implements Function0<Object> {
    public final String fileId;
    public final DriveServiceHelper helper;

    public DeleteFileAction(DriveServiceHelper driveServiceHelper, String fileId) {
        super(0);
        this.helper = driveServiceHelper;
        this.fileId = fileId;
    }

    @Override
    public Object invoke() {
        this.helper.deleteFile(this.fileId);
        return Unit.INSTANCE;
    }
}
