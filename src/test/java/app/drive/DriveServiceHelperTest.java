/*
 * Tests DriveServiceHelper against the local DriveServer that DriveStandIn starts, with LiveData
 * delivered inline so the states list records every status in order. put uploads a file through
 * the helper's own Drive client. load observes the status and waits for a given final state. The
 * tests then read filesLiveData and retryAction, and failures come from switching the server into
 * failing mode.
 */
package app.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveServiceHelperTest {
    /**
     * Passing true makes setValue and postValue run at once on the calling thread, so observers
     * see each status without a looper turn.
     */
    @Rule public DriveStandIn drive = new DriveStandIn(true);
    private DriveServiceHelper helper;
    private final List<NetworkState> states = new ArrayList<>();

    @Before
    public void setUp() {
        helper = drive.helper();
    }

    /**
     * Returns the server's id for the new file; the content is always 1234 zero bytes, which the
     * size and quota checks below rely on.
     */
    private String put(String name, String description, boolean encrypted) throws Exception {
        File meta = new File().setName(name).setDescription(description);
        if (encrypted) {
            // An encry property set to yes is the marker that FileListSuccessListenerTest shows
            // becoming ModelBackup.encrypt.
            meta.setAppProperties(Collections.singletonMap("encry", "yes"));
        }
        Drive.Files.Create create = helper.driveService.files().create(meta, new ByteArrayContent("application/zip", new byte[1234]));
        // With direct upload disabled, the client sends the media through the resumable upload
        // protocol instead of in a single request.
        create.getMediaHttpUploader().setDirectUploadEnabled(false);
        return create.execute().getId();
    }

    private void load(NetworkStatus last) throws Exception {
        // The observer is registered before loadFiles so that the first status, RUNNING, is not
        // missed.
        helper.statusLiveData.observeForever(states::add);
        helper.loadFiles();
        // Returns once the latest status has the wanted kind; otherwise await fails at its time
        // limit.
        DriveStandIn.await(() -> !states.isEmpty() && states.get(states.size() - 1).status == last);
    }

    @Test
    public void loadFilesListsEveryBackupOnDrive() throws Exception {
        put("whatsbackup-1", "/Databases-1.2 kB_", false);
        put("whatsbackup-2", "", true);
        load(NetworkStatus.SUCCESS);

        assertEquals(NetworkState.RUNNING, states.get(0));
        List<ModelBackup> backups = helper.filesLiveData.getValue();
        assertEquals(2, backups.size());
        ModelBackup first = backups.get(0);
        assertEquals("whatsbackup-1", first.name);
        assertEquals(1234, first.size);
        assertEquals("/Databases-1.2 kB_", first.description);
        // The date is the moment of upload, so it must fall within 60 000 ms of now.
        assertTrue(Math.abs(System.currentTimeMillis() - first.date.getValue()) < 60_000);
        assertFalse(first.encrypt);
        assertTrue(backups.get(1).encrypt);
    }

    @Test
    public void aFailingListStoresARetryThatLoadsAgain() throws Exception {
        drive.server.setFailing(true);
        load(NetworkStatus.FAILED);
        // A failed list leaves a FAILED status whose message starts with this prefix.
        assertTrue(states.get(states.size() - 1).msg.startsWith("error code: "));
        assertTrue(helper.retryAction instanceof RefreshFilesAction);

        drive.server.setFailing(false);
        put("whatsbackup-1", "", false);
        // The stored retry repeats the list, which now succeeds and finds the one file uploaded
        // after the failure.
        helper.retryAction.invoke();
        DriveStandIn.await(() -> states.get(states.size() - 1).status == NetworkStatus.SUCCESS);
        assertEquals(1, helper.filesLiveData.getValue().size());
    }

    @Test
    public void deleteFileRemovesTheBackupAndReloads() throws Exception {
        String id = put("whatsbackup-1", "", false);
        put("whatsbackup-2", "", false);
        helper.statusLiveData.observeForever(states::add);
        helper.deleteFile(id);
        // filesLiveData has no value earlier in this test, so a non-null value marks the list that
        // is reloaded after the delete.
        DriveStandIn.await(() -> helper.filesLiveData.getValue() != null);

        assertEquals(NetworkState.RUNNING, states.get(0));
        assertEquals(1, helper.filesLiveData.getValue().size());
        assertEquals("whatsbackup-2", helper.filesLiveData.getValue().get(0).name);
    }

    @Test
    public void aFailingDeleteStoresARetryForTheSameFile() throws Exception {
        String id = put("whatsbackup-1", "", false);
        drive.server.setFailing(true);
        helper.statusLiveData.observeForever(states::add);
        helper.deleteFile(id);
        DriveStandIn.await(() -> states.get(states.size() - 1).status == NetworkStatus.FAILED);
        // The retry keeps the id it was created with, so invoking it deletes that same file once
        // the server works again.
        assertEquals(id, ((DeleteFileAction) helper.retryAction).fileId);

        drive.server.setFailing(false);
        helper.retryAction.invoke();
        DriveStandIn.await(() -> helper.filesLiveData.getValue() != null);
        assertTrue(helper.filesLiveData.getValue().isEmpty());
    }

    @Test
    public void storageQuotaGivesTheServersLimitAndUsage() throws Exception {
        put("whatsbackup-1", "", false);
        About about = (About) new StorageQuotaCallable(helper).call();
        // The limit must be the quota the server was started with, and the usage the single
        // 1234-byte upload.
        assertEquals(DriveStandIn.QUOTA, (long) about.getStorageQuota().getLimit());
        assertEquals(1234, (long) about.getStorageQuota().getUsage());
    }
}
