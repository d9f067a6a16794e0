/*
 * Home screen of a signed-in user, combining a backup list loaded through Drive, a storage-quota
 * gauge, a banner ad and a navigation drawer. onCreate first sends users without a Google account
 * to SignInActivity. Otherwise it wires the views, builds the Drive helper and its DriveViewModel,
 * observes that model's LiveData, and runs a quota query on the helper's executor with results
 * handled on the main thread. It then updates launch counters in the shared preferences for a
 * rating prompt, and finally opens a URL named in the launch intent's extras. The adapter, helper,
 * view model and header TextView are set only in onCreate and read later by callbacks such as
 * onActivityResult.
 */
package es.torsania.whatsbackup.ui.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import app.backup.core.UtilsKt;
import app.drive.DriveServiceHelper;
import app.drive.MarketRateClickListener;
import app.drive.ShareTarget;
import app.drive.StorageQuotaCallable;
import app.ui.list.BackupAdapter;
import app.backup.model.ModelBackup;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.login.SignInActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import timber.log.Timber;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Also acts as the drawer's item listener, registered in onCreate, so onNavigationItemSelected
 * receives every drawer tap.
 */
public final class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Built in onCreate with the row click handler; reads guarded by Intrinsics checks throw if
     * onCreate returned before assigning it.
     */
    public BackupAdapter mAdapter;
    public DriveServiceHelper mDriveServiceHelper;
    /**
     * Stays null when onCreate redirects to sign-in, which is why onActivityResult tests it before
     * reloading.
     */
    public DriveViewModel mViewModel;
    public TextView email;
    /**
     * Banner created on the first getAdView() call and reused afterwards, so the view added to the
     * layout, the one loaded and the one destroyed are the same instance.
     */
    public final Lazy adViewDelegate$delegate = LazyKt.lazy(new BannerAdProvider());
    /**
     * Resolved once on the first getPrefs(); the storage figures and the rating counters both read
     * and write this same file.
     */
    public final Lazy prefsDelegate = LazyKt.lazy(new PrefsProvider());
    /**
     * Kept in a final field so the sign-out client in onNavigationItemSelected is built from these
     * options, Drive scope included.
     */
    public final GoogleSignInOptions signInOptions;

    public MainActivity() {
        // Default sign-in options extended with the Drive file scope
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).build();
    }

    /**
     * Lazy initializer for the preferences; the package name plus "_preferences" with mode 0
     * (MODE_PRIVATE) is the file Android's default shared preferences use, so values stored
     * through those default preferences are seen here too.
     */
    public final class PrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
        @Override
        public final SharedPreferences invoke() {
            return MainActivity.this.getSharedPreferences(Intrinsics.stringPlus(MainActivity.this.getPackageName(), "_preferences"), 0);
        }

        PrefsProvider() {
            // Arity 0 for Kotlin's Lambda base, matching Function0.
            super(0);
        }
    }

    public final class BannerAdProvider extends Lambda<AdView> implements Function0<AdView> {
        @Override
        public final AdView invoke() {
            // One 50-dp-high banner bound to this activity as its context, built only when the
            // lazy is first read.
            return new AdView(MainActivity.this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        }

        BannerAdProvider() {
            super(0);
        }
    }

    public final AdView getAdView() {
        return (AdView) this.adViewDelegate$delegate.getValue();
    }

    /**
     * Throws a NullPointerException if the lazy ever yields null, so callers always get a non-null
     * SharedPreferences.
     */
    public final SharedPreferences getPrefs() {
        Object value = this.prefsDelegate.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-prefs>(...)");
        return (SharedPreferences) value;
    }

    /**
     * Fills the quota widgets from limit and usage in gigabytes: the animation range, the
     * free-space text and the rounded percentage, then plays the animation. Example: limit 15 and
     * usage 3 give percent 20, an animation end of 0.2, the free text "12.00GB " followed by the
     * available string, and "20%".
     */
    @SuppressLint({"SetTextI18n"})
    public final void updateStorageUsage(double limit, double usage) {
        double hundred = 100;
        Double.isNaN(hundred);
        // No stored limit yet (0) shows 0% instead of NaN.
        double percent = limit == 0 ? 0 : (hundred * usage) / limit;
        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.size);
        Double.isNaN(hundred);
        // Lottie progress runs from 0 to 1, so the percentage is scaled back to a fraction to set
        // where playback stops.
        lottieAnimationView.setMinAndMaxProgress(0.0f, (float) (percent / hundred));
        TextView textView = (TextView) findViewById(R.id.disponible);
        StringBuilder sb = new StringBuilder();
        // Free space with two decimals; String.format uses the default locale, so the decimal
        // separator may be a comma.
        String format = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(limit - usage)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        sb.append(format);
        sb.append("GB ");
        sb.append(getString(R.string.available));
        textView.setText(sb.toString());
        TextView textView2 = (TextView) findViewById(R.id.percentage);
        // Rounded to a whole number, so 33.35 percent shows as "33%".
        String format2 = String.format("%.0f", Arrays.copyOf(new Object[]{Double.valueOf(percent)}, 1));
        Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
        textView2.setText(Intrinsics.stringPlus(format2, "%"));
        // The divider becomes visible once the figures are shown.
        findViewById(R.id.divider).setVisibility(View.VISIBLE);
        ((LottieAnimationView) findViewById(R.id.size)).playAnimation();
    }

    /**
     * The account check comes first: everything in the else branch, including the Drive helper,
     * assumes a signed-in account, and the early return leaves every field unset.
     */
    @Override
    public void onCreate(Bundle bundle) {
        boolean drawerOpen;
        // Stays null unless a "content_type" extra is present.
        ShareTarget shareTarget = null;
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // With no signed-in account, sign-in opens and this activity finishes; the rating and
        // extras handling below are skipped.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            Timber.e("getLastSignedInAccount(this) == null");
            startActivity(new Intent(this, (Class<?>) SignInActivity.class));
            finish();
            return;
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The toggle ties the drawer to the toolbar's navigation button; it follows the drawer
            // only once it is added as a drawer listener and syncState() is called, both done
            // further down.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, (DrawerLayout) findViewById(R.id.drawer_layout), (Toolbar) findViewById(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            ((LinearLayout) findViewById(R.id.banner_container)).addView(getAdView());
            // Only errors act: a failed load hides the banner container (GONE) so no empty space
            // is left.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                    Intrinsics.checkNotNullParameter(adError, "adError");
                    ((LinearLayout) MainActivity.this.findViewById(R.id.banner_container)).setVisibility(View.GONE);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Intrinsics.checkNotNullParameter(ad, "ad");
                }
            };
            AdView adView = getAdView();
            // The listener is attached through the load config built for this request.
            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
            // The email view lives in the drawer header, the navigation view's first header (index
            // 0), not in the activity layout.
            View headerEmail = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.email);
            Intrinsics.checkNotNullExpressionValue(headerEmail, "nav_view.getHeaderView(0).findViewById(R.id.email)");
            this.email = (TextView) headerEmail;
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
            ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
            // Last stored figures, both defaulting to 0 when absent; on a first run a limit of 0
            // takes the zero branch in updateStorageUsage, so the gauge starts at 0%.
            double usage = UtilsKt.getDouble(getPrefs(), "usage", 0.0d);
            updateStorageUsage(UtilsKt.getDouble(getPrefs(), "limit", 0.0d), usage);
            ((MaterialButton) findViewById(R.id.retry_button)).setOnClickListener(new CancelRequestClickListener(this));
            ((MaterialButton) findViewById(R.id.button_backup)).setOnClickListener(new BackupButtonClickListener(this));
            RowActionHandler rowActionHandler = new RowActionHandler();
            // The adapter gets the row handler, which opens the restore/delete dialog for the
            // ModelBackup it is called with.
            this.mAdapter = new BackupAdapter(rowActionHandler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
            // Fixed size tells RecyclerView that adapter content changes do not alter its own
            // size, so it can skip re-measuring.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recycle);
            BackupAdapter backupAdapter = this.mAdapter;
            // Kotlin lateinit checks; the field was assigned just above, so this one never throws.
            if (backupAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            recyclerView2.setAdapter(backupAdapter);
            GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(this);
            TextView textView = this.email;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("email");
                throw null;
            }
            String accountEmail;
            if (lastAccount == null) {
                accountEmail = null;
            } else {
                accountEmail = lastAccount.getEmail();
            }
            // A missing account or email leaves the header blank instead of showing "null".
            textView.setText(accountEmail == null ? "" : accountEmail);
            // The Drive client, limited to the drive.file scope, for the last signed-in account.
            this.mDriveServiceHelper = UtilsKt.createDriveServiceHelper(this);
            Timber.d("Querying for files.");
            DriveServiceHelper driveServiceHelper = this.mDriveServiceHelper;
            if (driveServiceHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDriveServiceHelper");
                throw null;
            }
            // The view model wraps the helper; loadFiles() starts before the observers attach,
            // which works for LiveData because an observer receives the current value when it
            // becomes active.
            this.mViewModel = new DriveViewModel(driveServiceHelper);
            DriveViewModel driveViewModel = this.mViewModel;
            if (driveViewModel != null) {
                driveViewModel.driveServiceHelper.loadFiles();
            }
            DriveViewModel driveViewModel2 = this.mViewModel;
            if (driveViewModel2 != null) {
                LiveData backups = driveViewModel2.backupList;
                if (backups != null) {
                    // Both observers are bound to this activity's lifecycle, so they get updates
                    // only while it is started and are removed when it is destroyed.
                    backups.observe(this, new FileListObserver(this));
                }
            }
            DriveViewModel driveViewModel3 = this.mViewModel;
            if (driveViewModel3 != null) {
                LiveData driveState = driveViewModel3.networkState;
                if (driveState != null) {
                    driveState.observe(this, new ErrorStateObserver(this));
                }
            }
            Timber.d("check available space");
            DriveServiceHelper driveServiceHelper2 = this.mDriveServiceHelper;
            if (driveServiceHelper2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDriveServiceHelper");
                throw null;
            }
            // The quota query runs on the helper's executor, off the main thread; both listeners
            // use MAIN_THREAD so their handlers may touch views.
            Task quotaTask = Tasks.call(driveServiceHelper2.executor, new StorageQuotaCallable(driveServiceHelper2));
            ShowQuotaListener showQuotaListener = new ShowQuotaListener(this);
            Task quotaResult = quotaTask;
            Executor executor = TaskExecutors.MAIN_THREAD;
            quotaResult.addOnSuccessListener(executor, showQuotaListener);
            quotaResult.addOnFailureListener(executor, QueryFailureListener.INSTANCE);
            ((SwipeRefreshLayout) findViewById(R.id.swipe_refresh)).setOnRefreshListener(new HomeRefreshListener(this));
        }
        // Ask for a rating from the second launch on, at most once a day
        SharedPreferences prefs = getPrefs();
        Intrinsics.checkNotNullParameter(this, "mContext");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        // Once "dontshowagain" is true, none of the counters below change any more.
        if (!prefs.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            // Counts each launch that reaches this point; the first such launch also stores its
            // time as the start of the wait.
            long launchCount = prefs.getLong("launch_count", 0L) + 1;
            editor.putLong("launch_count", launchCount);
            long firstLaunch = prefs.getLong("date_firstlaunch", 0L);
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", firstLaunch);
            }
            // 86400000 ms is 24 hours. Example: a first launch at time T stores T; a second launch
            // at T+2h has count 2 but is too early; a third launch at T+25h passes both tests and
            // shows the dialog.
            if (launchCount >= 2 && System.currentTimeMillis() >= firstLaunch + 86400000) {
                MaterialAlertDialogBuilder rateBuilder = new MaterialAlertDialogBuilder(this);
                rateBuilder.setMessage(R.string.rating_dialog_text);
                // Declining only closes the dialog; the counters stay, so the prompt returns once
                // another day has passed.
                rateBuilder.setNegativeButton(R.string.dialog_not_rate_button, null);
                rateBuilder.setPositiveButton(R.string.rate_button, new MarketRateClickListener(this, editor));
                rateBuilder.show();
                // Restarting the wait from now puts the next prompt at least 24 hours away.
                editor.putLong("date_firstlaunch", System.currentTimeMillis());
            }
            // One asynchronous commit writes the count and the dates together, whether or not the
            // dialog was shown.
            editor.apply();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A "content_type" extra selects how the "url" extra is opened; without it nothing
            // further happens.
            String contentType = extras.getString("content_type");
            if (contentType != null) {
                Intrinsics.checkNotNullParameter(contentType, "text");
                if (TextUtils.isEmpty(contentType)) {
                    shareTarget = ShareTarget.MARKET;
                } else {
                    // Compares case-insensitively with the value of each of the first four
                    // ShareTarget constants; with no match the target falls back to MARKET, as an
                    // empty type does.
                    int index = 0;
                    while (true) {
                        if (index >= 4) {
                            shareTarget = ShareTarget.MARKET;
                            break;
                        }
                        shareTarget = ShareTarget.values()[index];
                        if (StringsKt.equals(contentType, shareTarget.value, true)) {
                            break;
                        }
                        index++;
                    }
                }
            }
            if (shareTarget != null) {
                // MARKET opens the pushed link directly, FACEBOOK prefers the Facebook app
                // Any other target does nothing.
                if (shareTarget != ShareTarget.MARKET) {
                    if (shareTarget != ShareTarget.FACEBOOK) {
                        return;
                    }
                    String string2 = extras.getString("url");
                    if (string2 != null) {
                        try {
                            // getPackageInfo throws when the Facebook app is absent, sending
                            // control to the catch, which opens the plain URL in a browser
                            // instead.
                            getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            // The URL is appended unencoded to the Facebook app's deep-link prefix
                            // as its href query.
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Intrinsics.stringPlus("fb://facewebmodal/f?href=", string2))).addCategory(Intent.CATEGORY_BROWSABLE));
                            return;
                        } catch (Exception notInstalled) {
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string2)).addCategory(Intent.CATEGORY_BROWSABLE));
                                return;
                            } catch (Exception ignored) {
                                // If no app can handle the plain URL either, the failure is
                                // dropped and nothing opens.
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
                // MARKET path: a missing "url" extra ends handling without starting anything.
                String url = extras.getString("url");
                if (url == null) {
                    return;
                }
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        getAdView().destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Reload the backup list after request 20 finished successfully
        if (requestCode == 20 && resultCode == RESULT_OK) {
            // Null when onCreate went to sign-in, in which case the result is ignored.
            DriveViewModel driveViewModel = this.mViewModel;
            if (driveViewModel != null) {
                driveViewModel.driveServiceHelper.loadFiles();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the toolbar gets no items from here; returning true
        // still lets the menu be displayed.
        Intrinsics.checkNotNullParameter(menu, "menu");
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Each branch ends at the shared drawer close below; unknown ids do nothing else.
        switch (item.getItemId()) {
            case R.id.nav_about:
                MaterialAlertDialogBuilder aboutBuilder = new MaterialAlertDialogBuilder(this);
                // The about dialog shows a custom layout with a single OK button that only
                // dismisses it.
                aboutBuilder.setView(R.layout.layout_about);
                aboutBuilder.setPositiveButton(android.R.string.ok, null);
                aboutBuilder.show();
                break;
            case R.id.nav_close:
                GoogleSignInOptions googleSignInOptions = this.signInOptions;
                // The field is final and set in the constructor, so this check never fails.
                Objects.requireNonNull(googleSignInOptions, "null reference");
                // Sign-out runs asynchronously; the activity starts SignInActivity and finishes
                // right away without waiting, leaving the two singleton listeners to receive the
                // outcome.
                Task<Void> signOut = GoogleSignIn.getClient(this, googleSignInOptions).signOut();
                if (signOut != null) {
                    Task<Void> signOutTask = signOut;
                    signOutTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, SignOutSuccessListener.INSTANCE);
                    signOutTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, SignOutFailureListener.INSTANCE);
                }
                startActivity(new Intent(this, SignInActivity.class));
                finish();
                break;
            case R.id.nav_like:
                MaterialAlertDialogBuilder likeBuilder = new MaterialAlertDialogBuilder(this);
                likeBuilder.setMessage(getString(R.string.rating_dialog_text));
                String rateText = getString(R.string.rate_button);
                // Unlike the launch-time prompt, this dialog's own code touches no rating counters
                // and can be opened any time from the drawer.
                PlayStoreRedirectListener rateListener = new PlayStoreRedirectListener(this);
                likeBuilder.setPositiveButton(rateText, rateListener);
                String notRateText = getString(R.string.dialog_not_rate_button);
                likeBuilder.setNegativeButton(notRateText, null);
                likeBuilder.show();
                break;
            case R.id.nav_privacy:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://privacy-policy.example/privacy_en.html"));
                // Without an app able to view the page, the exception is swallowed and the drawer
                // simply closes.
                try {
                    startActivity(intent);
                    break;
                } catch (ActivityNotFoundException notFound) {
                    break;
                }
            case R.id.nav_share:
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                // The share text is the share_friend string, a space, the store listing link built
                // from this package name, and a newline.
                String str = getString(R.string.share_friend) + " https://play.google.com/store/apps/details?id=" + getPackageName() + '\n';
                intent2.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                intent2.putExtra("android.intent.extra.TEXT", str);
                startActivity(Intent.createChooser(intent2, getString(R.string.share_with)));
                break;
            case R.id.nav_support:
                Intent intent3 = new Intent("android.intent.action.SEND");
                // The message/rfc822 type with an EXTRA_EMAIL recipient aims the chooser at email
                // apps; if starting it fails, a toast says no client is installed.
                intent3.setType("message/rfc822");
                intent3.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                intent3.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(intent3, getString(R.string.send_mail)));
                    break;
                } catch (ActivityNotFoundException noMailClient) {
                    UtilsKt.showToast(this, "There are no email clients installed.");
                    break;
                }
            default:
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        // The drawer is closed after any item, even when the activity is finishing after sign-out;
        // returning true marks the item as the selected one.
        return true;
    }

    /**
     * Kotlin Function1 used as the adapter's row callback; invoke only forwards to onRowClicked
     * and returns Unit.
     */
    public final class RowActionHandler extends Lambda<Unit> implements Function1<ModelBackup, Unit> {
        @Override
        public Unit invoke(ModelBackup modelBackup) {
            onRowClicked(modelBackup);
            return Unit.INSTANCE;
        }

        public void onRowClicked(ModelBackup modelBackup) {
            Intrinsics.checkNotNullParameter(modelBackup, "it");
            // The dialog reports the chosen position (0 for restore, 1 for delete) to its
            // listener, so this array's order decides which position each action gets.
            String[] strArr = {MainActivity.this.getString(R.string.restore), MainActivity.this.getString(R.string.action_delete)};
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(MainActivity.this);
            MainActivity mainActivity = MainActivity.this;
            // The listener holds both the activity and this backup, so each dialog acts on the
            // entry it was opened for.
            RestoreOrDeleteDialogListener listener = new RestoreOrDeleteDialogListener(mainActivity, modelBackup);
            builder.setItems(strArr, listener);
            builder.show();
        }

        RowActionHandler() {
            // Arity 1, matching Function1.
            super(1);
        }
    }
}
