/*
 * Tests the sign-in screen under Robolectric. Each test starts signed out and taps the sign-in
 * button through the signIn helper, which feeds back a result. It then checks whether the screen
 * opened the home screen, finished and kept the account.
 */
package es.torsania.whatsbackup.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.drive.DriveStandIn;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.home.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Rule public DriveStandIn drive = new DriveStandIn(false);
    private SignInActivity activity;

    @Before
    public void signedOut() {
        // Signing out first clears any account a previous test left, so getLastSignedInAccount
        // starts at null and only this test's result can set it.
        GoogleSignIn.getClient(drive.context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /** Taps the sign-in button and answers the sign-in request, which it takes off the started list, with the result. */
    private ShadowActivity.IntentForResult signIn(int resultCode, Intent result) {
        activity.findViewById(R.id.button_signin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in request is also on the plain started list, and this call takes it off. That
        // is why a caller's next getNextStartedActivity gives what the screen started after the
        // result, or null when it started nothing.
        assertTrue(request.intent.filterEquals(shadowOf(activity).getNextStartedActivity()));
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        // Idling the main looper runs the work the result posted, so the caller's assertions see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void theButtonAsksForAnAccountWhichOpensTheHomeScreenAndThePrivacyLineOpensItsPage() {
        ShadowActivity.IntentForResult request = signIn(Activity.RESULT_OK, GoogleSignInAccount.putInIntent(new Intent(), "new@example.com"));
        // 20 is the request code the screen starts its sign-in intent with.
        assertEquals(20, request.requestCode);
        assertTrue(request.intent.filterEquals(activity.signInClient.getValue().getSignInIntent()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("new@example.com", GoogleSignIn.getLastSignedInAccount(activity).getEmail());

        activity.findViewById(R.id.privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://policy.example/privacy_en.html", page.getDataString());
    }

    @Test
    public void aCancelledOrAnEmptyResultStaysOnSignIn() {
        signIn(Activity.RESULT_CANCELED, null);
        // RESULT_OK with an intent that holds no account must be treated like the cancel above:
        // nothing starts, the screen stays and no account is stored.
        signIn(Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}
