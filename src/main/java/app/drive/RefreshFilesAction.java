/*
 * Wraps loadFiles as a no-argument function that FileListFailureListener stores as the retry
 * action, so invoking it repeats the full listing along with its status updates.
 */
package app.drive;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshFilesAction extends Lambda<Object> implements Function0<Object> {
    public final DriveServiceHelper helper;

    public RefreshFilesAction(DriveServiceHelper driveServiceHelper) {
        super(0);
        this.helper = driveServiceHelper;
    }

    @Override
    public Object invoke() {
        this.helper.loadFiles();
        return Unit.INSTANCE;
    }
}
