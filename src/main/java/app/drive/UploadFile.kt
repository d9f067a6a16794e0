/*
 * Runs UploadFileCoroutine for this DriveServiceHelper on the IO dispatcher and hands it the
 * withContext scope, so the work leaves the caller's thread and is cancelled along with the
 * calling coroutine.
 */
package app.drive

import android.content.Context
import app.backup.model.Parent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Zips, encrypts when asked and uploads the entries as the backup named localDbPath, on IO. */
suspend fun DriveServiceHelper.uploadFileCoroutine(
    context: Context,
    localDbPath: String?,
    mediaFolders: List<Parent>,
    isOverWrite: Boolean,
    uploadType: String?
) = withContext(Dispatchers.IO) {
    UploadFileCoroutine(context, localDbPath, this@uploadFileCoroutine, mediaFolders, isOverWrite, uploadType, null).invoke(this, null)
}
