/*
 * Uploads the checked entries from the view model's list through the drive helper, passing include
 * as the overwrite flag and behavior as the upload type.
 */
package app.backup.ui

import app.backup.model.Parent
import app.drive.uploadFileCoroutine

suspend fun uploadFolder(
    viewModel: BackupViewModel,
    localDbPath: String?,
    include: Boolean,
    behavior: String
) {
    val filListCheck = viewModel.filesLiveData.value!!
        .filter { it.checked } as MutableList<Parent>
    viewModel.driveService.uploadFileCoroutine(
        context = viewModel.context,
        localDbPath = localDbPath,
        mediaFolders = filListCheck,
        isOverWrite = include,
        uploadType = behavior
    )
}
