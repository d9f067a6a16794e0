/*
 * Drives the home screen under Robolectric with the DriveStandIn rule as its signed-in account,
 * Drive server and preferences. Tests put backups on the server through the app's own Drive
 * client, then start MainActivity and wait on its list, quota and error panel as they load off the
 * main thread. Other tests cover the drawer's actions, sign-out, the timed rate prompt, the links
 * started from a notification's extras and the ad banner. The rate prompt tests share the
 * preference that aDayPasses moves back, and Robolectric's latest-dialog record tells whether a
 * start showed a new prompt.
 */
package es.torsania.whatsbackup.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.backup.core.UtilsKt;
import app.backup.model.ModelBackup;
import app.drive.DriveStandIn;
import app.drive.RefreshFilesAction;

import com.facebook.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.login.SignInActivity;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The link that start(contentType) puts in the extras; the notification tests compare the
     * started intent's data with it.
     */
    static final String URL = "https://news.example/post";
    @Rule public DriveStandIn drive = new DriveStandIn(false);

    /** A backup on the stand-in, put there through the app's own Drive client. */
    void put(String name, int size, boolean encrypted) throws Exception {
        File meta = new File().setName(name);
        if (encrypted) {
            meta.setAppProperties(Collections.singletonMap("encry", "yes"));
        }
        // The content is size zero bytes, so the listed size is exactly size; 1234 shows as 1.2
        // kB.
        Drive.Files.Create create = drive.helper().driveService.files().create(meta, new ByteArrayContent("application/zip", new byte[size]));
        // With direct upload turned off the client uses the resumable upload protocol instead of
        // one request.
        create.getMediaHttpUploader().setDirectUploadEnabled(false);
        create.execute();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity start(String contentType) {
        // The activity reads the notification extras "content_type" and "url" when it starts.
        Intent intent = new Intent().putExtra("content_type", contentType).putExtra("url", URL);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Moves the rate prompt's start time (the first launch, or the last prompt) a day back. */
    void aDayPasses() {
        SharedPreferences prefs = drive.context.getSharedPreferences(drive.context.getPackageName() + "_preferences", 0);
        // 86,400,001 ms is one day plus one millisecond, so the stored time ends up strictly more
        // than a day in the past.
        prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - 86_400_001).commit();
    }

    /** The list's row at position, once the list holds count rows. */
    static View row(MainActivity activity, int count, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycle);
        DriveStandIn.await(() -> list.getAdapter().getItemCount() == count);
        // A fixed 480 by 800 measure and layout gives the rows view holders; without layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Every text that the view and its children show. */
    static String texts(View view) {
        // Buttons are TextViews too, so their labels are included; views that are neither TextView
        // nor ViewGroup add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAnAccountTheLauncherOpensSignInAndFinishes() {
        // Signing out first leaves no account, so setup sends the launcher to sign-in.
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

    @Test
    public void theListShowsEveryBackupWithSizeDateAndALockOnEncryptedOnes() throws Exception {
        put("whatsbackup-1", 1234, false);
        put("whatsbackup-2", 2345678, true);
        MainActivity activity = start();
        View first = row(activity, 2, 0);
        View second = row(activity, 2, 1);

        ModelBackup backup = activity.mAdapter.getCurrentList().get(0);
        assertEquals("whatsbackup-1", text(first.findViewById(R.id.name_file)));
        // The summary is the size, a comma, the date in DEFAULT date and SHORT time style, and a
        // trailing space; the date is read from the model so the check does not depend on the time
        // of upload.
        assertEquals("1.2 kB, " + DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT).format(new Date(backup.date.getValue())) + " ", text(first.findViewById(R.id.summary)));
        assertEquals(View.GONE, first.findViewById(R.id.encrpyt).getVisibility());
        assertEquals("whatsbackup-2", text(second.findViewById(R.id.name_file)));
        // 2,345,678 bytes shows as 2.3 MB, and only the encrypted backup shows its lock.
        assertTrue(text(second.findViewById(R.id.summary)).startsWith("2.3 MB, "));
        assertEquals(View.VISIBLE, second.findViewById(R.id.encrpyt).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vista_error).getVisibility());
    }

    @Test
    public void whileTheListFailsTheErrorPanelShowsAndItsRetryLoadsTheList() throws Exception {
        drive.server.setFailing(true);
        MainActivity activity = start();
        View retry = activity.findViewById(R.id.retry_button);
        DriveStandIn.await(() -> retry.isShown());
        // A failing server puts its error code on the error panel along with the retry button.
        assertTrue(text(activity.findViewById(R.id.error_msg)).startsWith("error code: "));
        assertTrue(activity.findViewById(R.id.error_msg).isShown());

        drive.server.setFailing(false);
        put("whatsbackup-1", 1234, false);
        put("whatsbackup-2", 1234, false);
        // Retry reloads from the server, which now holds two backups, and the error panel hides.
        retry.performClick();
        row(activity, 2, 1);
        assertFalse(activity.findViewById(R.id.vista_error).isShown());
    }

    @Test
    public void theQuotaShowsGigabytesAvailableAndPercentAndIsStoredForTheNextStart() throws Exception {
        put("whatsbackup-1", 1234, false);
        MainActivity activity = start();
        // 1234 bytes of a 15 GB limit rounds to 0%.
        DriveStandIn.await(() -> text(activity.findViewById(R.id.disponible)).equals("15.00GB available"));
        assertEquals("0%", text(activity.findViewById(R.id.percentage)));
        assertEquals(15.0, UtilsKt.getDouble(activity.getPrefs(), "limit", 0), 0);
        // Usage is stored in gigabytes: 1234 / 1,073,741,824 bytes.
        assertEquals(1234 / 1073741824.0, UtilsKt.getDouble(activity.getPrefs(), "usage", 0), 1e-15);

        drive.server.setFailing(true);
        // With the server failing, the second start can only show the quota from the stored
        // preferences.
        MainActivity next = start();
        assertEquals("15.00GB available", text(next.findViewById(R.id.disponible)));
        assertEquals("0%", text(next.findViewById(R.id.percentage)));
    }

    @Test
    public void aTapOpensTheRestoreScreenAndALongPressOffersRestoreAndDelete() throws Exception {
        put("whatsbackup-1", 1234, false);
        put("whatsbackup-2", 1234, false);
        MainActivity activity = start();
        row(activity, 2, 1).performClick();
        Intent restore = next(activity);
        assertEquals(RestoreActivity.class.getName(), restore.getComponent().getClassName());
        // The tapped row's model goes to the restore screen as the "ModelBackup" extra.
        assertEquals(activity.mAdapter.getCurrentList().get(1), restore.getSerializableExtra("ModelBackup"));

        row(activity, 2, 0).performLongClick();
        assertEquals("Restore", dialog().getListView().getAdapter().getItem(0));
        assertEquals("Delete", dialog().getListView().getAdapter().getItem(1));
        // Item 0 of the long-press menu opens restore with the pressed row's model, just as a
        // plain tap does.
        dialog().getListView().performItemClick(null, 0, 0);
        assertEquals(activity.mAdapter.getCurrentList().get(0), next(activity).getSerializableExtra("ModelBackup"));

        row(activity, 2, 0).performLongClick();
        // Item 1 deletes the backup both from Drive and from the list, leaving only whatsbackup-2.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("whatsbackup-2", text(row(activity, 1, 0).findViewById(R.id.name_file)));
        assertEquals(1, drive.helper().driveService.files().list().execute().getFiles().size());
    }

    @Test
    public void theDrawerItemsOpenAboutRatingPrivacyShareAndSupport() {
        MainActivity activity = start();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(activity.getString(R.string.about_text)));

        drawer.getMenu().performIdentifierAction(R.id.nav_like, 0);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(activity.getString(R.string.rating_dialog_text)));
        // The prompt's positive button opens the app's store page; idling runs what the click
        // posted.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=es.torsania.whatsbackup", next(activity).getDataString());

        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("http://privacy-policy.example/privacy_en.html", next(activity).getDataString());

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share and support each start a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=es.torsania.whatsbackup"));

        drawer.getMenu().performIdentifierAction(R.id.nav_support, 0);
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void signOutReturnsToSignInAndTheNextStartAsksForSignInAgain() {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_close, 0);
        assertEquals(SignInActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Sign-out holds across starts: a new launcher goes straight to sign-in.
        MainActivity again = start();
        assertEquals(SignInActivity.class.getName(), next(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void fromTheSecondLaunchADayAfterTheFirstTheRatePromptOpensTheStoreAndStops() {
        start();
        // The first launch never prompts.
        assertNull(ShadowDialog.getLatestDialog());
        aDayPasses();
        MainActivity second = start();
        AlertDialog prompt = dialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(second.getString(R.string.rating_dialog_text)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=es.torsania.whatsbackup", next(second).getDataString());

        aDayPasses();
        start();
        // The latest dialog is still the old prompt, so once the store has been opened no later
        // start prompts again, even a day later.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNotificationsExtrasOpenItsLinkOrTheFacebookAppsLink() {
        Intent link = next(start("market"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(URL, link.getDataString());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(drive.context.getPackageManager()).installPackage(facebook);
        // With the "facebook" content type and its app installed, the link opens inside that app's
        // web view scheme.
        assertEquals("fb://facewebmodal/f?href=" + URL, next(start("facebook")).getDataString());
    }

    @Test
    public void theBannerSitsInItsContainerWhichHidesWhenTheAdFails() {
        MainActivity activity = start();
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Once the main looper runs the ad's queued result, which here is a failure, the container
        // is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    // The rules and error paths that the jobs rest on.

    @Test
    public void aFailedListStoresARetryThatASwipeRunsAndTheSuccessClears() throws Exception {
        drive.server.setFailing(true);
        MainActivity activity = start();
        DriveStandIn.await(() -> activity.findViewById(R.id.retry_button).isShown());
        // The failed load leaves a RefreshFilesAction as the helper's retry.
        assertTrue(activity.mDriveServiceHelper.retryAction instanceof RefreshFilesAction);

        drive.server.setFailing(false);
        put("whatsbackup-1", 1234, false);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        row(activity, 1, 0);
        assertFalse(swipe.isRefreshing());
        // A successful refresh clears the stored retry and ends the refreshing state.
        assertNull(activity.mDriveServiceHelper.retryAction);
        assertFalse(activity.findViewById(R.id.vista_error).isShown());
    }

    @Test
    public void theRatePromptWaitsForTheSecondLaunchAndADayAfterTheFirstLaunchOrTheLastPrompt() {
        start();
        start();
        // Two launches on the same day do not prompt; the prompt needs both a second launch and a
        // day since the first.
        assertNull(ShadowDialog.getLatestDialog());
        aDayPasses();
        start();
        AlertDialog prompt = dialog();
        // The negative button only puts the prompt off: the same day brings no new dialog, and a
        // day later a new one shows.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        aDayPasses();
        start();
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyOrUnknownContentTypesCountAsMarketAndFacebookFallsBackToTheBrowser() {
        assertEquals(URL, next(start("")).getDataString());
        assertEquals(URL, next(start("news")).getDataString());
        // Content types are matched case-sensitively, and "FACEBOOK" opens the plain link in the
        // browser.
        assertEquals(URL, next(start("FACEBOOK")).getDataString());
        // "sticker" and a missing type start no activity at all.
        assertNull(next(start("sticker")));
        assertNull(next(start((String) null)));
    }

    @Test
    public void supportWithoutAMailAppShowsAToast() {
        MainActivity activity = start();
        // With activity checks on, the shadow application only starts intents that some installed
        // activity resolves, so the support mail finds no client and the toast shows.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
