/*
 * Runs an automatic backup chain as an IntentService. Each intent loads preferences, builds
 * apiClient once with this service as both listeners, and calls apiClient.b(). The chain continues
 * in a(Bundle), which queries by backupTitle, optionally only on Wi-Fi. DeleteOldBackupsCallback
 * then starts ZipBackupTask, which zips the folders from the "autobackup" preference into the
 * cache, optionally encrypts the result, and passes the path to DriveUploadTask. backupName
 * carries the zip summary into the upload metadata.
 */
package es.torsania.whatsbackup.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.h;
import com.google.android.gms.drive.d;
import com.google.android.gms.drive.e;
import com.google.android.gms.drive.g;
import com.google.android.gms.drive.i;
import com.google.android.gms.drive.k;
import com.google.android.gms.drive.m;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Query;

import es.torsania.whatsbackup.BackupListAdapter;
import es.torsania.whatsbackup.ChooseActivity;
import es.torsania.whatsbackup.DriveAsyncTask;
import es.torsania.whatsbackup.Utils.Encryptor;
import es.torsania.whatsbackup.Utils.FileCollector;
import es.torsania.whatsbackup.ui.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WhatsBackupService extends IntentService implements
		c.b,
		c.c_2
		{





	/**
	 * doInBackground runs zipBackup, and onPostExecute passes its result, "ok" or null, to
	 * startUpload on the main thread.
	 */
	class ZipBackupTask extends AsyncTask {

		private Context context;

		public ZipBackupTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onCancelled() {
			cancel(true);
		}

		protected void onPreExecute() {

			super.onPreExecute();

				Log.i("ServiceActivity", " Comprimiendo");
		}

		protected String zipBackup(String... params) {
			FileCollector collector = new FileCollector();
			// backupName is a field that survives between intents on the same instance, so it is
			// cleared before this run appends to it.
			backupName="";
			// The default list "WhatsApp/Databases," splits into a single entry, because split
			// drops trailing empty strings.
			String backups = prefs.getString("autobackup", "WhatsApp/Databases,");
			String[] lista = backups.split(",");
			for (int i = 0; i < lista.length; i++) {
				String backUp= lista[i];
				// Only the name part is shortened to the folder. The size and the collected files
				// still come from the listed path.
				if (lista[i].equalsIgnoreCase("WhatsApp/Databases/msgstore.db.crypt8")) {
					backUp = "WhatsApp/Databases";
				}
				String size = BackupListAdapter.formatFileSize(ChooseActivity.folderSize(new File("/sdcard/" + lista[i])));
				// Each entry adds path, size and an underscore, for example
				// "WhatsApp/Databases-12.3 MB_".
				backupName += backUp+"-"+size+"_";
				// The zip loop below reads the static FileCollector.fileNames, not this collector
				// instance, and opens each name relative to Constants.sourcePath.
				collector.collect(new File("/sdcard/" + lista[i]));
			}

			byte[] buffer = new byte[1024];
			ZipOutputStream zos = null;

			String folderName = "";

			/*
			 * to split and get the file name or the path string of the
			 * folder - just cropping our of the long path
			 */
			try {
				// Keeps the last path segment: "/sdcard/WhatsApp" gives "WhatsApp". With no slash,
				// lastIndexOf returns -1 and the whole string is kept.
				folderName = Constants.sourcePath.substring(Constants.sourcePath.lastIndexOf("/") + 1,
						Constants.sourcePath.length());
			} catch (Exception e) {

				folderName = Constants.sourcePath;
			}

			// include all collected files to the backup.zip
			try {
				String destination = getCacheDir().getAbsolutePath() + "/backup.zip";
				FileOutputStream outd = new FileOutputStream(destination);
				zos = new ZipOutputStream(outd);
				// putting the files from array to the ZipOutputStream
				for (String x : FileCollector.fileNames) {
						ZipEntry ze = new ZipEntry(folderName + "" + File.separator + x);
					zos.putNextEntry(ze);
					// copying each file into the ZipOutputStream

					FileInputStream in = null;
					try {
						in = new FileInputStream(Constants.sourcePath + File.separator + x);
						int len;
						while ((len = in.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}

					} finally {
						if (in != null) {
							in.close();
						}
					}

				}

				zos.closeEntry();
			} catch (IOException e) {
				e.printStackTrace();
				// Returning null makes startUpload skip the upload. The finally block still closes
				// zos first.
				return null;
			} finally {
				try {
					if (zos != null) {
						zos.close();
					}
				} catch (IOException E) {
					E.printStackTrace();
				}
			}


			// The key is read from preference "c", and the output backup.zip1 is written beside
			// backup.zip. startUpload reads "cifrar" again to choose which file to send, so both
			// reads must agree.
			if (prefs.getBoolean("cifrar", false)) {

				// Here is the encryption process and the file
				// backup.zip1 will be generated

				try {
					Encryptor enClass = new Encryptor(prefs.getString("c", null), context);
					String zipa = getCacheDir().getAbsolutePath() + "/backup.zip";
					String zipb = getCacheDir().getAbsolutePath() + "/backup.zip1";
					enClass.crypt(2, zipa, zipb);
				} catch (Exception e) {
					return null;
				}

			}
			// A failed zip or encryption returns null, and startUpload then uploads nothing.
			return "ok";
		}

		@Override
		protected void onPostExecute(Object result) {
			startUpload((String) result);
		}

		protected void startUpload(String param) {
			// A null param means zipping or encryption failed, so apiClient.c() is called and no
			// upload task starts.
			if (param == null) {
				apiClient.c();
				return;
			}
			new DriveUploadTask(getApplicationContext()).execute(new String[]{getCacheDir().getAbsolutePath() +
					"/" + (prefs.getBoolean("cifrar", false) ? "backup.zip1" : "backup.zip")});

			Log.i("ServiceActivity", "Comprimido");
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because execute receives a String[], which arrives here as params
			// itself. zipBackup never reads it.
			return zipBackup((String[]) params);
		}
	}

	/**
	 * runInBackground calls uploadFile on the path from startUpload, and onPostExecute hands the
	 * outcome, possibly null, to onUploaded.
	 */
	public class DriveUploadTask extends DriveAsyncTask {

		public DriveUploadTask(Context context) {
			super(context);
		}

		/**
		 * Each Drive call's result is checked with b().e(), and any failing check returns null.
		 * Only backupFiles[0] is read.
		 */
		protected k uploadFile(String... backupFiles) {
			d.a r = com.google.android.gms.drive.a.h.a(
					getApiClient()).a();
			if (!r.b().e()) {
				return null;
			}
			e driveContents = r.c();
			OutputStream os = driveContents.c();
			try {
				File bp = new File(backupFiles[0]);
				FileInputStream is = new FileInputStream(bp);
				byte[] Buffer = new byte[1024];
				int rc;
				try {
					while ((rc = is.read(Buffer)) > 0) {
						os.write(Buffer, 0, rc);
					}
				} finally {
					is.close();
				}
				os.flush();
				os.close();
				// The local file is deleted only after a complete copy. On IOException it stays in
				// the cache.
				bp.delete();
			} catch (IOException e) {
				Log.e("ServiceActivity", e.getMessage());
				return null;
			}

			m.a metadataBuilder = new m.a();
			// This is the same backupTitle that a(Bundle) passes to its query on later runs.
			metadataBuilder.c(backupTitle);
			metadataBuilder.b("application/zip");
			metadataBuilder.a(backupName);
			metadataBuilder.a();
			if (prefs.getBoolean("cifrar", false)) {
				metadataBuilder.a(new CustomPropertyKey("encry", CustomPropertyKey.PRIVATE), "yes");
			}
			g.a r2 = com.google.android.gms.drive.a.h.b(getApiClient()).a(
					getApiClient(), metadataBuilder.a(), driveContents).a();
			if (!r2.b().e()) {
				return null;
			}
			i.a r3 = r2.a().a(getApiClient()).a();
			if (!r3.b().e()) {
				return null;
			}
			return r3.a();
		}

		@Override
		protected void onPostExecute(Object result) {
			onUploaded((k) result);
		}

		/**
		 * Runs for a null result as well as for success, and calls apiClient.c() whenever the
		 * client exists.
		 */
		protected void onUploaded(k result) {
			super.onPostExecute(result);
				Log.i("ServiceActivity", "GoogleApiClient Subido");
				if (apiClient != null) {
					apiClient.c();
				}
				Log.i("ServiceActivity", "GoogleApiClient desroy");

		}

		@Override
		protected Object runInBackground(Object[] params) {
			return uploadFile((String[]) params);
		}
	}



	c apiClient;
	private final String backupTitle = "whatsbackup-auto";
	private final h<d.b> resultCallback = new DeleteOldBackupsCallback(this);
	private SharedPreferences prefs;
	/**
	 * Written by ZipBackupTask and read by DriveUploadTask, so zipping must finish before the
	 * upload starts.
	 */
	private String backupName;


	public WhatsBackupService() {
		super("WhatsBackupService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The client is built only once per service instance.
        if (apiClient == null) {
            apiClient = new c.a(this)
                    .a(com.google.android.gms.drive.a.f)
                    .a(com.google.android.gms.plus.d.c)
                    .a(com.google.android.gms.drive.a.b)
                    .a(com.google.android.gms.drive.a.c)
                    .a((c.b) this)
                    .a((c.c_2) this)
                    .b();
        }
        apiClient.b();
        AlarmReceiver.a(intent);
    }


    /**
     * Checks only the Wi-Fi network, so a device on mobile data alone gets false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void a(Bundle bundle) {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With "prefWifi" set and no Wi-Fi, apiClient.c() is called and nothing is queried.
        // Otherwise both branches issue the same query.
        if (prefs.getBoolean("prefWifi", false)) {
            if (isNetworkAvailable(this.getApplicationContext())) {
                Log.i("ServiceActivity", "borrando");
                Query query = new Query.a()
                        .a(com.google.android.gms.drive.query.a.a(com.google.android.gms.drive.query.b.a, backupTitle))
                        .a();
                com.google.android.gms.drive.a.h.a(apiClient, query).a(resultCallback);
            } else {
                apiClient.c();
            }
        } else {
            Log.i("ServiceActivity", "borrando");
            Query query = new Query.a()
                    .a(com.google.android.gms.drive.query.a.a(com.google.android.gms.drive.query.b.a, backupTitle))
                    .a();
            com.google.android.gms.drive.a.h.a(apiClient, query).a(resultCallback);
        }
    }

    @Override
    public void b_(int i) {

    }

    @Override
    public void a(ConnectionResult connectionResult) {

    }
}
