package app.drive;

import app.backup.core.UtilsKt;
import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import kotlin.collections.MapWithDefault;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Turns a file listing into ModelBackup rows, then clears the retry and reports SUCCESS.
 */
public final class FileListSuccessListener implements d.c.a.b.k.e_2 {
    public final DriveServiceHelper helper;

    public FileListSuccessListener(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final void d(Object obj) {
        DriveServiceHelper driveServiceHelper = this.helper;
        d.c.b.b.a.c.c_2 fileList = (d.c.b.b.a.c.c_2) obj;
        ArrayList arrayList = new ArrayList();
        Iterator it = fileList.i().iterator();
        while (it.hasNext()) {
            d.c.b.b.a.c.b_2 file = (d.c.b.b.a.c.b_2) it.next();
            i.a.a.a(file.toString());
            String id = file.l();
            String name = file.m();
            Number size = file.n();
            // Each file must report a size. A null size throws here and the whole list is dropped.
            long longValue = size.longValue();
            String description = file.k();
            if (description == null) {
                description = "";
            }
            d.c.b.a.d.i_2 createdTime = file.j();
            Map<String, String> appProperties = file.i();
            String encry = null;
            // A null map leaves encry null, so the backup counts as not encrypted. A map that has
            // other keys but no encry throws and drops the whole list.
            if (appProperties != null) {
                // Strict lookup: a present key with a null value is allowed, a missing key is not
                Object value;
                if (appProperties instanceof MapWithDefault) {
                    value = ((MapWithDefault) appProperties).getOrImplicitDefault("encry");
                } else {
                    value = appProperties.get("encry");
                    if (value == null && !appProperties.containsKey("encry")) {
                        throw new NoSuchElementException("Key encry is missing in the map.");
                    }
                }
                encry = (String) value;
            }
            // Only the encry value written by UploadFileCoroutine ("yes") marks a backup as
            // encrypted.
            arrayList.add(new ModelBackup(id, name, longValue, description, createdTime, UtilsKt.textEquals(encry, "yes", false)));
        }
        // The list is handed over before SUCCESS, so observers of the status find the new list
        // already set.
        driveServiceHelper.filesLiveData.j(arrayList);
        // A successful load makes any stored retry obsolete.
        driveServiceHelper.retryAction = null;
        c.p.o<NetworkState> liveData = driveServiceHelper.statusLiveData;
        NetworkState.Companion companion = NetworkState.Companion;
        liveData.j(NetworkState.SUCCESS);
    }
}
