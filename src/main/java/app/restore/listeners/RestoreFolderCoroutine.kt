/*
 * Takes the drive helper, backup id, encrypt flag and checked folders from the view model and runs
 * the download on the IO dispatcher.
 */
package app.restore.listeners

import app.drive.DownloadFileCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun  restoreFolder(viewModel: RestoreViewModel, folder: String?) {

    val drive = viewModel.driveServiceHelper
    val driveId = viewModel.modelBackup.id
    // Throws if the folder list has not been loaded yet.
    val list = viewModel.parentFolders.value!!
    val checked = list.filter { it.checked }
    val context = viewModel.context
    val decrypt = viewModel.modelBackup.encrypt

    withContext( Dispatchers.IO ) {
        DownloadFileCoroutine( drive, context, driveId, decrypt, folder, checked, null ).invoke(this, null)
    }

}
