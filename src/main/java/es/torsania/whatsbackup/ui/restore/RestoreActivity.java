/*
 * Lists the backups that can be restored for a ModelBackup passed in the launching intent, and
 * switches the screen between the list and a progress view while a restore runs. When the extra is
 * absent, onCreate closes the activity at once. Otherwise it builds the list, loads a banner ad,
 * connects the action button and may show a help dialog. The list and the RestoreViewModel are
 * only built once write-storage permission is held. setupBackupList requests that permission when
 * it is missing, and onRequestPermissionsResult calls it again on grant or finishes on refusal.
 * The Drive helper, dialog, preferences and ads are lazy fields created on first read.
 */
package es.torsania.whatsbackup.ui.restore;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import es.torsania.whatsbackup.R;
import app.backup.core.UtilsKt;
import app.restore.listeners.BackupButtonClickListener;
import app.restore.listeners.BackupListObserver;
import app.restore.listeners.FaqClickListener;
import app.restore.listeners.HelpDismissListener;
import app.restore.listeners.RestoreAnimationListener;
import app.restore.listeners.RestoreViewModel;
import app.restore.listeners.UploadStateObserver;
import app.ui.list.HeaderAdapter;
import app.drive.DriveServiceHelper;
import app.backup.model.Parent;
import app.backup.model.ModelBackup;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class RestoreActivity extends AppCompatActivity {
    /**
     * The view model
     */
    public RestoreViewModel viewModel;

    /**
     * RecyclerView Adapter
     */
    public HeaderAdapter backupAdapter;

    /**
     * Backup items
     */
    public List<Parent> backupItems;

    /**
     * Backup Model
     */
    public ModelBackup backupModel;


    /**
     * Because it is first read inside setupBackupList, the Drive helper is only built once the
     * storage permission has been granted.
     */
    public final Lazy<DriveServiceHelper> modelProvider = LazyKt.lazy(new Function0<DriveServiceHelper>() {
        @Override public DriveServiceHelper invoke() {
            return UtilsKt.createDriveServiceHelper(RestoreActivity.this);
        }
    });

    /**
     * The dialog is built once and reused, so the menu item and the first-run check show the same
     * instance. The OK button only closes it, while the neutral and negative buttons hand the
     * activity to listener classes.
     */
    public final Lazy<AlertDialog> helpDialog = LazyKt.lazy(new Function0<AlertDialog>() {
        @Override public AlertDialog invoke() {
            return new MaterialAlertDialogBuilder(RestoreActivity.this)
                    .setView(R.layout.layout_help)
                    .setTitle(R.string.title_instruc)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(R.string.more_info,
                            new FaqClickListener(RestoreActivity.this))
                    .setNegativeButton(R.string.no_show,
                            new HelpDismissListener(RestoreActivity.this))
                    .create();
        }
    });

    /**
     * This opens a private preferences file named after the package plus "_preferences"; it holds
     * the "ayuda" flag that onCreate reads.
     */
    public final Lazy<SharedPreferences> prefs = LazyKt.lazy(new Function0<SharedPreferences>() {
        @Override public SharedPreferences invoke() {
            final RestoreActivity context = RestoreActivity.this;
            return context.getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
    });

    // Instantiate an AdView object.
    public final Lazy<AdView> bannerAd = LazyKt.lazy(new Function0<AdView>() {
        @Override
        public AdView invoke() {
            // This banner has a fixed 50 dp height and is created on the first call to
            // getBannerAd.
            return new AdView(RestoreActivity.this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        }
    });

    public final Lazy<InterstitialAd> interstitialAd = LazyKt.lazy(new Function0<InterstitialAd>() {
        @Override
        public InterstitialAd invoke() {
            return new InterstitialAd(RestoreActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        }
    });

    /**
     * showProgress sets this to true and hideProgress sets it back to false; the class itself only
     * writes it.
     */
    public boolean inProgress;

    @Override
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_backup);
        // This is null when the intent carries no "ModelBackup" extra, and the else branch below
        // then finishes the activity without building any views.
        backupModel = (ModelBackup) getIntent().getSerializableExtra("ModelBackup");

        if (backupModel != null) {
            /* Get action bar */
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.restore);
            final TextView textInfo = findViewById(R.id.info);
            textInfo.setText(getString(R.string.choose_restore));
            // This can return without building anything when the storage permission is missing;
            // the list is then built later from onRequestPermissionsResult.
            setupBackupList();
            final LinearLayout adContainer = findViewById(R.id.banner_container);
            // Add the ad view to your activity layout
            adContainer.addView(getBannerAd());
            final AdListener adListener = new AdListener() {
                @Override
                public void onError(final Ad ad, final AdError adError) {
                    // Ad error callback: hide the banner container

                    final LinearLayout adContainer = findViewById(R.id.banner_container);
                    // On a load error the whole container is collapsed, so the empty banner takes
                    // up no space in the layout.
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(final Ad ad) {
                }

                @Override
                public void onAdClicked(final Ad ad) {
                }

                @Override
                public void onLoggingImpression(final Ad ad) {
                }
            };
            getBannerAd().loadAd(
                    getBannerAd().buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());

            /* Set up backup button */
            final MaterialButton backupButton = findViewById(R.id.button_backup);
            backupButton.setOnClickListener(new BackupButtonClickListener(this));
            /* Help dialog */
            final SharedPreferences prefs = this.prefs.getValue();
            // A missing key counts as true, so the help dialog keeps appearing on each creation
            // until false is stored under "ayuda".
            if (prefs.getBoolean("ayuda", true)) {
                helpDialog.getValue().show();
            }
        } else {
            finish();
        }
    }

    public final void setupBackupList() {
        // Without write access, this requests the permission under code 22 and returns; nothing
        // below runs until onRequestPermissionsResult calls this method again after a grant.
        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (check != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 22);
        } else {
            backupAdapter = new HeaderAdapter();
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            final RecyclerView recycle = findViewById(R.id.recycle);

            // A fixed size tells the RecyclerView that adapter changes do not alter its own
            // dimensions, so it can skip a relayout.
            recycle.setHasFixedSize(true);
            recycle.setLayoutManager(layoutManager);
            recycle.setAdapter(backupAdapter);

            /* Create view model */
            final DriveServiceHelper driveServiceHelper = modelProvider.getValue();
            // backupModel is set in onCreate before this method is first reached, so the view
            // model receives the non-null model from the intent.
            viewModel = new RestoreViewModel(this, backupModel, driveServiceHelper);

            /* Set up observers */
            viewModel.parentFolders.observe(this, new BackupListObserver(this));

            viewModel.getBackupStatus().observe(this, new UploadStateObserver(this));

        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // Returning true marks the home and help items as consumed, while any other id falls
        // through to the superclass.
        switch (id) {
            case android.R.id.home:
                /* Finish the activity and redirect to previous activity */
                finish();
                break;
            case R.id.menu_help:
                /* Show help dialog */
                helpDialog.getValue().show();
                break;
            default:
                /* Let the superclass handle other items */
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /* Backup progress */
    public final void showProgress() {
        // This hides the list, shows the progress container and turns the action button into a
        // cancel button with another tint; hideProgress reverses each of these steps.
        inProgress = true;

        final LinearLayout contentMain = findViewById(R.id.content_main);
        ViewKt.setVisible(contentMain, false);
        final ConstraintLayout containerProgress = findViewById(R.id.container_progress);
        ViewKt.setVisible(containerProgress, true);
        /* Change ok button to cancel */
        final MaterialButton backupButton = findViewById(R.id.button_backup);
        backupButton.setText(getString(android.R.string.cancel));
        backupButton.setBackgroundTintList(ContextCompat.getColorStateList(RestoreActivity.this, R.color.text_alphabet));

        /* Start the progress animation and listen to it */
        final LottieAnimationView animationView = findViewById(R.id.lottieAnimationView);
        animationView.playAnimation();
        // The listener is attached after playback starts and receives each frame update of the
        // animation.
        animationView.addAnimatorUpdateListener(new RestoreAnimationListener(this));
    }

    public final void hideProgress() {
        /* Update variables */
        inProgress = false;
        /* Restore cancel button to ok */
        final MaterialButton backupButton = findViewById(R.id.button_backup);
        // Text and tint go back to OK and the accent colour, matching the state that existed
        // before showProgress.
        backupButton.setText(getString(android.R.string.ok));
        backupButton.setBackgroundTintList(ContextCompat.getColorStateList(RestoreActivity.this, R.color.colorAccent));

        /* Hide progress layout and show content */
        final LinearLayout contentMain = findViewById(R.id.content_main);
        ViewKt.setVisible(contentMain, true);
        final ConstraintLayout containerProgress = findViewById(R.id.container_progress);
        ViewKt.setVisible(containerProgress, false);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        /* Inflate the menu. This adds items to the action bar if it is present. */
        getMenuInflater().inflate(R.menu.menu_restore, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The getters create the ads if they were never read, for example when onCreate finished
        // early, so in that case both are built here only to be destroyed.
        getBannerAd().destroy();
        getInterstitialAd().destroy();
        super.onDestroy();
    }

    public final AdView getBannerAd() {
        return bannerAd.getValue();
    }


    public final InterstitialAd getInterstitialAd() {
        return interstitialAd.getValue();
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only code 22, the one that setupBackupList uses, is handled here.
        if (permsRequestCode == 22) {
            // An empty results array, as returned for an interrupted request, counts as a refusal
            // and closes the activity, just like a denial does.
            final boolean writeAccepted = !(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (writeAccepted) {
                setupBackupList();
            } else {
                finish();
            }
        }
    }
}
