/*
 * After a successful delete, reloads the file list on the main thread so filesLiveData is
 * refreshed; the Void result carries nothing.
 */
package app.drive;

public final class LoadFilesSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final DriveServiceHelper helper;

    public LoadFilesSuccessListener(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final void onSuccess(Object obj) {
        DriveServiceHelper driveServiceHelper = this.helper;
        Void voidR = (Void) obj;
        driveServiceHelper.loadFiles();
    }
}
