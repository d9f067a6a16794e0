/*
 * Feeds a FileList straight to FileListSuccessListener and reads how it fills the helper's
 * LiveData; the Drive client here is never asked to send a request.
 */
package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileListSuccessListenerTest {
    private static File file(String id, String encry) {
        // Every file has size 10, a creation time of 1000 ms and no description unless a test sets
        // one.
        File file = new File().setId(id).setName(id).setSize(10L).setCreatedTime(new DateTime(1000L));
        return encry == null ? file : file.setAppProperties(Collections.singletonMap("encry", encry));
    }

    @Test
    public void onlyTheEncryPropertyYesMarksABackupEncrypted() {
        DriveServiceHelper helper = new DriveServiceHelper(new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null).build());
        // Set beforehand so the test can see that a successful list clears it.
        helper.retryAction = new RefreshFilesAction(helper);
        // This file carries yes in its description but has no property, which shows that only the
        // appProperties entry counts.
        File described = file("plain", null).setDescription("yes");
        new FileListSuccessListener(helper).onSuccess(new FileList().setFiles(Arrays.asList(file("locked", "yes"), described, file("other", "no"))));
        shadowOf(Looper.getMainLooper()).idle();

        List<ModelBackup> backups = helper.filesLiveData.getValue();
        assertTrue(backups.get(0).encrypt);
        assertFalse(backups.get(1).encrypt);
        assertFalse(backups.get(2).encrypt);
        // A file with no description gives an empty string, and the results keep the order of the
        // input list.
        assertEquals("", backups.get(0).description);
        assertEquals(NetworkState.SUCCESS, helper.statusLiveData.getValue());
        assertNull(helper.retryAction);
    }
}
