/*
 * Holds the small helpers the backup screens share: size formatting, doubles kept in
 * SharedPreferences as long bits, toasts, zipping the chosen backup entries with progress posted
 * to LiveData, and building the Drive client. zipFiles names its entries relative to the backup
 * folder's parent, so an extraction that writes entries under that same parent puts them back in
 * their original places.
 */
package app.backup.core

import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import app.backup.model.MediaState
import app.backup.model.MediaStatus
import app.backup.model.Parent
import app.drive.DriveServiceHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import es.torsania.whatsbackup.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.ln
import kotlin.math.pow

/** The app's default preferences key that points the Drive client at another server. */
const val DRIVE_ROOT_URL = "drive_root_url"

/** The messenger's folder below the storage root. */
fun backupPath() = "/WhatsApp"

/** "1.5 MB" with si (powers of 1000), "1.4 MiB" without. */
fun formatSize(bytes: Long, si: Boolean): String {
    val unit = if (si) 1000 else 1024
    if (bytes < unit) return "$bytes B"
    // exp is the largest power of unit that does not exceed bytes. With si, 1500000 gives ln
    // 1500000 / ln 1000 = 2.06, so exp 2, prefix M and 1.5 MB; without si, 1500 gives KiB and 1500
    // / 1024 = 1.5 KiB. Values below unit, negatives included, return early as plain bytes, and
    // the decimal separator follows the default locale.
    val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
    return String.format("%.1f %sB", bytes / unit.toDouble().pow(exp), pre)
}

/** Bytes to GB, the unit the home screen shows the quota in. */
fun convertBytes(bytes: Long) = bytes / 1073741824.0

/**
 * A double is stored as the long holding its raw bits, and the default goes through the same
 * conversion, so a missing key returns the default unchanged.
 */
fun getDouble(prefs: SharedPreferences, key: String, default: Double) =
    java.lang.Double.longBitsToDouble(prefs.getLong(key, java.lang.Double.doubleToRawLongBits(default)))

fun putDouble(prefs: SharedPreferences, key: String, value: Double) =
    prefs.edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

fun showToast(context: Context, message: String?) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

fun setEncryptedIcon(icon: ImageView, encrypted: Boolean) {
    icon.isVisible = encrypted
}

/**
 * Zips every file of the given entries (a file, or a whole folder) into zipPath, named relative to
 * the backup folder's parent so that the names start with the backup folder's own name.
 */
fun zipFiles(backupDir: File, files: List<Parent>, zipPath: String, scope: CoroutineScope, state: MutableLiveData<MediaStatus>) {
    state.postValue(MediaStatus.ZIP_STARTED)
    val root = backupDir.parentFile!!
    // All files are listed before any writing, so the count for the percent is known. A folder is
    // walked top-down, and a plain file yields itself; an empty list writes an empty zip and posts
    // no progress.
    val all = files.flatMap { File(it.path).walkTopDown().filter { f -> f.isFile }.toList() }
    ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
        all.forEachIndexed { i, file ->
            if (!scope.isActive) throw Exception("cancel CoroutineScope")
            // With backupDir /sdcard/WhatsApp, the file /sdcard/WhatsApp/Media/a.jpg is stored as
            // WhatsApp/Media/a.jpg, always with forward slashes.
            zip.putNextEntry(ZipEntry(file.relativeTo(root).invariantSeparatorsPath))
            file.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
            // The third of four files posts 3 * 100 / 4 = 75.
            state.postValue(MediaStatus(MediaState.ZIP_PROGRESS, (i + 1) * 100 / all.size, null, 4))
        }
    }
    state.postValue(MediaStatus.ZIP_COMPLETE)
}

/** The Drive client for the last signed-in account, at the root URL that the preferences name, if any. */
fun Context.createDriveServiceHelper(): DriveServiceHelper {
    val credential = GoogleAccountCredential.usingOAuth2(this, setOf("https://www.googleapis.com/auth/drive.file"))
    // With no signed-in account, the selected account is null.
    credential.selectedAccount = GoogleSignIn.getLastSignedInAccount(this)?.account
    val builder = Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
        .setApplicationName(getString(R.string.app_name))
    // Reads the default preferences file; when DRIVE_ROOT_URL is unset, the builder keeps its own
    // root URL.
    getSharedPreferences(packageName + "_preferences", 0).getString(DRIVE_ROOT_URL, null)?.let { builder.rootUrl = it }
    return DriveServiceHelper(builder.build())
}
