/*
 * Central Drive access point: it holds the Drive client, a single-thread executor that runs the
 * calls made by deleteFile and loadFiles one at a time, and three LiveData streams for the file
 * list, the request status and transfer progress. deleteFile and loadFiles post RUNNING, queue a
 * callable and attach listeners that run on the main thread. A successful delete chains into
 * loadFiles, and each failure stores a retryAction that repeats the failed call.
 */
package app.drive;

import android.os.Environment;

import app.backup.core.UtilsKt;
import app.backup.model.MediaStatus;
import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class DriveServiceHelper {
    public final String backupDir;
    public final Executor executor;
    public final MutableLiveData<List<ModelBackup>> filesLiveData;
    public final Drive driveService;
    /**
     * Set by a failure listener to repeat the failed call and cleared by a successful listing;
     * after a successful delete it stays set until the following list succeeds.
     */
    public Function0<? extends Object> retryAction;
    public final MutableLiveData<NetworkState> statusLiveData;
    public final MutableLiveData<MediaStatus> transferLiveData;

    public DriveServiceHelper(Drive mDriveService) {
        this.driveService = mDriveService;
        // Local backup folder, made of the external storage root plus the app's backup path;
        // UploadFileCoroutine zips files from here.
        this.backupDir = Environment.getExternalStorageDirectory().getPath() + UtilsKt.backupPath();
        Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.executor = newSingleThreadExecutor;
        this.filesLiveData = new MutableLiveData<>();
        this.statusLiveData = new MutableLiveData<>();
        this.transferLiveData = new MutableLiveData<>();
    }

    public final void deleteFile(String fileId) {
        MutableLiveData<NetworkState> liveData = this.statusLiveData;
        // postValue lets callers on any thread update the status; observers receive the value on
        // the main thread.
        liveData.postValue(NetworkState.RUNNING);
        Task task = Tasks.call(this.executor, new DeleteFileCallable(this, fileId));
        LoadFilesSuccessListener successListener = new LoadFilesSuccessListener(this);
        Task taskImpl = task;
        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        taskImpl.addOnSuccessListener(mainExecutor, successListener);
        taskImpl.addOnFailureListener(mainExecutor, new FileDeleteFailureListener(this, fileId));
    }

    public final void loadFiles() {
        MutableLiveData<NetworkState> liveData = this.statusLiveData;
        liveData.postValue(NetworkState.RUNNING);
        Task task = Tasks.call(this.executor, new FileListCallable(this));
        FileListSuccessListener successListener = new FileListSuccessListener(this);
        Task taskImpl = task;
        Executor mainExecutor = TaskExecutors.MAIN_THREAD;
        taskImpl.addOnSuccessListener(mainExecutor, successListener);
        taskImpl.addOnFailureListener(mainExecutor, new FileListFailureListener(this));
    }
}
