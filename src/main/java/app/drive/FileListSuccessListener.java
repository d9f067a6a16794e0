/*
 * Turns a Drive FileList into ModelBackup entries on the main thread and publishes them, then
 * clears the retry action and posts SUCCESS. Each file becomes one ModelBackup, in the order Drive
 * returned them.
 */
package app.drive;

import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class FileListSuccessListener implements com.google.android.gms.tasks.OnSuccessListener {
    public final DriveServiceHelper helper;

    public FileListSuccessListener(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final void onSuccess(Object obj) {
        DriveServiceHelper driveServiceHelper = this.helper;
        com.google.api.services.drive.model.FileList fileList = (com.google.api.services.drive.model.FileList) obj;
        ArrayList arrayList = new ArrayList();
        Iterator it = fileList.getFiles().iterator();
        while (it.hasNext()) {
            com.google.api.services.drive.model.File file = (com.google.api.services.drive.model.File) it.next();
            timber.log.Timber.d(file.toString());
            String id = file.getId();
            String name = file.getName();
            Number size = file.getSize();
            long longValue = size.longValue();
            String description = file.getDescription();
            // The description falls back to an empty string so ModelBackup never receives null
            // there.
            if (description == null) {
                description = "";
            }
            com.google.api.client.util.DateTime createdTime = file.getCreatedTime();
            Map<String, String> appProperties = file.getAppProperties();
            String encry = null;
            if (appProperties != null) {
                // Strict lookup: a present key with a null value is allowed, a missing key is not
                Object value = MapsKt.getValue(appProperties, "encry");
                encry = (String) value;
            }
            // The encrypted flag is a case-sensitive match: an encry value of "yes" gives true,
            // while "YES" or a null map gives false.
            arrayList.add(new ModelBackup(id, name, longValue, description, createdTime, kotlin.text.StringsKt.equals(encry, "yes", false)));
        }
        // The new list replaces the previous one, so a listing with no files posts an empty list.
        driveServiceHelper.filesLiveData.postValue(arrayList);
        // Success clears any pending retry, including one left by a failed delete.
        driveServiceHelper.retryAction = null;
        androidx.lifecycle.MutableLiveData<NetworkState> liveData = driveServiceHelper.statusLiveData;
        liveData.postValue(NetworkState.SUCCESS);
    }
}
