/*
 * Acts as a JUnit rule that gives each test a running DriveServer over a fresh temporary folder
 * and undoes it all afterwards. before points the app's default preferences at the server's root
 * URL, so a helper built through helper() talks to that server. after restores LiveData's
 * executor, stops the server and only then deletes the folder it served from. await polls the main
 * looper, and messengerFile writes input files under external storage.
 */
package app.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import app.backup.core.UtilsKt;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.DriveServer;

/**
 * Starts the Drive stand-in on an empty folder, signs a user in and points the app's Drive
 * setting at the stand-in. With instant, LiveData values are delivered at once, on the posting
 * thread, so a test of the data layer sees every status; screens keep the main looper.
 */
public class DriveStandIn extends ExternalResource {
    /**
     * 15 × 1 073 741 824 = 16 106 127 360 bytes, the storage limit the server reports.
     */
    public static final long QUOTA = 15L * 1073741824L;
    public final TemporaryFolder folder = new TemporaryFolder();
    public DriveServer server;
    public final Context context = RuntimeEnvironment.getApplication();
    private final boolean instant;

    public DriveStandIn(boolean instant) {
        this.instant = instant;
    }

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = DriveServer.start(folder.newFolder("drive"), 0, QUOTA);
        // Uses the same file name and mode as the default shared preferences, and commit writes
        // synchronously, so the URL is in place before any helper is created.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                .putString(UtilsKt.DRIVE_ROOT_URL, server.rootUrl()).commit();
        GoogleSignIn.getSignedInAccountFromIntent(GoogleSignInAccount.putInIntent(new Intent(), "user@example.com"));
        if (!instant) {
            return;
        }
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Every task runs inline on the calling thread, and isMainThread returning true lets
            // LiveData.setValue accept calls from background threads.
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
    }

    @Override
    protected void after() {
        // Null restores the default executor, so later tests get normal main-looper delivery
        // again.
        ArchTaskExecutor.getInstance().setDelegate(null);
        server.stop();
        folder.delete();
    }

    public DriveServiceHelper helper() {
        return UtilsKt.createDriveServiceHelper(context);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of one main-looper pass followed by a 10 ms sleep, which gives
        // background threads time to work between checks.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true during the last sleep still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A file of random bytes below the storage root's WhatsApp folder. */
    public static File messengerFile(String path, int size, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "WhatsApp/" + path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the path's hash gives the same content for the same path on every run.
        new Random(path.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        file.setLastModified(modified);
        // The folder gets the same time as the file, so both carry the given time rather than the
        // moment of writing.
        file.getParentFile().setLastModified(modified);
        return file;
    }
}
