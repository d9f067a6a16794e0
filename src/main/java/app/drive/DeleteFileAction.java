package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Retry entry stored after a failed delete. It calls deleteFile again, which reports RUNNING and
 * installs a fresh retry if it fails again.
 */
public final class DeleteFileAction extends Lambda<Object> implements Function0<Object> {
    public final String $fileId;
    public final DriveServiceHelper this$0;

    public DeleteFileAction(DriveServiceHelper driveServiceHelper, String str) {
        super(0);
        this.this$0 = driveServiceHelper;
        this.$fileId = str;
    }

    @Override
    public Object invoke() {
        this.this$0.deleteFile(this.$fileId);
        return Unit.INSTANCE;
    }
}
