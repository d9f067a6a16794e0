/*
 * Boots the app under Robolectric with a fresh DriveServer behind the Drive root URL preference.
 * It then follows the chain of activities that finish after starting another, prints every visible
 * text of the final screen and writes that screen as a PNG.
 */
package es.torsania.whatsbackup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.backup.core.UtilsKt;

import es.torsania.whatsbackup.ui.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.DriveServer;

/**
 * Starts the app as Android would, with Robolectric as its host and the Drive stand-in behind the
 * app's Drive setting; prints the screen it ends on and saves it as target/start.png. Not one of
 * the tests: run it with
 *   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Uses the same limit as DriveStandIn.QUOTA, 15 × 2^30 bytes, over a new temporary
        // directory.
        DriveServer server = DriveServer.start(Files.createTempDirectory("drive").toFile(), 0, 15L * 1073741824L);
        android.content.Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit()
                .putString(UtilsKt.DRIVE_ROOT_URL, server.rootUrl()).commit();
        // setup() takes the activity through create, start, resume and making it visible, as a
        // launch would.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Follows each hop while the current activity is finishing and has started another,
        // building the next activity from its intent, so the loop stops on the first screen that
        // stays.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view's laid-out size sets the image size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so hidden
        // subtrees are skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Prints non-empty texts in depth-first order, each indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
