/*
 * Builds the list of backup candidates once at construction. On the IO dispatcher it takes the
 * newest file under Databases and each non-hidden directory under Media, then publishes the list
 * on the main thread. Each entry's selection callback flips that entry's checked flag and reposts
 * the list.
 */
package app.backup.ui

import android.content.Context
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup.model.MediaStatus
import app.backup.model.Parent
import app.drive.DriveServiceHelper
import app.backup.core.backupPath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BackupViewModel(val context: Context, val driveService: DriveServiceHelper) : ViewModel() {

    @JvmField val job = Job()
    @JvmField val scope = CoroutineScope(Dispatchers.Main + job)

    val filesLiveData = MutableLiveData<List<Parent>>()
    val statusLiveData: MutableLiveData<MediaStatus> = driveService.transferLiveData

    init {
        scope.launch {
            loadFiles()
        }
    }

    private suspend fun loadFiles() {
        val list = mutableListOf<Parent>()
        withContext(Dispatchers.IO) {
            val databasesPath = "${Environment.getExternalStorageDirectory()
                .absolutePath}${backupPath()}/Databases"
            val mediaPath = "${Environment.getExternalStorageDirectory()
                .absolutePath}${backupPath()}/Media"

            // This is null when the folder is missing or empty, and in that case no database entry
            // is added.
            val latestDatabaseFile = File(databasesPath).listFiles()?.maxByOrNull {
                it.lastModified() } // Encontrar el archivo más reciente
            if (latestDatabaseFile != null) {
                list.add(Parent(
                    "/Databases",
                    latestDatabaseFile.path, // Tomar como referencia solo el más reciente
                    latestDatabaseFile.length(), // Tamaño del archivo más reciente
                    null, true,
                    toggleSelection, 0, 0x48
                ))
            }

            val files = File(mediaPath).listFiles()
            // Hidden names are skipped and the rest are sorted newest first. Only directories
            // become entries, each sized by the total of every file beneath it; for example, files
            // of 10 and 30 bytes give 40.
            files?.filter { !it.name.startsWith(".") }
                ?.sortedByDescending { it.lastModified() }
                ?.forEach { file ->
                    if (file.isDirectory) {
                        list.add(Parent(
                            file.name,
                            file.path,
                            file.walkTopDown().filter { it.isFile }.map { it.length() }.sum(),
                            null, false,
                            toggleSelection, 0, 0x48
                        ))
                    }
                }
        }
        // This is set after withContext returns, so it runs back on Main, where setValue is
        // allowed.
        filesLiveData.value = list
    }

    val toggleSelection: (Parent) -> Unit = { parent ->
        val updatedList = filesLiveData.value?.map {
            // Only the entry with a matching id is replaced, and its checked flag is set to the
            // opposite of the clicked parent's.
            if (it.id == parent.id) Parent.copy(it, null, null, 0, null, !parent.checked, null, 0, 0x6F) else it
        }
        if (updatedList != null) filesLiveData.postValue(updatedList)
    }
}
