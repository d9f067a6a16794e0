package app.restore.listeners

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup.model.MediaStatus
import app.backup.model.ModelBackup
import app.backup.model.Parent
import app.drive.DriveServiceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreViewModel(val context: Context,
                       val modelBackup: ModelBackup,
                       val driveServiceHelper: DriveServiceHelper):ViewModel() {

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * This is the helper's own LiveData, so transfer updates it posts reach this view model's
     * observers directly.
     */
    val backupStatus: MutableLiveData<MediaStatus> = driveServiceHelper.transferLiveData

    val parentFolders = MutableLiveData<List<Parent>>()


    init {

        scope.launch {
            val files = listOf<Parent>().toMutableList()

            withContext(Dispatchers.IO) {
                // Runs on IO so the Main-bound scope is not blocked; FilesPathCoroutine gets this
                // view model and an empty mutable list.
                FilesPathCoroutine(this@RestoreViewModel, files).run()
            }

        }
    }

    /**
     * Builds a new list with the matching id's checked flag flipped, so LiveData observers see a
     * new value. Does nothing while parentFolders has no value.
     */
    val onParentSelected: ( parent: Parent ) -> Unit = {
        parent ->

            parentFolders.value?.map {
                if (it.id == parent.id) {
                    it.copy(checked = parent.checked.not())
                } else {
                    it
                }
            }?.let {
                this.parentFolders.value = it
            }

    }

}
