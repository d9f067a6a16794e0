/*
 * Lists the backup archives kept in Google Drive, creates new ones from chosen folders and
 * restores chosen parts of an archive into /sdcard/. A backup runs from the chooser result
 * (request 12) to ZipBackupTask, which writes cache/backup.zip and may encrypt it to backup.zip1,
 * and then to UploadTask or DriveUploadTask. A restore runs from the restore screen result
 * (request 13) through downloadBackup and DownloadTask to RestoreTask. The flags zipping,
 * restoreRun and refreshing are shared: tasks poll them to stop early, the stop button clears
 * them, and onPrepareOptionsMenu reads them. BackupListTask fills backups, then QuotaTask stores
 * quota figures in preferences for updateChartData.
 */
package es.torsania.whatsbackup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Property;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.ProgressView;

import es.torsania.whatsbackup.Utils.ActivityHelper;
import es.torsania.whatsbackup.Utils.BackupItem;
import es.torsania.whatsbackup.Utils.Encryptor;
import es.torsania.whatsbackup.Utils.FileCollector;
import es.torsania.whatsbackup.ui.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MainActivity extends BaseDriveActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private AlphaForegroundColorSpan alphaForegroundColorSpan;
    BackupListAdapter adapter;
    /**
     * Limits interstitials to one per cycle. UploadTask sets it at 30% progress, and a successful
     * zip, upload or restore resets it to false.
     */
    boolean adShown;
    private int actionBarSize;
    e_2 adView;
    private ListView listView;
    Context appContext;
    com.google.android.gms.ads.h interstitial;
    private Button button;
    private ProgressView colorsCircularProgress;
    private SharedPreferences prefs2;
    private com.facebook.ads.f fb_banner;
    private com.facebook.ads.s fb_interstitial;
    private RectF endRect;
    private ImageView iconView;
    private ProgressView linearColorsProgress;
    /**
     * Height of the header in pixels from R.dimen.header_height. getScrollY adds it to the offset
     * once the first list row has scrolled away.
     */
    private int mHeaderHeight;
    private TypedValue mTypedValue;
    PieChart mChart;
    private Toolbar toolbar;
    /**
     * Key from the restore screen's result. RestoreTask passes it to Encryptor only when
     * restoreEncrypted is true.
     */
    private String restoreKey;
    /**
     * Set once in the constructor to the title prefix that the upload tasks and the list query
     * build from literals of their own.
     */
    private final String backupPrefix;
    View mHeaderView;
    /**
     * Comes from the "encry" extra of the restore result. RestoreTask unboxes it to choose between
     * decrypting into backup.zip1 and reading backup.zip directly.
     */
    private Boolean restoreEncrypted;
    /**
     * Computed in onCreate as minus the header height plus the action bar height. A 300 px header
     * with a 56 px bar gives -244.
     */
    int mHeaderOffset;
    /**
     * True while a download or extraction runs. DownloadTask.onPostExecute reads it to decide
     * whether to start RestoreTask, and RestoreTask checks it before each entry and each chunk.
     * The stop button and a confirmed back press clear it.
     */
    boolean restoreRun;
    ProgressView uploaDeterminate;
    ProgressView determinateProgress;
    TextView mScrollViewItemDetails;
    private TextView mSideTitle;
    private RectF startRect;
    DownloadTask downloadTask;
    /**
     * Description stored with each uploaded archive. ZipBackupTask builds it as title-size_ for
     * each selected item, so items A of "1 MB" and B of "2 MB" give "A-1 MB_B-2 MB_".
     * BackupListTask reads it back, and the restore screen receives it as the "selected" extra.
     */
    private String mSideContent;
    AccelerateDecelerateInterpolator mSmoothInterpolator;
    private TextView statusText;
    private View placeholderView;
    /**
     * Items returned by the chooser or the restore screen. Only entries whose isSelected() is true
     * count: ZipBackupTask zips their folders, and RestoreTask extracts zip entries whose names
     * contain their titles.
     */
    private ArrayList<BackupItem> selectedItems;
    /**
     * Replaced with a new list on the background thread by each BackupListTask. List position p
     * maps to index p - 1 because of the placeholder header row.
     */
    ArrayList<BackupItem> backups;
    private int titleColor;
    /**
     * True from the start of zipping until an upload task finishes or is stopped. The zip and
     * upload tasks check it between files, chunks and API calls, and return null once it is false.
     */
    private boolean zipping;
    /**
     * True from refreshBackups until BackupListTask.onPostExecute. While it is set, the refresh
     * menu item stays disabled.
     */
    private boolean refreshing;
    private UploadTask uploadTask;
    private SpannableString ss1;
    private ZipBackupTask zipTask;
    /**
     * Set when the settings screen returns OK. The next onConnected then disconnects the client
     * and finishes the activity.
     */
    private boolean settingsChanged;
    /**
     * Makes only the first successful connection trigger a list refresh. Later reconnections leave
     * the list as it is.
     */
    private boolean firstLoad;

    /**
     * Called only from onCreate when the saveData preference is off, so fb_interstitial stays null
     * while data saving is on.
     */
    final void loadFbInterstitial(){
        this.fb_interstitial = new com.facebook.ads.s(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        this.fb_interstitial.a(new InterstitialAdListener(this));
        this.fb_interstitial.a();
    }
    /**
     * Tries the Facebook interstitial first and the AdMob one only as a fallback. Each branch
     * checks for null before calling into the ad object.
     */
    final void showInterstitial(){
        if(this.fb_interstitial != null && this.fb_interstitial.b()){

            this.fb_interstitial.c();
        }else if(this.interstitial != null && this.interstitial.a()){

            this.interstitial.b();
        }
    }
    /**
     * Uses interstitial without a null check, so the field must be assigned before this method is
     * called.
     */
    final void loadAdMobInterstitial(){

        c_2 adRequest = new c_2.a().a();
        this.interstitial.a(adRequest);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Bundle extras;
        String driveId;
        switch (requestCode) {
            // Starts the zip and upload pipeline with the items the user selected. Nothing happens
            // when the chooser returns no extras.
            case 12:
                if (resultCode == -1 && (extras = intent.getExtras()) != null) {
                    this.selectedItems = (ArrayList) extras.getSerializable("listaSelect");
                    this.listView.setEnabled(false);
                    // zipping must be true before the task starts, because ZipBackupTask returns
                    // null at its first check if the flag is false. The menu is invalidated so the
                    // refresh item gets disabled.
                    this.zipping = true;
                    invalidateOptionsMenu();
                    this.zipTask = new ZipBackupTask(this.appContext);
                    this.zipTask.execute(new String[0]);
                    this.mChart.setVisibility(4);
                    this.uploaDeterminate.a();
                    this.mSideTitle.setText(getString(R.string.stop));
                    showToast(getString(R.string.please_wait));
                    return;
                }
                return;
            // A restore needs the Drive file id, the key and the encrypted flag. Each is read here
            // from the extras before the download starts.
            case 13:
                if (resultCode == -1) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        this.selectedItems = (ArrayList) bundle.getSerializable("listaSelect");
                        this.listView.setEnabled(false);
                        driveId = (String) bundle.getSerializable("id");
                        this.restoreKey = (String) bundle.getSerializable("c");
                        this.restoreEncrypted = (Boolean) bundle.getSerializable("encry");
                        this.statusText.setText(getString(R.string.descargando));
                        this.mSideTitle.setText(getString(R.string.stop));
                        // downloadBackup sets restoreRun. DownloadTask.onPostExecute reads that
                        // flag to tell a finished download from one stopped by the user.
                        downloadBackup(driveId);
                        return;
                    }
                    return;
                }
                return;
            // Only records the change. The restart happens in onConnected.
            case 1111:
                if (resultCode == -1) {
                    this.settingsChanged = true;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Position 0 is the placeholder header, so it opens nothing. Other positions map to
        // backups[position - 1].
        if (position > 0) {
            intent = new Intent(this, RestoreActivity.class);
            intent.putExtra("selected", this.backups.get(position - 1).getDescription());
            intent.putExtra("id", this.backups.get(position - 1).getId());
            intent.putExtra("encry", this.backups.get(position - 1).isEncrypted());
            startActivityForResult(intent, 13);
        }
    }

    /**
     * Copies the contents of one Drive file into cache/backup.zip in the background, then hands
     * over to RestoreTask on the UI thread. The result is "ok" or null.
     */
    final class DownloadTask extends DriveAsyncTask<DriveId, Void, String> {
        /**
         * Listener passed to the Drive open call. downloadBackup supplies a DriveUploadListener
         * bound to the activity.
         */
        com.google.android.gms.drive.f.a listener;

        public DownloadTask(Context context, com.google.android.gms.drive.f.a listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected String runInBackground(DriveId... params) {
            // 268435456 opens the file read-only
            com.google.android.gms.drive.d.a contentsResult = (com.google.android.gms.drive.d.a) com.google.android.gms.drive.a.h.a(getApiClient(), params[0]).a(getApiClient(), 268435456, this.listener).a();
            String result;
            // null is returned when the contents cannot be opened or copied. onPostExecute then
            // reports a failed restore and does not extract anything.
            if (!contentsResult.b().e()) {
                result = null;
            } else {
                com.google.android.gms.drive.e contents = contentsResult.c();
                try {
                    InputStream inputStream = contents.b();
                    // Fixed path that is overwritten on each download. RestoreTask reads this same
                    // path afterwards.
                    java.io.File file = new java.io.File(MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip");
                    OutputStream outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    try {
                        while (true) {
                            int length = inputStream.read(buffer);
                            // read returns -1 at end of stream, and any result of zero or less
                            // ends the 1 KB copy loop.
                            if (length <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        inputStream.close();
                    }
                    result = "ok";
                } catch (IOException e) {
                    result = null;
                }
                // release the downloaded contents
                contents.a(getApiClient());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The stop or back button clears restoreRun while the download runs
            boolean stopped = !MainActivity.this.restoreRun;
            // Shows an interstitial only if none was shown earlier in this cycle.
            if (!MainActivity.this.adShown) {
                MainActivity.this.showInterstitial();
            }
            MainActivity.this.mChart.setVisibility(0);
            MainActivity.this.determinateProgress.b();
            MainActivity.this.uploaDeterminate.b();
            MainActivity.this.statusText.setText("");
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
            MainActivity.this.listView.setEnabled(true);
            // Cleared here for the UI. RestoreTask.onPreExecute sets it to true again before
            // extraction starts.
            MainActivity.this.restoreRun = false;
            MainActivity.this.invalidateOptionsMenu();
            // A null result means a failed download and only shows a toast. A download the user
            // stopped also starts nothing. Only a finished one continues to extraction.
            if (result == null) {
                MainActivity.this.showToast(MainActivity.this.getString(R.string.failed_restore));
            } else if (!stopped) {
                new RestoreTask(MainActivity.this.appContext).execute(new String[0]);
            }
        }
    }

    /**
     * Optionally decrypts the downloaded archive, then extracts the entries that match
     * selectedItems into /sdcard/. The result is "ok" or null.
     */
    private class RestoreTask extends AsyncTask<String, Void, String> {
        private String errorMessage;
        private Context context;

        public RestoreTask(Context context) {
            this.context = context;
        }

        /**
         * Compares canonical paths, adding a trailing separator to the folder. For folder /sdcard,
         * "/sdcard/x/a.db" passes and "/sdcard2/a" fails. An entry such as "../data/a" resolves
         * outside the folder and also fails.
         */
        private boolean isInsideFolder(java.io.File folder, java.io.File file) throws IOException {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(java.io.File.separator)) {
                base = base + java.io.File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        @Override
        protected String doInBackground(String... params) {
            String backupPath;
            // Encryptor is given backup.zip and then backup.zip1, and the extraction below reads
            // backup.zip1 whenever restoreEncrypted is true.
            if (MainActivity.this.restoreEncrypted) {
                try {
                    new Encryptor(MainActivity.this.restoreKey, this.context).process(MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip", MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip1");
                } catch (Exception e) {
                    // Kept so onPostExecute can show the exception text before the generic failure
                    // toast.
                    this.errorMessage = e.getMessage();
                    return null;
                }
            }
            if (MainActivity.this.restoreEncrypted) {
                backupPath = MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip1";
            } else {
                backupPath = MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip";
            }

            byte[] buffer = new byte[1024];
            ZipInputStream zis = null;
            FileOutputStream fos = null;
            try {
                // mkdir creates only the last level of Constants.folderPath, so the folders above
                // it must already exist.
                java.io.File f = new java.io.File(Constants.folderPath);
                if (!f.exists()) {
                    f.mkdir();
                }
                zis = new ZipInputStream(new FileInputStream(backupPath));
                ZipEntry ze = zis.getNextEntry();
                while (ze != null) {
                    // Checked once per entry, so stopping the restore takes effect at the next
                    // entry or the next 1 KB chunk.
                    if (!MainActivity.this.restoreRun) {
                        return null;
                    }
                    // An entry matches when the name of any selected item is a substring of the
                    // entry name. For example, "Data/Media/a.jpg" matches an item titled "Media".
                    boolean matched = false;
                    String fileName = ze.getName();
                    Iterator iterator = MainActivity.this.selectedItems.iterator();
                    while (iterator.hasNext()) {
                        BackupItem item = (BackupItem) iterator.next();
                        if (item.isSelected().booleanValue() && fileName.contains(item.getTitle())) {
                            matched = true;
                        }
                    }
                    // The entry name is resolved under /sdcard/, so an entry named
                    // "Data/Media/a.jpg" is written to /sdcard/Data/Media/a.jpg.
                    java.io.File newFile = new java.io.File("/sdcard/" + java.io.File.separator + fileName);
                    // Entries that are not selected, or that resolve outside /sdcard/, are skipped
                    // without reading their data. getNextEntry then moves past them.
                    if (matched && isInsideFolder(new java.io.File("/sdcard/"), newFile)) {
                        // Creates the entry's parent folders, because zip entries can name nested
                        // paths that do not exist yet.
                        new java.io.File(newFile.getParent()).mkdirs();
                        fos = new FileOutputStream(newFile);
                        while (true) {
                            int len = zis.read(buffer);
                            if (len <= 0) {
                                break;
                            } else if (MainActivity.this.restoreRun) {
                                fos.write(buffer, 0, len);
                            } else {
                                return null;
                            }
                        }
                        // Closed after each entry. The finally block closes whichever stream is
                        // still open after an early return.
                        fos.close();
                    }
                    ze = zis.getNextEntry();
                }
                zis.closeEntry();
                zis.close();
                // Deleted only after every entry is processed. On an early return or an exception
                // the file stays in the cache.
                new java.io.File(backupPath).delete();
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (zis != null) {
                        zis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cancellation, a decryption error or an IOException produce null.
            return "ok";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.mChart.setVisibility(4);
            MainActivity.this.linearColorsProgress.a();
            MainActivity.this.uploaDeterminate.a();
            MainActivity.this.restoreRun = true;
            MainActivity.this.invalidateOptionsMenu();
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.stop));
            MainActivity.this.statusText.setText(MainActivity.this.getString(R.string.text_descom));
            MainActivity.this.listView.setEnabled(false);
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.mChart.setVisibility(0);
            MainActivity.this.linearColorsProgress.b();
            if (!MainActivity.this.adShown) {
                MainActivity.this.showInterstitial();
            }
            MainActivity.this.uploaDeterminate.b();
            MainActivity.this.statusText.setText("");
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
            MainActivity.this.listView.setEnabled(true);
            MainActivity.this.restoreRun = false;
            MainActivity.this.invalidateOptionsMenu();
            if (result == null) {
                if (this.errorMessage != null) {
                    MainActivity.this.showToast(this.errorMessage);
                }
                MainActivity.this.showToast(MainActivity.this.getString(R.string.failed_restore));
                return;
            }
            MainActivity.this.adShown = false;
            MainActivity.this.showToast(MainActivity.this.getString(R.string.restaurar));
        }

        @Override
        protected void onCancelled() {
            cancel(true);
            MainActivity.this.statusText.setText("");
        }
    }

    /**
     * Zips the selected folders into cache/backup.zip, optionally encrypts the archive, then
     * starts one of the two upload tasks. zipping stays true throughout.
     */
    private class ZipBackupTask extends AsyncTask<String, Void, String> {
        private Context context;

        public ZipBackupTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            // Each selected folder is added to the collector, but the file list is then read from
            // the static FileCollector.paths rather than from this instance.
            FileCollector fast = new FileCollector();
            MainActivity.this.mSideContent = "";
            Iterator iterator = MainActivity.this.selectedItems.iterator();
            while (iterator.hasNext()) {
                BackupItem item = (BackupItem) iterator.next();
                if (item.isSelected().booleanValue()) {
                    MainActivity.this.mSideContent = MainActivity.this.mSideContent + item.getTitle() + "-" + item.getSize() + "_";
                    fast.add(new java.io.File("/sdcard/" + item.getTitle()));
                }
            }
            byte[] buffer = new byte[1024];
            ZipOutputStream zipOutput = null;
            FileInputStream zipInput = null;
            try {
                // Entries are stored under the name of the source folder
                String parentFolder;
                try {
                    // Takes the text after the last slash. "/sdcard/Data" gives "Data". A path
                    // without a slash gives lastIndexOf -1, so substring(0) returns the whole
                    // string.
                    parentFolder = Constants.folderPath.substring(Constants.folderPath.lastIndexOf("/") + 1, Constants.folderPath.length());
                } catch (Exception e) {
                    parentFolder = Constants.folderPath;
                }
                // Overwrites any earlier archive at this path. DownloadTask uses the same cache
                // file name.
                FileOutputStream outputZipFile = new FileOutputStream(MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip");
                zipOutput = new ZipOutputStream(outputZipFile);
                Iterator pathIterator = FileCollector.paths.iterator();
                while (pathIterator.hasNext()) {
                    String path = (String) pathIterator.next();
                    // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so
                    // the UI reset happens there or in onClick.
                    if (!MainActivity.this.zipping) {
                        cancel(true);
                        return null;
                    }
                    // Entries are named parentFolder/path, and each file is read from
                    // Constants.folderPath/path. The collected paths are therefore expected to be
                    // relative to that folder.
                    zipOutput.putNextEntry(new ZipEntry(parentFolder + java.io.File.separator + path));
                    try {
                        zipInput = new FileInputStream(Constants.folderPath + java.io.File.separator + path);
                        while (true) {
                            int read = zipInput.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            if (!MainActivity.this.zipping) {
                                cancel(true);
                                return null;
                            }
                            zipOutput.write(buffer, 0, read);
                        }
                    } finally {
                        zipInput.close();
                    }
                }
                // putNextEntry closes the previous entry by itself, so only the last entry is
                // closed explicitly.
                zipOutput.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // Closing the ZipOutputStream writes the archive's central directory. Without
                    // it the zip cannot be read.
                    zipOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Encrypts with the key stored under "c". The "cifrar" preference is read again later
            // to pick backup.zip1 as the upload file and to mark the upload as encrypted, so it
            // must not change in between.
            if (MainActivity.this.prefs2.getBoolean("cifrar", false)) {
                try {
                    new Encryptor(MainActivity.this.prefs2.getString("c", null), this.context).process(2, MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip", MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip1");
                } catch (Exception e5) {
                    return null;
                }
            }
            return "ok";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.statusText.setText(MainActivity.this.getString(R.string.text_comprim));
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.showInterstitial();
            MainActivity.this.listView.setEnabled(true);
            if (result == null) {
                MainActivity.this.zipping = false;
                MainActivity.this.invalidateOptionsMenu();
                MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
                MainActivity.this.mChart.setVisibility(0);
                MainActivity.this.uploaDeterminate.b();
                MainActivity.this.statusText.setText("");
                MainActivity.this.showToast("Error while creating the file.");
                return;
            }
            MainActivity.this.adShown = false;
            MainActivity.this.listView.setEnabled(false);
            MainActivity.this.zipping = true;
            // With no active network or with "asincro" enabled, the archive goes through
            // DriveUploadTask and the Drive client. Otherwise UploadTask uploads it through the
            // REST API.
            if (!MainActivity.this.isNetworkConnected() || MainActivity.this.prefs2.getBoolean("asincro", false)) {
                new DriveUploadTask(this.context).execute(new String[]{MainActivity.this.getCacheDir().getAbsolutePath() + "/" + (MainActivity.this.prefs2.getBoolean("cifrar", false) ? "backup.zip1" : "backup.zip")});
                MainActivity.this.linearColorsProgress.a();
            } else {
                new UploadTask().execute(new String[]{MainActivity.this.getCacheDir().getAbsolutePath() + "/" + (MainActivity.this.prefs2.getBoolean("cifrar", false) ? "backup.zip1" : "backup.zip")});
            }
            MainActivity.this.statusText.setText(MainActivity.this.getString(R.string.text_subiendo));
        }

        @Override
        protected void onCancelled() {
            cancel(true);
            MainActivity.this.statusText.setText("");
        }
    }

    /**
     * Uploads the archive with the Drive REST client under the drive.file scope and reports
     * percent progress. The result is "ok", or null on IOException or stop.
     */
    public class UploadTask extends AsyncTask<String, Integer, String> {
        com.google.api.a.b.d.c uploader;
        File uploadedFile = null;

        /**
         * Publishes progress only in the MEDIA_IN_PROGRESS state. The value is multiplied by 100
         * and rounded, so 0.347 becomes 35.
         */
        class UploadProgressListener implements com.google.api.a.b.d.d {
            @Override
            public void a(com.google.api.a.b.d.c uploader) throws IOException {
                switch (uploader.b()) {
                    case MEDIA_IN_PROGRESS:
                        UploadTask.this.publishProgress(new Integer[]{Integer.valueOf((int) Math.round(uploader.c() * 100.0d))});
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                if (!MainActivity.this.zipping) {
                    cancel(true);
                    return null;
                }
                com.google.api.a.b.b.a.b.a.a credential = com.google.api.a.b.b.a.b.a.a.a(MainActivity.this, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
                // Signs in as the account chosen by the base activity. Every REST task in this
                // file builds its client the same way.
                credential.a(MainActivity.this.accountName);
                Drive drive = new Drive.Builder(MainActivity.this.httpTransport, MainActivity.this.jsonFactory, credential).setApplicationName("WhatsBackup").build();
                java.io.File outputFile = new java.io.File(params[0]);
                java.io.File uploadFile = new java.io.File(outputFile.getPath());
                if (!MainActivity.this.zipping) {
                    cancel(true);
                    return null;
                }
                long timestamp = System.currentTimeMillis();
                com.google.api.a.c.f mediaContent = new com.google.api.a.c.f("application/zip", uploadFile);
                // The title is the prefix plus formatDate. BackupListTask finds archives by
                // searching titles for that prefix.
                String title = new StringBuilder().append("whatsbackup-").append(MainActivity.this.formatDate(new Date(timestamp))).toString();
                String mimeType = "application/zip";
                File body = new File();
                body.setTitle(title);
                body.setMimeType(mimeType);
                body.setDescription(MainActivity.this.mSideContent);
                // Adds a private "encry" property. BackupListTask marks a file as encrypted when
                // it has any properties at all.
                if (MainActivity.this.prefs2.getBoolean("cifrar", false)) {
                    List<Property> properti = new ArrayList<>();
                    Property prop = new Property();
                    prop.setKey("encry").setValue("yes").setVisibility("PRIVATE");
                    properti.add(prop);
                    body.setProperties(properti);
                }
                // Larger files are uploaded in chunks so progress can be shown
                if (uploadFile.length() > 5242880L) {
                    Drive.Files.Insert insert = drive.files().insert(body, mediaContent);
                    this.uploader = insert.getMediaHttpUploader();
                    if (!MainActivity.this.zipping) {
                        cancel(true);
                        return null;
                    }
                    this.uploader.a(false);
                    this.uploader.a(new UploadProgressListener());
                    this.uploadedFile = insert.execute();
                    if (!MainActivity.this.zipping) {
                        cancel(true);
                        return null;
                    }
                } else {
                    this.uploadedFile = drive.files().insert(body, mediaContent).execute();
                }
                // The local archive is removed only after a successful insert. An IOException
                // leaves it in the cache.
                outputFile.delete();
                SystemClock.sleep(3000);
                return "ok";
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (!MainActivity.this.zipping) {
                cancel(true);
            }
            if (!MainActivity.this.adShown && values[0].intValue() >= 30) {
                MainActivity.this.adShown = true;
                MainActivity.this.showInterstitial();
            }
            MainActivity.this.determinateProgress.setProgress(((float) values[0].intValue()) / 100.0f);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MainActivity.this.determinateProgress.setProgress(0.0f);
            MainActivity.this.determinateProgress.a();
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.listView.setEnabled(true);
            MainActivity.this.determinateProgress.b();
            MainActivity.this.zipping = false;
            MainActivity.this.adShown = false;
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
            MainActivity.this.mChart.setVisibility(0);
            MainActivity.this.uploaDeterminate.b();
            MainActivity.this.statusText.setText("");
            MainActivity.this.invalidateOptionsMenu();
            if (result == null) {
                MainActivity.this.showToast("Error while creating the file.");
                return;
            }
            MainActivity.this.refreshBackups();
            MainActivity.this.showToast("Backup created: " + this.uploadedFile.getTitle());
            if (!MainActivity.this.zipping) {
            }
        }

        @Override
        protected void onCancelled() {
            cancel(true);
            MainActivity.this.listView.setEnabled(true);
            MainActivity.this.determinateProgress.b();
            MainActivity.this.zipping = false;
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
            MainActivity.this.mChart.setVisibility(0);
            MainActivity.this.uploaDeterminate.b();
            MainActivity.this.statusText.setText("");
            MainActivity.this.zipping = false;
            MainActivity.this.invalidateOptionsMenu();
        }
    }

    /**
     * Stores the account name, total quota and used quota in preferences, then redraws the chart.
     * An IOException is swallowed and "ok" is still returned, so the chart redraws with the
     * previously stored values.
     */
    public class QuotaTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                com.google.api.a.b.b.a.b.a.a credential = com.google.api.a.b.b.a.b.a.a.a(MainActivity.this, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
                credential.a(MainActivity.this.accountName);
                Drive drive = new Drive.Builder(MainActivity.this.httpTransport, MainActivity.this.jsonFactory, credential).setApplicationName("WhatsBackup").build();
                About abous = drive.about().get().execute();
                MainActivity.this.prefs2.edit().putString("google_name", abous.getName()).commit();
                MainActivity.this.prefs2.edit().putLong("drive_total", abous.getQuotaBytesTotal()).commit();
                MainActivity.this.prefs2.edit().putLong("drive_used", abous.getQuotaBytesUsedAggregate()).commit();
            } catch (IOException e) {
            }
            return "ok";
        }

        @Override
        protected void onPostExecute(String s) {
            MainActivity.this.updateChartData();
        }
    }

    /**
     * Queries Drive for files whose title contains the prefix and turns each into a BackupItem. It
     * sums their sizes into the "backup_used" preference, which the chart reads.
     */
    public class BackupListTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            com.google.api.a.b.b.a.b.a.a credential = com.google.api.a.b.b.a.b.a.a.a(MainActivity.this, Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));
            credential.a(MainActivity.this.accountName);
            Drive drive = new Drive.Builder(MainActivity.this.httpTransport, MainActivity.this.jsonFactory, credential).setApplicationName("WhatsBackup").build();
            try {
                FileList fetchedList = drive.files().list().setQ("title contains 'whatsbackup-'").execute();
                List<File> driveFileList = new ArrayList<>();
                driveFileList.addAll(fetchedList.getItems());
                // A fresh list is assigned here. The adapter reads it only in onPostExecute, after
                // this method returns.
                MainActivity.this.backups = new ArrayList<>();
                long totalUsed = 0;
                boolean autofileFetched = false;
                for (int i = 0; i < driveFileList.size(); i++) {
                    BackupItem item = new BackupItem();
                    // Only the first automatic backup is listed
                    if (driveFileList.get(i).getTitle().equalsIgnoreCase("whatsbackup-auto")) {
                        if (!autofileFetched) {
                            item.setTitle(driveFileList.get(i).getTitle());
                            item.setSize(BackupListAdapter.formatFileSize(driveFileList.get(i).getFileSize().longValue()));
                            item.setDescription(driveFileList.get(i).getDescription());
                            item.setId(driveFileList.get(i).getId());
                            item.setCreatedDate(new Date(driveFileList.get(i).getCreatedDate().a()));
                            // Any non-null property list counts as encrypted, which matches the
                            // single "encry" property the upload tasks add.
                            item.setEncrypted(Boolean.valueOf(driveFileList.get(i).getProperties() != null));
                            // Only listed files are counted, so automatic backups after the first
                            // add nothing to the total.
                            totalUsed += driveFileList.get(i).getFileSize().longValue();
                            MainActivity.this.backups.add(item);
                            autofileFetched = true;
                        }
                    } else {
                        item.setTitle(driveFileList.get(i).getTitle());
                        item.setSize(BackupListAdapter.formatFileSize(driveFileList.get(i).getFileSize().longValue()));
                        item.setDescription(driveFileList.get(i).getDescription());
                        item.setId(driveFileList.get(i).getId());
                        item.setCreatedDate(new Date(driveFileList.get(i).getCreatedDate().a()));
                        item.setEncrypted(Boolean.valueOf(driveFileList.get(i).getProperties() != null));
                        totalUsed += driveFileList.get(i).getFileSize().longValue();
                        MainActivity.this.backups.add(item);
                    }
                }
                MainActivity.this.prefs2.edit().putLong("backup_used", totalUsed).commit();
                return "ok";
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query, so old rows disappear while the list loads.
            MainActivity.this.adapter.clear();
        }

        @Override
        protected void onPostExecute(String result) {
            MainActivity.this.refreshing = false;
            MainActivity.this.colorsCircularProgress.b();
            MainActivity.this.invalidateOptionsMenu();
            if (result == null) {
                MainActivity.this.showToast(MainActivity.this.getString(R.string.error_conexion));
                MainActivity.this.mScrollViewItemDetails.setVisibility(0);
                return;
            }
            MainActivity.this.mScrollViewItemDetails.setVisibility(8);
            if (MainActivity.this.backups == null || MainActivity.this.backups.size() <= 0) {
                MainActivity.this.prefs2.edit().putLong("backup_used", 0).commit();
                MainActivity.this.mScrollViewItemDetails.setVisibility(0);
                return;
            }
            MainActivity.this.mScrollViewItemDetails.setVisibility(8);
            MainActivity.this.adapter.addAll(MainActivity.this.backups);
            MainActivity.this.adapter.notifyDataSetChanged();
            new java.io.File(MainActivity.this.getCacheDir().getAbsolutePath() + "/backup.zip").delete();
            new QuotaTask().execute(new String[0]);
        }
    }

    /**
     * Writes the archive into new Drive contents and creates it in the root folder. It returns
     * null if zipping is cleared at any step, if the copy fails or if any result is unsuccessful.
     */
    public class DriveUploadTask extends DriveAsyncTask<String, Void, com.google.android.gms.drive.k> {
        public DriveUploadTask(Context context) {
            super(context);
        }

        @Override
        protected com.google.android.gms.drive.k runInBackground(String... params) {
            com.google.android.gms.drive.k file = null;
            // Asks the Drive client for new contents. When that fails, the method returns null
            // without reading the local file.
            com.google.android.gms.drive.d.a driveContentsResult = (com.google.android.gms.drive.d.a) com.google.android.gms.drive.a.h.a(getApiClient()).a();
            if (driveContentsResult.b().e()) {
                com.google.android.gms.drive.e driveContents = driveContentsResult.c();
                OutputStream outputStream = driveContents.c();
                try {
                    String filetoupload = params[0];

                    FileInputStream finp = new FileInputStream(new java.io.File(filetoupload));
                    byte[] buffer = new byte[1024];
                    try {
                        while (true) {
                            int length = finp.read(buffer);
                            if (length <= 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, length);
                            // Checked after each 1 KB write, so a stop abandons the contents
                            // before any file is created in Drive.
                            if (!MainActivity.this.zipping) {
                                return null;
                            }
                        }
                    } finally {
                        finp.close();
                    }
                    outputStream.flush();
                    outputStream.close();

                    // The local archive is deleted as soon as its bytes are copied into the Drive
                    // contents, before the file is created.
                    new java.io.File(filetoupload).delete();
                } catch (IOException e1) {
                    return null;
                }
                long timestamp = System.currentTimeMillis();
                if (MainActivity.this.zipping) {
                    com.google.android.gms.drive.m.a metadata = new com.google.android.gms.drive.m.a();
                    metadata.c("whatsbackup-" + MainActivity.this.formatDate(new Date(timestamp))).b("application/zip").a(MainActivity.this.mSideContent);
                    if (MainActivity.this.prefs2.getBoolean("cifrar", false)) {
                        // Mirrors the "encry" property of UploadTask, so BackupListTask sees a
                        // non-null property list for this file too.
                        metadata.a(new CustomPropertyKey("encry", 1), "yes");
                    }
                    if (MainActivity.this.zipping) {
                        com.google.android.gms.drive.g rootFolder = com.google.android.gms.drive.a.h.b(getApiClient());
                        if (MainActivity.this.zipping) {
                            com.google.android.gms.drive.g.a res = (com.google.android.gms.drive.g.a) rootFolder.a(getApiClient(), metadata.a(), driveContents).a();
                            if (MainActivity.this.zipping) {
                                if (res.b().e()) {
                                    if (MainActivity.this.zipping) {
                                        com.google.android.gms.drive.i.a metadataResult = (com.google.android.gms.drive.i.a) res.a().a(getApiClient()).a();
                                        if (MainActivity.this.zipping) {
                                            if (metadataResult.b().e()) {
                                                // Set only when zipping is still true and the create
                                                // and metadata calls both succeeded. Every other
                                                // path returns null.
                                                file = metadataResult.a();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return file;
        }

        @Override
        protected void onPostExecute(com.google.android.gms.drive.k result) {
            super.onPostExecute(result);
            MainActivity.this.listView.setEnabled(true);
            MainActivity.this.mSideTitle.setText(MainActivity.this.getString(R.string.button_backup));
            MainActivity.this.zipping = false;
            MainActivity.this.invalidateOptionsMenu();
            MainActivity.this.linearColorsProgress.b();
            MainActivity.this.mChart.setVisibility(0);
            MainActivity.this.uploaDeterminate.b();
            MainActivity.this.statusText.setText("");
            if (result == null) {
                MainActivity.this.showToast("Error while creating the file.");
                return;
            }
            MainActivity.this.showToast("Uploading in background: " + result.b());

            MainActivity.this.refreshBackups();
        }
    }

    /**
     * Sets the idle state: no zip, restore or refresh running, and an empty selection. Also sets
     * firstLoad, so the first connection loads the list.
     */
    public MainActivity() {
        this.backupPrefix = "whatsbackup-";
        this.startRect = new RectF();
        this.endRect = new RectF();
        this.mTypedValue = new TypedValue();
        this.zipping = false;
        this.restoreRun = false;
        this.refreshing = false;
        this.selectedItems = new ArrayList<>();
        this.mSideContent = "";
        this.settingsChanged = false;
        this.firstLoad = true;
        this.adShown = false;
        this.restoreKey = "";
        this.restoreEncrypted = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.appContext = getApplicationContext();

        // Must be assigned before setupChart, because updateChartData reads the stored quota
        // values from prefs2.
        prefs2 = PreferenceManager.getDefaultSharedPreferences(appContext);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        this.mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        this.colorsCircularProgress = (ProgressView) findViewById(R.id.progress_pv_circular_inout_colors);
        this.uploaDeterminate = (ProgressView) findViewById(R.id.progress_pv_circular_upload);
        this.determinateProgress = (ProgressView) findViewById(R.id.progress_pv_linear_determinate);
        this.linearColorsProgress = (ProgressView) findViewById(R.id.progress_pv_linear_colors);
        this.mHeaderOffset = (-this.mHeaderHeight) + getActionBarSize();
        this.listView = (ListView) findViewById(R.id.listview);
        this.mHeaderView = findViewById(R.id.header);
        this.mScrollViewItemDetails = (TextView) findViewById(R.id.no_list);
        // mSideTitle and button are the same view, R.id.b_new_backup. Its text switches between
        // the backup and stop labels while it serves as the start and stop control.
        this.mSideTitle = (TextView) findViewById(R.id.b_new_backup);
        this.button = (Button) findViewById(R.id.b_new_backup);
        this.statusText = (TextView) findViewById(R.id.text_estado);
        this.mChart = (PieChart) findViewById(R.id.header_logo);
        setupChart();
        this.titleColor = getResources().getColor(R.color.actionbar_title_color);
        this.ss1 = new SpannableString(getString(R.string.app_name));
        this.alphaForegroundColorSpan = new AlphaForegroundColorSpan(this.titleColor);
        setupList();
        this.button.setOnClickListener(this);

        // With "saveData" on, no banner or Facebook interstitial is created, and fb_interstitial
        // stays null.
        if(!prefs2.getBoolean("saveData", false)) {
            this.fb_banner = new com.facebook.ads.f(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.e.c);
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_view);
            adContainer.addView(this.fb_banner);
            this.fb_banner.setAdListener(new BannerAdListener(this, adContainer));
            this.fb_banner.a();
            loadFbInterstitial();
        }
        // Force the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on a private platform field. If the field is missing or blocked, the
            // exception is swallowed and the menu key behaves as the device reports.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // Applied only on API 19 and later, where the window flag used by setTranslucentStatus is
        // available.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        com.c.a.a tintManager = new com.c.a.a(this);
        tintManager.a(true);
        tintManager.a(R.color.mi_blue);
        colorsCircularProgress.a();
        ActivityHelper.attach(this, e());

    }

    @Override
    public void onConnected(Bundle savedInstanceState) {
        super.onConnected(savedInstanceState);
        // Settings were changed: drop the connection and close
        if (this.settingsChanged) {
            getGoogleApiClient().d();
            finish();
        }
        // connecting belongs to the base activity. It is cleared before the menu is invalidated,
        // so the refresh item can be enabled again.
        this.connecting = false;
        invalidateOptionsMenu();
        if (this.firstLoad) {
            refreshBackups();
        }
        this.firstLoad = false;
    }

    /**
     * Sets refreshing and invalidates the menu before the task starts, so the refresh item is
     * disabled at once. BackupListTask.onPostExecute clears the flag.
     */
    private void refreshBackups() {
        this.refreshing = true;
        invalidateOptionsMenu();
        new BackupListTask().execute(new String[0]);
        this.colorsCircularProgress.a();
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Styles the pie chart once, then draws it from the preference values stored by earlier runs.
     * On the very first run they all read as 0.
     */
    private void setupChart() {
        this.mChart.setDescription("");
        this.mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
        this.mChart.setUsePercentValues(true);
        this.mChart.setDragDecelerationFrictionCoef(0.95f);
        this.mChart.setDrawHoleEnabled(true);
        this.mChart.setHoleColorTransparent(true);
        this.mChart.setDrawSliceText(true);
        this.mChart.setCenterTextWordWrapEnabled(true);
        this.mChart.setTransparentCircleColor(-1);
        this.mChart.setTransparentCircleAlpha(110);
        this.mChart.setHoleRadius(33.0f);
        this.mChart.setTransparentCircleRadius(36.0f);
        this.mChart.setDrawCenterText(true);
        this.mChart.setRotationAngle(0.0f);
        this.mChart.setRotationEnabled(true);
        this.mChart.setCenterText("Google Drive");
        updateChartData();
    }

    /**
     * Builds three slices: other Drive usage (drive_used minus backup_used), backups (backup_used)
     * and free space (drive_total minus drive_used). With 15 GB total, 6 GB used and 1 GB of
     * backups, the slices are 5, 1 and 9 GB. Percent mode shows them as shares of the whole.
     */
    private void updateChartData() {
        long totalDriveUsed = this.prefs2.getLong("backup_used", 0);
        long totalDriveSize = this.prefs2.getLong("drive_total", 0);
        long totalUsed = this.prefs2.getLong("drive_used", 0);
        ArrayList<com.github.mikephil.charting.b.f> data = new ArrayList<>();
        data.add(new com.github.mikephil.charting.b.f((float) totalUsed - totalDriveUsed, 0));
        data.add(new com.github.mikephil.charting.b.f(totalDriveUsed, 1));
        data.add(new com.github.mikephil.charting.b.f((float) totalDriveSize - totalUsed, 2));
        ArrayList<String> labels = new ArrayList<>();
        labels.add(BackupListAdapter.formatFileSize(totalUsed - totalDriveUsed));
        labels.add(BackupListAdapter.formatFileSize(totalDriveUsed));
        labels.add(BackupListAdapter.formatFileSize(totalDriveSize - totalUsed));
        com.github.mikephil.charting.b.j dataSet = new com.github.mikephil.charting.b.j(data, "");
        dataSet.b(3.0f);
        dataSet.c(5.0f);
        // Colors are matched to slices and legend labels by position, so these three lists must
        // stay in the same order.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Integer.valueOf(getResources().getColor(R.color.rojo)));
        colors.add(Integer.valueOf(getResources().getColor(R.color.amarillo)));
        colors.add(Integer.valueOf(getResources().getColor(R.color.verde)));
        dataSet.a(colors);
        com.github.mikephil.charting.b.i chartData = new com.github.mikephil.charting.b.i(labels, dataSet);
        chartData.a(new com.github.mikephil.charting.f.c());
        chartData.a(10.0f);
        chartData.b(-1);
        chartData.a(false);
        com.github.mikephil.charting.a.c chartLegend = this.mChart.getLegend();
        ArrayList<String> legendLabels = new ArrayList<>();
        legendLabels.add(getString(R.string.used));
        legendLabels.add(getString(R.string.whatsbackup));
        legendLabels.add(getString(R.string.available));
        chartLegend.a(com.github.mikephil.charting.a.c.c_2.BELOW_CHART_CENTER);
        chartLegend.a(colors, legendLabels);
        this.mChart.setData(chartData);
        this.mChart.a(900, 900);
        this.mChart.a((com.github.mikephil.charting.c.a[]) null);
        this.mChart.invalidate();
    }

    /**
     * Adds the header before setAdapter, which ListView requires on older platform versions. That
     * header is why list positions are one ahead of backups indices.
     */
    private void setupList() {
        this.adapter = new BackupListAdapter(this);
        this.listView.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        this.placeholderView = getLayoutInflater().inflate(R.layout.view_header_placeholder, this.listView, false);
        this.listView.addHeaderView(this.placeholderView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        registerForContextMenu(this.listView);
        this.listView.setOnScrollListener(new ScrollListener(this));
    }

    /**
     * Estimates the scroll distance, treating every row as the height of the first visible child.
     * With first position 3, rows of 100 px, a top of -20 and a 300 px header, it returns 300 +
     * 300 + 20 = 620. It returns 0 when no child is laid out.
     */
    public int getScrollY(AbsListView view) {
        int itemHeight;
        View c = view.getChildAt(0);
        int scrollOffset = 0;
        if (c != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            if (firstVisiblePosition >= 1) {
                itemHeight = this.mHeaderHeight;
            } else {
                itemHeight = 0;
            }
            int top = -c.getTop();
            scrollOffset = ((c.getHeight() * firstVisiblePosition) + itemHeight) + top;
        }
        return scrollOffset;
    }

    /**
     * clamp(1.5, 0, 1) gives 1, and clamp(-2, 0, 1) gives 0.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(Math.min(value, max), min);
    }

    /**
     * Interpolates the old view's scale toward the new view's size by mix. With widths 200 and 100
     * and a mix of 0.5, xScale is 1 + 0.5 × (0.5 − 1) = 0.75. xTranslation is the difference of
     * the two vertical centres multiplied by mix.
     */
    private void animateHeader(View oldZoomView, View newZoomView, float mix) {
        boundsOf(startRect, oldZoomView);
        boundsOf(endRect, newZoomView);
        float xScale = 1.0f + ((mix) * ((endRect.width() / startRect.width()) - 1.0f));
        float yScale = 1.0f + ((mix) * ((endRect.height() / startRect.height()) - 1.0f));
        float xTranslation = 0.5f * ((endRect.top + endRect.bottom - startRect.top - startRect.bottom) * (mix));
        com.b.a.a_2.c(oldZoomView, xTranslation - com.b.a.a_2.a(this.mHeaderView));
        com.b.a.a_2.a(oldZoomView, xScale);
        com.b.a.a_2.b(oldZoomView, yScale);
    }

    /**
     * Fills the rect the caller passes in and returns it, so startRect and endRect are reused on
     * every call.
     */
    private RectF boundsOf(RectF rect, View v) {
        rect.set((float) v.getLeft(), (float) v.getTop(), (float) v.getRight(), (float) v.getBottom());
        return rect;
    }

    final ImageView getIconView() {
        return this.iconView;
    }

    /**
     * Caches the first non-zero result. Above API 11 it resolves the platform attribute, otherwise
     * the app's own attribute. A value that resolves to 0 is computed again on the next call.
     */
    @TargetApi(11)
    public int getActionBarSize() {
        if (this.actionBarSize != 0) {
            return this.actionBarSize;
        } else if (Build.VERSION.SDK_INT > 11) {
            getTheme().resolveAttribute(android.R.attr.actionBarSize, this.mTypedValue, true);
        } else {
            getTheme().resolveAttribute(R.attr.actionBarSize, this.mTypedValue, true);
        }
        this.actionBarSize = TypedValue.complexToDimensionPixelSize(this.mTypedValue.data, getResources().getDisplayMetrics());
        return this.actionBarSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the first item of menu_main is affected. It is disabled while any backup, restore,
        // refresh or connection is in progress.
        if (this.zipping || this.restoreRun || this.refreshing || this.connecting) {
            menu.getItem(0).setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshBackups();
                break;

            case R.id.ajustes:
                Intent ajustes = new Intent(this, Ajustes.class);
                startActivityForResult(ajustes, 1111);
                break;

            case R.id.action_help:
                // The b callback opens a web page through ACTION_VIEW. The a callback only
                // dismisses the dialog.
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    public void a(com.rey.material.app.e fragment) {
                        super.a(fragment);
                    }

                    @Override
                    public void b(com.rey.material.app.e fragment) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("https://www.whatsapp.com/faq/android/20887921"));
                        MainActivity.this.startActivity(intent);
                        super.b(fragment);
                    }
                };
                builder.d(getString(R.string.instru)).a(getString(R.string.title_instruc)).b(getString(android.R.string.ok)).c(getString(R.string.more_info));
                com.rey.material.app.e simpleDialog = com.rey.material.app.e.a(builder);
                simpleDialog.a(e(), null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (this.exitPending) {
            this.restoreRun = false;
            invalidateOptionsMenu();
            super.onBackPressed();
            return;
        }
        showInterstitial();
        this.exitPending = true;
        new Handler().postDelayed(new ActivityRunnable(this), 2000);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.listview) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Position 0 is the placeholder header, so list positions are one ahead of indices in
            // backups. The header gets no menu.
            if (info.position <= 0) {
                return;
            }
            menu.setHeaderTitle(this.backups.get(info.position - 1).getTitle());
            // Item ids are the array indexes. onContextItemSelected treats id 0 as restore and id
            // 1 as delete.
            String[] menuItems = getResources().getStringArray(R.array.menu);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(0, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();
        // Read before the switch and captured as final, so the delete dialog's callback removes
        // the same Drive file that the menu was opened for.
        final String fileId = this.backups.get(info.position - 1).getId();
        Intent intent;
        switch (itemId) {
            case 0:
                intent = new Intent(this, RestoreActivity.class);
                intent.putExtra("selected", this.backups.get(info.position - 1).getDescription());
                intent.putExtra("id", this.backups.get(info.position - 1).getId());
                startActivityForResult(intent, 13);
                break;
            case 1:
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
                    @Override
                    public void a(com.rey.material.app.e fragment) {
                        // Deletes the file through the Drive client, then removes the row locally
                        // by index without querying the list again. The empty view appears when no
                        // backups remain.
                        com.google.android.gms.drive.a.h.a(MainActivity.this.getGoogleApiClient(), DriveId.a(fileId)).b(MainActivity.this.getGoogleApiClient());
                        MainActivity.this.backups.remove(info.position - 1);
                        MainActivity.this.adapter.clear();
                        MainActivity.this.adapter.addAll(MainActivity.this.backups);
                        MainActivity.this.adapter.notifyDataSetChanged();
                        if (MainActivity.this.backups.size() <= 0) {
                            MainActivity.this.mScrollViewItemDetails.setVisibility(0);
                        }
                        super.a(fragment);
                    }

                    @Override
                    public void b(com.rey.material.app.e fragment) {
                        super.b(fragment);
                    }
                };
                builder.d(getString(R.string.delete)).b(getString(android.R.string.ok)).c(getString(android.R.string.cancel));
                com.rey.material.app.e.a(builder).a(e(), "abc");
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_new_backup:
                if (!this.zipping && !this.restoreRun) {
                    startActivityForResult(new Intent(this, ChooseActivity.class), 12);
                } else if (this.zipping && !this.restoreRun) {
                    this.statusText.setText("");
                    this.zipping = false;
                    invalidateOptionsMenu();
                    this.zipTask.cancel(true);
                    if (this.uploadTask != null) {
                        this.uploadTask.cancel(true);
                    }
                    this.mSideTitle.setText(getString(R.string.button_backup));
                    this.linearColorsProgress.b();
                    this.determinateProgress.b();
                    this.mChart.setVisibility(0);
                    this.uploaDeterminate.b();
                    showToast(getString(R.string.cancel_backup));
                    this.listView.setEnabled(true);
                }
                if (this.restoreRun) {
                    this.restoreRun = false;
                    invalidateOptionsMenu();
                    this.mSideTitle.setText(getString(R.string.button_backup));
                    this.listView.setEnabled(true);
                    break;
                }
                break;
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        // A single flag bit is set or cleared in the window's layout parameters. Other flags keep
        // their values.
        WindowManager.LayoutParams winParams = win.getAttributes();
        int bits = 67108864;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.a();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.removeAllViews();
            this.adView.c();
        }
        super.onDestroy();
    }

    /**
     * "connectivity" is the connectivity service name. The result is false when there is no active
     * network.
     */
    private boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The pattern does not zero-pad month and day, so titles from different times can differ in
     * length.
     */
    private String formatDate(Date data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMdHHmmss");
        format.format(data);
        return format.format(data);
    }

    /**
     * Sets restoreRun before the task starts, so a stop pressed during the download can be seen in
     * DownloadTask.onPostExecute.
     */
    private void downloadBackup(String id) {
        this.mChart.setVisibility(4);
        this.determinateProgress.setProgress(0.0f);
        this.determinateProgress.a();
        this.restoreRun = true;
        invalidateOptionsMenu();
        this.uploaDeterminate.a();
        DriveUploadListener listener = new DriveUploadListener(this);
        this.downloadTask = new DownloadTask(this.appContext, listener);
        this.downloadTask.execute(new DriveId[]{DriveId.a(id)});
    }
}
