/*
 * Drives the backup screen under Robolectric against the DriveStandIn rule's files and Drive
 * server, from the folder list through the name and password dialog to the finished upload. setUp
 * seeds the messenger folders and reaches the backup screen through the home screen's button. It
 * keeps the started intent so each test opens the screen as the home screen would and can hand the
 * result back. Helpers settle the main looper or wait on the DriveStandIn, so assertions read the
 * views only after the view model's list or the worker's run has ended. The Timber tree and a text
 * watcher collect every progress message into one shared list that the encrypted test checks for
 * its phases.
 */
package es.torsania.whatsbackup.ui.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;
import app.drive.DriveStandIn;

import com.google.android.material.textfield.TextInputLayout;
import com.google.api.services.drive.model.File;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.home.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BackupActivityTest {
    /**
     * Built with false, as in the home screen tests; its context, server and helper give the tests
     * the app's own Drive client to read the uploaded backups back.
     */
    @Rule public DriveStandIn drive = new DriveStandIn(false);
    /**
     * Log messages and progress texts in the order they appeared; it is per test instance, and
     * tearDown uproots the tree that fills it.
     */
    private final List<String> shown = new ArrayList<>();
    private MainActivity home;
    private Intent started;

    /**
     * The delegate must be set before any LiveData posts, and the files must exist before the
     * activity lists them, so setup runs in this order.
     */
    @Before
    public void setUp() throws Exception {
        // A worker's status waits until the main thread has shown it, as on a device whose main
        // thread is free, so postValue merges no phase away.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override public void postToMainThread(Runnable runnable) {
                FutureTask<Void> task = new FutureTask<>(runnable, null);
                super.postToMainThread(task);
                try {
                    // Only a worker thread blocks: waiting on the main thread would deadlock,
                    // because the task can only run there once the current turn ends. A main
                    // thread that does not run the task within 10 seconds fails the post with an
                    // IllegalStateException instead of hanging the test.
                    if (!isMainThread()) task.get(10, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Timber's trees are static, so this one would keep collecting into a finished test's list
        // if tearDown did not uproot it.
        Timber.plant(new Timber.Tree() {
            @Override protected void log(int priority, String tag, String message, Throwable t) { shown.add(message); }
        });
        // Seven files across the databases, three media folders and a dot folder; the first test
        // shows which of them the backup screen lists and how it sums their sizes.
        DriveStandIn.messengerFile("Databases/msgstore.db", 5000, 2_000_000L);
        DriveStandIn.messengerFile("Databases/msgstore-2024.db", 100, 1_000_000L);
        DriveStandIn.messengerFile("Media/WhatsApp Audio/AUD-1.opus", 700, 1_000_000L);
        DriveStandIn.messengerFile("Media/WhatsApp Images/Sent/IMG-2.jpg", 50_000, 3_000_000L);
        DriveStandIn.messengerFile("Media/WhatsApp Images/IMG-1.jpg", 150_000, 3_000_000L);
        DriveStandIn.messengerFile("Media/WhatsApp Video/VID-1.mp4", 2000, 2_000_000L);
        DriveStandIn.messengerFile("Media/.Statuses/1.jpg", 10, 4_000_000L);
        // MainActivity needs the signed-in account that DriveStandIn provides, or it would go to
        // sign-in instead of showing its backup button.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_backup).performClick();
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        // The home screen starts the backup screen for a result with request code 20; homeRow
        // later returns the result with the same intent.
        assertEquals(20, next.requestCode);
        started = next.intent;
    }

    @After
    public void tearDown() {
        Timber.uprootAll();
    }

    /** The backup screen as the home screen starts it, with the storage permission answered. */
    private BackupActivity open(boolean grant) {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A null request means the screen asked for no permission, so there is nothing to answer.
        if (request != null) {
            assertEquals(22, request.requestCode);
            if (grant) {
                // The permission is granted on the shadow application before the result is
                // delivered, so a check the activity makes in its callback already sees it.
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            activity.onRequestPermissionsResult(22, request.requestedPermissions,
                    new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        return activity;
    }

    private static RecyclerView rowsOf(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycle);
        // Filled rows only appear after the folders have been scanned off the main thread, so this
        // waits for the first child instead of reading an empty list.
        DriveStandIn.await(() -> list.getChildCount() > 0);
        return list;
    }

    /** A tap, and the main thread's turn that follows it before the next tap. */
    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, such as showing a dialog or a
        // password field, before the next step looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row or its box, and the list shown again from the view model's new list. */
    private static void toggle(BackupActivity activity, View view) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycle);
        tap(view);
        // The adapter diffs off the main thread, so the wait holds until its current list matches
        // the view model's value and no update or layout is pending; only then do the rows' check
        // boxes show the new state.
        DriveStandIn.await(() -> ((ListAdapter<?, ?>) list.getAdapter()).getCurrentList().equals(activity.viewModel.getFilesLiveData().getValue())
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
    }

    private static AlertDialog dialogOf(Activity activity) {
        tap(activity.findViewById(R.id.button_backup));
        // The backup button opens the name dialog; the newest shown dialog is taken as that
        // dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row reads as name, size and a box mark, ended by "|", so one string compares
            // the whole list in display order.
            text.append(((TextView) row.findViewById(R.id.name_file)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.size)).getText())
                    .append(((CheckBox) row.findViewById(R.id.checkBox)).isChecked() ? " [x]|" : " [ ]|");
        }
        return text.toString();
    }

    /** Waits for the screen's result and the end of the run, then the backups on the stand-in. */
    private List<File> finished(Activity activity, int result) throws Exception {
        // An empty cache directory marks the end of the run, the point after which no temporary
        // files from the backup remain, so the Drive listing is read only after any upload or
        // cleanup has finished.
        DriveStandIn.await(() -> shadowOf(activity).getResultCode() == result && drive.context.getCacheDir().list().length == 0);
        // Only these fields are asked for, so getAppProperties is null on a file that was created
        // without any.
        return drive.helper().driveService.files().list().setFields("files(id,name,description,appProperties)").execute().getFiles();
    }

    /** The home screen's list after the backup screen's result. */
    private View homeRow(Activity activity) throws Exception {
        // The home screen gets back the backup screen's own result code, so it reloads as it would
        // on a device.
        shadowOf(home).receiveResult(started, shadowOf(activity).getResultCode(), null);
        return rowsOf(home).getChildAt(0);
    }

    @Test
    public void theListHoldsTheNewestDatabaseAndTheMediaFoldersAndRowsToggle() throws Exception {
        BackupActivity activity = open(true);
        RecyclerView list = rowsOf(activity);
        Button backup = activity.findViewById(R.id.button_backup);
        // Messages shows 5.0 kB, the 5000 bytes of msgstore.db alone, so msgstore-2024.db is left
        // out. Images is 150,000 plus 50,000 bytes from its Sent subfolder, 200.0 kB, and the dot
        // folder has no row. Only Messages starts checked.
        assertEquals("Messages 5.0 kB [x]|WhatsApp Images 200.0 kB [ ]|WhatsApp Video 2.0 kB [ ]|WhatsApp Audio 700 B [ ]|", rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(backup.isEnabled());

        // A tap on the row checks Images and a tap on the Messages box clears it, so both the
        // whole row and the box toggle. Clearing the last checked row disables the backup button.
        toggle(activity, list.getChildAt(1));
        toggle(activity, list.getChildAt(0).findViewById(R.id.checkBox));
        assertEquals("Messages 5.0 kB [ ]|WhatsApp Images 200.0 kB [x]|WhatsApp Video 2.0 kB [ ]|WhatsApp Audio 700 B [ ]|", rows(list));
        assertTrue(backup.isEnabled());
        toggle(activity, list.getChildAt(1));
        assertFalse(backup.isEnabled());
    }

    @Test
    public void aRefusedPermissionClosesTheScreen() {
        assertTrue(open(false).isFinishing());
    }

    @Test
    public void anEncryptedBackupUploadsWithItsPhasesAndTheHomeListShowsItLocked() throws Exception {
        BackupActivity activity = open(true);
        toggle(activity, rowsOf(activity).getChildAt(1));
        TextView message = activity.findViewById(R.id.error_msg);
        ((TextView) activity.findViewById(R.id.text_progress)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { shown.add(message.getText() + " " + s); }
        });
        AlertDialog dialog = dialogOf(activity);
        String name = ((TextView) dialog.findViewById(R.id.title_edit)).getText().toString();
        View password = dialog.findViewById(R.id.passwor_layout);
        // The suggested name is "whatsbackup-" followed by 12 to 14 digits.
        assertTrue(name, name.matches("whatsbackup-\\d{12,14}"));
        // The password field stays hidden until the encrypt box is checked.
        assertFalse(password.isShown());
        tap(dialog.findViewById(R.id.checkBox_encry));
        assertTrue(password.isShown());
        ((TextView) dialog.findViewById(R.id.password)).setText("secret");
        tap(dialog.getButton(Dialog.BUTTON_POSITIVE));

        File uploaded = finished(activity, Activity.RESULT_OK).get(0);
        assertFalse(dialog.isShowing());
        // Progress texts repeat, so distinct keeps each one once. The phases must come in order:
        // the ad request, compressing to 100%, encrypting to 100%, then the first upload text at
        // 0%. This only holds because setUp makes each posted status wait to be shown.
        assertEquals(List.of("loadAd", "Compressing files… 100%", "Encrypting the backup… 100%", "Uploading to Google Drive… 0%"),
                shown.stream().filter(s -> s.equals("loadAd") || s.endsWith(" 100%") || s.startsWith("Uploading")).distinct().toList());
        assertEquals(activity.getString(R.string.upload_ok), message.getText().toString());
        assertEquals(name, uploaded.getName());
        // The description lists each checked folder as "name-size_" after a leading "/", here the
        // databases folder and Images.
        assertEquals("/Databases-5.0 kB_WhatsApp Images-200.0 kB_", uploaded.getDescription());
        // An encrypted backup carries the "encry" app property set to "yes", and the home list
        // shows the lock from it.
        assertEquals(Collections.singletonMap("encry", "yes"), uploaded.getAppProperties());
        View row = homeRow(activity);
        assertEquals(name, ((TextView) row.findViewById(R.id.name_file)).getText().toString());
        assertTrue(row.findViewById(R.id.encrpyt).isShown());
    }

    @Test
    public void theDialogStaysOpenOnEachMistakeAndAPlainBackupHasNoLock() throws Exception {
        BackupActivity activity = open(true);
        rowsOf(activity);
        AlertDialog dialog = dialogOf(activity);
        TextView name = dialog.findViewById(R.id.title_edit);
        Button ok = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // An empty name keeps the dialog open with the unknownName error on the name layout.
        name.setText("");
        tap(ok);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(android.R.string.unknownName), ((TextInputLayout) dialog.findViewById(R.id.tittle_comment)).getError());
        name.setText("plain");
        // Encryption checked with no password is the second mistake, with the password error on
        // the password layout.
        tap(dialog.findViewById(R.id.checkBox_encry));
        tap(ok);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.password), ((TextInputLayout) dialog.findViewById(R.id.passwor_layout)).getError());
        // Unchecking encryption hides the password field again, so the same dialog then uploads
        // with no password.
        tap(dialog.findViewById(R.id.checkBox_encry));
        assertFalse(dialog.findViewById(R.id.passwor_layout).isShown());
        tap(ok);

        File uploaded = finished(activity, Activity.RESULT_OK).get(0);
        assertEquals("plain", uploaded.getName());
        assertEquals("/Databases-5.0 kB_", uploaded.getDescription());
        // A plain backup is created without app properties, so the home row shows no lock.
        assertNull(uploaded.getAppProperties());
        assertFalse(homeRow(activity).findViewById(R.id.encrpyt).isShown());
    }

    @Test
    public void theButtonCancelsABackupInEachPhaseAndLeavesNothingBehind() throws Exception {
        // One cancel for each of compressing, encrypting and the start of the upload.
        for (MediaState phase : new MediaState[] {MediaState.ZIP_PROGRESS, MediaState.CIPHER_PROGRESS, MediaState.INITIATION_STARTED}) {
            BackupActivity activity = open(true);
            toggle(activity, rowsOf(activity).getChildAt(1));
            Button button = activity.findViewById(R.id.button_backup);
            // The user taps Cancel while the phase shows.
            Observer<MediaStatus> canceller = status -> {
                // isBackingUp makes the observer click only during a run; performClick rather than
                // tap, because the observer already runs inside a main-thread turn.
                if (status.status == phase && activity.isBackingUp) button.performClick();
            };
            activity.viewModel.getStatusLiveData().observe(activity, canceller);
            AlertDialog dialog = dialogOf(activity);
            tap(dialog.findViewById(R.id.checkBox_encry));
            ((TextView) dialog.findViewById(R.id.password)).setText("secret");
            tap(dialog.getButton(Dialog.BUTTON_POSITIVE));

            // The cancelled run must leave no file on Drive and, through finished, nothing in the
            // cache.
            assertEquals(phase.name(), Collections.emptyList(), finished(activity, Activity.RESULT_CANCELED));
            assertEquals(activity.getString(R.string.cancel_backup), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.content_main).isShown());
            assertFalse(activity.findViewById(R.id.container_progress).isShown());
            // After the cancel the button reads OK again instead of Cancel, ready for another
            // backup.
            assertEquals(activity.getString(android.R.string.ok), button.getText().toString());

            // One more backup from the same screen runs to its end.
            activity.viewModel.getStatusLiveData().removeObserver(canceller);
            ShadowChoreographer.setPaused(true); // a run that never ends keeps its animation looping; its frames wait for the clock
            // The dialog reopens with its suggested name, and without the encrypt box checked this
            // run is plain.
            tap(dialogOf(activity).getButton(Dialog.BUTTON_POSITIVE));
            List<File> backups = finished(activity, Activity.RESULT_OK);
            assertEquals(phase.name(), 1, backups.size());
            assertEquals(activity.getString(R.string.upload_ok), ((TextView) activity.findViewById(R.id.error_msg)).getText().toString());
            // The backup is deleted so the next phase's cancelled run can again expect an empty
            // Drive listing.
            drive.helper().driveService.files().delete(backups.get(0).getId()).execute();
            ShadowChoreographer.setPaused(false);
            // One second of clock lets the paused frame run before the next iteration opens a new
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the frame that waited
        }
    }
}
