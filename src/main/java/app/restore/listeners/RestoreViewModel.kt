/*
 * Holds one backup's restore state. On creation it launches a coroutine that runs
 * FilesPathCoroutine on the IO dispatcher, while parentFolders holds the folder list that
 * onParentSelected toggles.
 */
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
                       @JvmField val modelBackup: ModelBackup,
                       val driveServiceHelper: DriveServiceHelper):ViewModel() {

    @JvmField val job = Job()
    /**
     * The scope runs on the main dispatcher and is tied to job, so cancelling job also cancels the
     * loading coroutine.
     */
    @JvmField val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * This is the same LiveData object as the drive helper's, so transfer updates posted there
     * reach observers of this view model.
     */
    val backupStatus: MutableLiveData<MediaStatus> = driveServiceHelper.transferLiveData

    @JvmField val parentFolders = MutableLiveData<List<Parent>>()


    init {

        scope.launch {
            val files = listOf<Parent>().toMutableList()

            withContext(Dispatchers.IO) {
                FilesPathCoroutine(this@RestoreViewModel, files, null).invoke(this, null)
            }

        }
    }

    @JvmField val onParentSelected: ( parent: Parent ) -> Unit = {
        parent ->

            parentFolders.value?.map {
                if (it.id == parent.id) {
                    // The matching entry is copied with checked set to the inverse of the tapped
                    // parent's flag, and other entries are kept as they are. Nothing happens while
                    // no list is loaded.
                    Parent.copy(it, null, null, 0, null, parent.checked.not(), null, 0, 0x6F)
                } else {
                    it
                }
            }?.let {
                this.parentFolders.value = it
            }

    }

}
