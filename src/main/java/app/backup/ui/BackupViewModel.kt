package app.backup.ui

import android.content.Context
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup.model.MediaStatus
import app.backup.model.Parent
import app.drive.DriveServiceHelper
import app.separator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BackupViewModel(val context: Context, val driveService: DriveServiceHelper) : ViewModel() {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    val filesLiveData = MutableLiveData<List<Parent>>()
    val statusLiveData: MutableLiveData<MediaStatus> = driveService.transferLiveData

    init {
        // Loading starts as soon as the view model is built, so no caller needs to trigger it.
        scope.launch {
            loadFiles()
        }
    }

    private suspend fun loadFiles() {
        val list = mutableListOf<Parent>()
        withContext(Dispatchers.IO) {
            val databasesPath = "${Environment.getExternalStorageDirectory()
                .absolutePath}${separator()}/Databases"
            val mediaPath = "${Environment.getExternalStorageDirectory()
                .absolutePath}${separator()}/Media"

            // listFiles gives null for a missing or unreadable folder, and maxByOrNull gives null
            // when it is empty; either way no Databases entry is added.
            val latestDatabaseFile = File(databasesPath).listFiles()?.maxByOrNull {
                it.lastModified() } // Encontrar el archivo más reciente
            if (latestDatabaseFile != null) {
                list.add(Parent(
                    name = "/Databases",
                    path = latestDatabaseFile.path, // Tomar como referencia solo el más reciente
                    size = latestDatabaseFile.length(), // Tamaño del archivo más reciente
                    checked = true,
                    onParentClick = toggleSelection
                ))
            }

            val files = File(mediaPath).listFiles()
            // Hidden entries are skipped and folders are listed newest first; each size adds up
            // every file nested below it.
            files?.filter { !it.name.startsWith(".") }
                ?.sortedByDescending { it.lastModified() }
                ?.forEach { file ->
                    if (file.isDirectory) {
                        list.add(Parent(
                            name = file.name,
                            path = file.path,
                            size = file.walkTopDown().filter { it.isFile }.map { it.length() }.sum(),
                            checked = false,
                            onParentClick = toggleSelection
                        ))
                    }
                }
        }
        // Set after withContext returns, back on Main, so plain assignment is allowed.
        filesLiveData.value = list
    }

    val toggleSelection: (Parent) -> Unit = { parent ->
        val updatedList = filesLiveData.value?.map {
            // Matches by id and flips the clicked entry; postValue lets this run from any thread.
            if (it.id == parent.id) it.copy(checked = !parent.checked) else it
        }
        if (updatedList != null) filesLiveData.postValue(updatedList)
    }
}
