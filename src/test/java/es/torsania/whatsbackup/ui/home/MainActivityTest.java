package es.torsania.whatsbackup.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.drive.DriveStandIn;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.login.SignInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public DriveStandIn drive = new DriveStandIn(false);

    @Test
    public void withoutAnAccountTheLauncherOpensSignInAndFinishes() {
        GoogleSignIn.getClient(drive.context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAnAccountTheLauncherShowsTheHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("user@example.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
    }
}
