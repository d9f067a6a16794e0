/*
 * Runs whole backups and restores against the local DriveServer through BackupViewModel,
 * RestoreViewModel and the upload and download coroutines, using files written under external
 * storage. setUp writes two databases, an image and an audio file with fixed sizes and times, and
 * records every transfer state the helper reports. backUp, listed and restore run in that order,
 * because restore needs the ModelBackup that listing returns. Every path is expected to leave the
 * cache folder empty.
 */
package app.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;
import app.backup.model.ModelBackup;
import app.backup.model.Parent;
import app.backup.ui.BackupViewModel;
import app.backup.ui.UploadFolderJobKt;
import app.restore.listeners.RestoreFolderCoroutineKt;
import app.restore.listeners.RestoreViewModel;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    @Rule public DriveStandIn drive = new DriveStandIn(true);
    private DriveServiceHelper helper;
    private final List<MediaState> states = new ArrayList<>();
    private java.io.File database;
    private java.io.File image;

    @Before
    public void setUp() throws Exception {
        helper = drive.helper();
        // The older 100-byte database is written too, so a description that shows 5.0 kB means
        // only the newer 5000-byte database was packed.
        DriveStandIn.messengerFile("Databases/msgstore-old.db", 100, 1_000_000L);
        database = DriveStandIn.messengerFile("Databases/msgstore.db", 5000, 2_000_000L);
        image = DriveStandIn.messengerFile("Media/WhatsApp Images/IMG-1.jpg", 1_500_000, 3_000_000L);
        // This file's folder is never selected, so it does not appear in the backup's description.
        DriveStandIn.messengerFile("Media/WhatsApp Audio/AUD-1.opus", 700, 1_000_000L);
        // Registered before any transfer, so states holds every status in the order the helper
        // reported it.
        helper.transferLiveData.observeForever(status -> states.add(status.status));
    }

    /** Backs up the newest database and the images through the backup screen's view model. */
    private void backUp(boolean encrypt) throws Exception {
        BackupViewModel viewModel = new BackupViewModel(drive.context, helper);
        DriveStandIn.await(() -> viewModel.getFilesLiveData().getValue() != null);
        // Index 1 in the list the view model builds is the images folder, as the next line
        // asserts.
        Parent images = viewModel.getFilesLiveData().getValue().get(1);
        assertEquals("WhatsApp Images", images.name);
        viewModel.getToggleSelection().invoke(images);
        // runBlocking waits for uploadFolder to finish, so the upload is complete when backUp
        // returns.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                UploadFolderJobKt.uploadFolder(viewModel, "whatsbackup-1", encrypt, "secret", continuation));
    }

    private ModelBackup listed() throws Exception {
        helper.loadFiles();
        DriveStandIn.await(() -> helper.filesLiveData.getValue() != null);
        return helper.filesLiveData.getValue().get(0);
    }

    /** Restores the checked folders of the backup's description through the restore view model. */
    private void restore(ModelBackup backup, String password, String folder) throws Exception {
        RestoreViewModel viewModel = new RestoreViewModel(drive.context, backup, helper);
        DriveStandIn.await(() -> viewModel.parentFolders.getValue() != null);
        for (Parent parent : viewModel.parentFolders.getValue()) {
            // Toggles each folder whose checked flag disagrees with being the wanted one, which
            // leaves exactly that folder checked.
            if (parent.name.equals(folder) != parent.checked) {
                viewModel.onParentSelected.invoke(parent);
            }
        }
        // Cleared so that the assertions after a restore see only the restore's own states.
        states.clear();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                RestoreFolderCoroutineKt.restoreFolder(viewModel, password, continuation));
    }

    @Test
    public void anEncryptedBackupUploadsWithItsPhasesInOrder() throws Exception {
        backUp(true);
        List<MediaState> phases = new ArrayList<>(states);
        // Progress states are removed because how often they repeat depends on the data sizes; the
        // states that remain must be the phases in order.
        phases.removeIf(state -> state == MediaState.ZIP_PROGRESS || state == MediaState.CIPHER_PROGRESS || state == MediaState.MEDIA_IN_PROGRESS);
        assertEquals(List.of(MediaState.ZIP_STARTED, MediaState.ZIP_COMPLETE, MediaState.CIPHER_STARTED, MediaState.CIPHER_COMPLETE,
                MediaState.INITIATION_STARTED, MediaState.MEDIA_COMPLETE), phases);

        File uploaded = helper.driveService.files().list().setFields("files(name,description,appProperties)").execute().getFiles().get(0);
        assertEquals("whatsbackup-1", uploaded.getName());
        // 5000 bytes shows as 5.0 kB and 1 500 000 bytes as 1.5 MB, and each part ends in an
        // underscore.
        assertEquals("/Databases-5.0 kB_WhatsApp Images-1.5 MB_", uploaded.getDescription());
        assertEquals(Collections.singletonMap("encry", "yes"), uploaded.getAppProperties());
        assertEquals(0, drive.context.getCacheDir().list().length);
    }

    @Test
    public void aBackupComesBackWithOnlyTheCheckedFolders() throws Exception {
        backUp(true);
        byte[] saved = Files.readAllBytes(image.toPath());
        image.delete();
        database.delete();
        restore(listed(), "secret", "WhatsApp Images");

        assertArrayEquals(saved, Files.readAllBytes(image.toPath()));
        // The database folder was not checked, so its deleted file must still be absent after the
        // restore.
        assertFalse(database.exists());
        assertTrue(states.contains(MediaState.MEDIA_IN_PROGRESS));
        // A restore is expected to report ZIP_COMPLETE as its final state.
        assertEquals(MediaState.ZIP_COMPLETE, states.get(states.size() - 1));
        assertEquals(0, drive.context.getCacheDir().list().length);
    }

    @Test
    public void anUnencryptedBackupNeedsNoPassword() throws Exception {
        backUp(false);
        ModelBackup backup = listed();
        assertFalse(backup.encrypt);
        byte[] saved = Files.readAllBytes(database.toPath());
        database.delete();
        restore(backup, null, "/Databases");
        assertArrayEquals(saved, Files.readAllBytes(database.toPath()));
    }

    @Test
    public void aBackupWithFolderEntriesRestoresIntoItsFolders() throws Exception {
        byte[] saved = Files.readAllBytes(image.toPath());
        java.io.File zip = new java.io.File(drive.folder.getRoot(), "backup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry ending in a slash comes before the file inside it, so the restore
            // has to create that folder rather than write a file in its place.
            out.putNextEntry(new ZipEntry("WhatsApp/Media/WhatsApp Images/"));
            out.putNextEntry(new ZipEntry("WhatsApp/Media/WhatsApp Images/IMG-1.jpg"));
            out.write(saved);
        }
        // Uploaded without the encry property, so it lists as unencrypted and is restored with a
        // null password.
        helper.driveService.files().create(new File().setName("whatsbackup-1").setDescription("WhatsApp Images-1.5 MB_"),
                new FileContent("application/zip", zip)).execute();
        image.delete();
        restore(listed(), null, "WhatsApp Images");
        assertArrayEquals(saved, Files.readAllBytes(image.toPath()));
    }

    @Test
    public void aWrongPasswordEndsFailedWithThePassErrorText() throws Exception {
        backUp(true);
        List<MediaStatus> failures = new ArrayList<>();
        helper.transferLiveData.observeForever(status -> { if (status.status == MediaState.FAILED) failures.add(status); });
        image.delete();
        restore(listed(), "wrong", "WhatsApp Images");

        assertEquals(drive.context.getString(es.torsania.whatsbackup.R.string.pass_error), failures.get(0).msg);
        // The image must not reappear, so a failed decryption writes nothing.
        assertFalse(image.exists());
    }

    @Test
    public void aCancelledScopeStopsUploadAndDownload() throws Exception {
        // This Job is cancelled before any work starts and is used for both the upload and the
        // download below.
        CoroutineScope cancelled = CoroutineScopeKt.CoroutineScope(JobKt.Job(null));
        ((Job) cancelled.getCoroutineContext().get(Job.Key)).cancel(null);
        List<Parent> files = Collections.singletonList(new Parent("/Databases", database.getPath(), 5000, null, true, null, 0, 0x48));
        new UploadFileCoroutine(drive.context, "whatsbackup-1", helper, files, false, null, null).invoke(cancelled, null);
        assertEquals(MediaState.FAILED, states.get(states.size() - 1));
        // The cancelled upload must leave no temporary file behind and nothing on Drive.
        assertEquals(0, drive.context.getCacheDir().list().length);
        assertTrue(helper.driveService.files().list().execute().getFiles().isEmpty());

        // This backup runs on its own scope, so it succeeds and gives the download something to
        // fetch.
        backUp(false);
        database.delete();
        new DownloadFileCoroutine(helper, drive.context, listed().id, false, null, files, null).invoke(cancelled, null);
        assertEquals(MediaState.FAILED, states.get(states.size() - 1));
        assertFalse(database.exists());
    }
}
