/*
 * Tests the restore screen end to end against the test Drive rule. Each test first uploads a real
 * backup through the backup screen's view model and deletes the local files, so a restore has to
 * write them back. The helpers then open the screen as a home row would, and tap its button or
 * answer its password dialog. They wait on the looper-driven UI until the restore ends with a
 * toast or the restored message. Each test finally compares the restored files with the bytes
 * saved in setUp.
 */
package es.torsania.whatsbackup.ui.restore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;
import app.backup.model.ModelBackup;
import app.backup.ui.BackupViewModel;
import app.backup.ui.UploadFolderJobKt;
import app.drive.DriveServiceHelper;
import app.drive.DriveStandIn;

import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;

import java.io.File;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreActivityTest {
    @Rule public DriveStandIn drive = new DriveStandIn(false);
    private RestoreActivity activity;
    private File database;
    private File image;
    private File audio;
    private byte[] databaseBytes;
    private byte[] imageBytes;

    @Before
    public void setUp() throws Exception {
        // The sizes fix what the rows show later: 5000 bytes is listed as "5.0 kB", 1_500_000 as
        // "1.5 MB" and 700 as "700 B".
        database = DriveStandIn.messengerFile("Databases/msgstore.db", 5000, 2_000_000L);
        image = DriveStandIn.messengerFile("Media/WhatsApp Images/IMG-1.jpg", 1_500_000, 3_000_000L);
        audio = DriveStandIn.messengerFile("Media/WhatsApp Audio/AUD-1.opus", 700, 1_000_000L);
        // The bytes are read now because uploaded deletes the files, and a restore passes only
        // when it writes back the same content.
        databaseBytes = Files.readAllBytes(database.toPath());
        imageBytes = Files.readAllBytes(image.toPath());
    }

    /** Backs up the database and both media folders through the backup screen's view model, deletes them, and gives the backup as the home list gets it. */
    private ModelBackup uploaded(boolean encrypt) throws Exception {
        DriveServiceHelper helper = drive.helper();
        BackupViewModel viewModel = new BackupViewModel(drive.context, helper);
        DriveStandIn.await(() -> viewModel.getFilesLiveData().getValue() != null);
        // Only rows 1 and 2 are toggled; row 0 keeps whatever state the view model gives it. Each
        // toggle is awaited before the next, so one never acts on a list the previous one has not
        // yet updated.
        for (int i = 1; i < 3; i++) {
            // The lambda below needs an effectively final copy of the loop index.
            int row = i;
            viewModel.getToggleSelection().invoke(viewModel.getFilesLiveData().getValue().get(row));
            DriveStandIn.await(() -> viewModel.getFilesLiveData().getValue().get(row).checked);
        }
        // runBlocking keeps the test thread here until the upload has finished, so the listing
        // that follows already contains the new backup.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                UploadFolderJobKt.uploadFolder(viewModel, "whatsbackup-1", encrypt, "secret", continuation));
        helper.loadFiles();
        DriveStandIn.await(() -> helper.filesLiveData.getValue() != null);
        // Deleting the originals means any file found later must have come from the restore.
        database.delete();
        image.delete();
        audio.delete();
        return helper.filesLiveData.getValue().get(0);
    }

    /** Opens the screen as a home-screen row does. */
    private RestoreActivity open(ModelBackup backup, boolean granted) {
        // Without the grant the screen has to ask for the storage permission itself, which
        // withoutItsBackupOrTheStoragePermissionTheScreenCloses relies on.
        if (granted) {
            shadowOf((Application) drive.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(drive.context, RestoreActivity.class);
        // A null backup leaves the extra out entirely, which is the case in which the screen must
        // close.
        if (backup != null) {
            intent.putExtra("ModelBackup", backup);
        }
        // Storing the screen in the field makes every later helper act on the newest screen.
        return activity = Robolectric.buildActivity(RestoreActivity.class, intent).setup().get();
    }

    /** Opens the screen, closes its help dialog with OK and waits for the rows. */
    private void list(ModelBackup backup) throws Exception {
        open(backup, true);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // row(2) becomes non-null only once all three rows are laid out, so callers may index rows
        // 0 to 2 straight away.
        DriveStandIn.await(() -> !help.isShowing() && row(2) != null);
    }

    private View row(int i) {
        // getChildAt counts laid-out child views, so the index matches the list position only
        // while all rows fit without scrolling, as the three rows here do.
        return ((RecyclerView) activity.findViewById(R.id.recycle)).getChildAt(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // android.R.id.content is the root of the activity's own layout, so this finds views
        // outside the list.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private void toggle(int row) throws Exception {
        row(row).performClick();
        RecyclerView rows = activity.findViewById(R.id.recycle);
        // The adapter applies a new list asynchronously. Waiting until its current list equals the
        // view model's folders, with no adapter updates pending, makes the button and checkbox
        // state final before anything is asserted.
        DriveStandIn.await(() -> activity.backupAdapter.getCurrentList().equals(activity.viewModel.parentFolders.getValue())
                && !rows.hasPendingAdapterUpdates());
    }

    /** Taps the button; gives the password dialog when one opens. */
    private AlertDialog tap() {
        // The progress animation loops while a restore runs: its frames wait for the clock, so the looper can idle.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.button_backup).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For an unencrypted backup the newest dialog is still the help dialog, which is already
        // closed, so the result is null and no password is asked.
        return dialog.isShowing() ? dialog : null;
    }

    private static AlertDialog confirm(AlertDialog dialog, String password) {
        ((TextView) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same dialog is returned so the caller can check that a rejected password left it
        // open.
        return dialog;
    }

    /** Waits for the restore's end: its toast or its restored message. */
    private void awaitEnd() throws Exception {
        // Failure paths end in a toast and success in the restored message, so waiting for either
        // covers both. Tests call ShadowToast.reset before a second restore so an earlier toast
        // does not end the wait at once.
        DriveStandIn.await(() -> ShadowToast.getLatestToast() != null || text(R.id.error_msg).equals(activity.getString(R.string.restaurar)));
    }

    @Test
    public void theBackupsFoldersAreListedCheckedAndToggle() throws Exception {
        list(uploaded(false));
        View button = activity.findViewById(R.id.button_backup);
        String[][] rows = {{"Messages", "5.0 kB"}, {"WhatsApp Images", "1.5 MB"}, {"WhatsApp Audio", "700 B"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], text(row(i), R.id.name_file));
            assertEquals(rows[i][1], text(row(i), R.id.size));
            // All three folders start checked, including the audio folder, although the restore
            // tests uncheck it where needed.
            assertTrue(((CheckBox) row(i).findViewById(R.id.checkBox)).isChecked());
        }
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycle)).getChildCount());
        assertTrue(button.isEnabled());
        for (int i = 0; i < 3; i++) {
            toggle(i);
        }
        // With every row unchecked there is nothing to restore, so the button is disabled;
        // checking any one row enables it again.
        assertFalse(button.isEnabled());
        toggle(1);
        assertTrue(button.isEnabled());
    }

    @Test
    public void anEncryptedBackupAsksForItsPasswordAndRestoresTheCheckedFolders() throws Exception {
        list(uploaded(true));
        // Unchecking row 2 (the audio folder) is what later leaves audio missing after the
        // restore.
        toggle(2);
        AlertDialog dialog = confirm(tap(), "");
        assertTrue(dialog.isShowing());
        // An empty password keeps the dialog open and puts the password string on its layout as
        // the error.
        assertEquals(activity.getString(R.string.password), ((TextInputLayout) dialog.findViewById(R.id.passwor_layout)).getError().toString());
        // The ad must not be set up before a restore is really under way.
        assertFalse(activity.interstitialAd.isInitialized());

        synchronized (drive.server) { // the stand-in holds the download at its start, as a slow network would
            confirm(dialog, "secret");
            // Inside the block the screen can get no further than its downloading state at "0%".
            // The checks here have to run before the block ends.
            DriveStandIn.await(() -> text(R.id.error_msg).equals(activity.getString(R.string.descargando)));
            assertEquals("0%", text(R.id.text_progress));
            assertTrue(activity.interstitialAd.isInitialized());
        }
        awaitEnd();
        assertEquals(activity.getString(R.string.restaurar), text(R.id.error_msg));
        assertNull(ShadowToast.getLatestToast());
        assertArrayEquals(databaseBytes, Files.readAllBytes(database.toPath()));
        assertArrayEquals(imageBytes, Files.readAllBytes(image.toPath()));
        // Only the checked folders are written: database and image come back byte for byte, and
        // audio does not.
        assertFalse(audio.exists());
    }

    @Test
    public void anUnencryptedBackupDownloadsAtOnce() throws Exception {
        list(uploaded(false));
        assertNull(tap());
        awaitEnd();
        assertEquals(activity.getString(R.string.restaurar), text(R.id.error_msg));
        assertArrayEquals(imageBytes, Files.readAllBytes(image.toPath()));
        // With nothing unchecked, all three folders are written, including audio and the database.
        assertTrue(audio.exists() && database.exists());
    }

    @Test
    public void aWrongPasswordOrAFailedDownloadEndsWithItsMessageOnTheList() throws Exception {
        list(uploaded(true));
        confirm(tap(), "wrong");
        awaitEnd();
        // A wrong password ends with the pass_error toast and the list shown again, and no media
        // file is written.
        assertEquals(activity.getString(R.string.pass_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.content_main).isShown());
        assertFalse(image.exists());

        // The toast is reset so that awaitEnd waits for the second restore's toast rather than the
        // first one.
        ShadowToast.reset();
        // Every request now fails with a server error, so the download step itself fails and gives
        // the failed_restore toast.
        drive.server.setFailing(true);
        confirm(tap(), "secret");
        awaitEnd();
        assertEquals(activity.getString(R.string.failed_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.content_main).isShown());
    }

    @Test
    public void theButtonCancelsARunningRestore() throws Exception {
        list(uploaded(false));
        synchronized (drive.server) { // the stand-in holds the download at its start
            tap();
            DriveStandIn.await(() -> text(R.id.error_msg).equals(activity.getString(R.string.descargando)));
            // Tapping again while the download is held cancels it. The cancelled restore reports
            // the same failed_restore toast as a failed download.
            tap();
        }
        awaitEnd();
        assertEquals(activity.getString(R.string.failed_restore), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.content_main).isShown());
        assertFalse(image.exists());

        // One more restore from the same screen runs to its end.
        ShadowToast.reset();
        // A restore after the cancel must run to its end, so the cancel leaves the screen and view
        // model ready for another run.
        tap();
        awaitEnd();
        assertEquals(activity.getString(R.string.restaurar), text(R.id.error_msg));
        assertArrayEquals(imageBytes, Files.readAllBytes(image.toPath()));
    }

    @Test
    public void eachStatusShowsItsMessageAndPercentage() throws Exception {
        list(uploaded(false));
        Object[][] steps = {
            {MediaState.MEDIA_IN_PROGRESS, 40, R.string.descargando, "40%"},
            {MediaState.CIPHER_STARTED, null, R.string.decrypting_backup, "0%"},
            {MediaState.CIPHER_PROGRESS, 70, R.string.decrypting_backup, "70%"},
            {MediaState.ZIP_STARTED, null, R.string.text_descom, "0%"},
            {MediaState.ZIP_PROGRESS, 50, R.string.text_descom, "50%"},
        };
        // Starting with INITIATION_STARTED puts the screen into its restore display before the
        // steps are fed straight into the status LiveData.
        activity.viewModel.getBackupStatus().setValue(MediaStatus.INITIATION_STARTED);
        for (Object[] step : steps) {
            // A state that has just started carries no percentage (null) and must show "0%"; a
            // progress state shows its number, so 40 gives "40%".
            activity.viewModel.getBackupStatus().setValue(new MediaStatus((MediaState) step[0], (Integer) step[1], null, 4));
            assertEquals(activity.getString((Integer) step[2]), text(R.id.error_msg));
            assertEquals(step[3], text(R.id.text_progress));
        }
    }

    @Test
    public void withoutItsBackupOrTheStoragePermissionTheScreenCloses() throws Exception {
        // A screen opened with no backup extra finishes at once.
        assertTrue(open(null, false).isFinishing());
        open(uploaded(false), false);
        // 22 is the request code the screen asks for the storage permission with; the denial below
        // is passed back with the same code.
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(22, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpDialogShowsOnEachVisitUntilNoShow() throws Exception {
        ModelBackup backup = uploaded(false);
        open(backup, true);
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button closes the dialog and opens the FAQ page in a viewer.
        help.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        DriveStandIn.await(() -> !help.isShowing());
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://www.whatsapp.com/faq/android/20887921", faq.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // The help menu item shows the same dialog instance again.
        assertTrue(help.isShowing());

        open(backup, true);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A fresh screen builds and shows its own help dialog, so the help appears on every visit.
        assertNotSame(help, again);
        assertTrue(again.isShowing());
        // The negative button is the one that stops the help dialog from showing; the choice
        // outlives this screen.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        DriveStandIn.await(() -> !again.isShowing());
        // Resetting the shadow dialog clears the latest dialog, so the null below proves the next
        // screen showed no dialog at all.
        ShadowDialog.reset();
        open(backup, true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
