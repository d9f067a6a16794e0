package app.drive;

import android.os.Environment;

import app.backup.core.UtilsKt;
import app.backup.model.MediaStatus;
import app.backup.model.ModelBackup;
import app.backup.model.NetworkState;

import d.c.a.b.k.e0;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Owns the Drive client and the three observable states: the file list, request status and
 * transfer progress.
 */
public final class DriveServiceHelper {
    public final String backupDir;
    public final Executor executor;
    public final c.p.o<List<ModelBackup>> filesLiveData;
    public final d.c.b.b.a.a driveService;
    public Function0<? extends Object> retryAction;
    public final c.p.o<NetworkState> statusLiveData;
    public final c.p.o<MediaStatus> transferLiveData;

    public DriveServiceHelper(d.c.b.b.a.a mDriveService) {
        this.driveService = mDriveService;
        // No separator is added here, so backupPath() must supply the leading one.
        this.backupDir = Environment.getExternalStorageDirectory().getPath() + UtilsKt.backupPath();
        // A single worker means delete and list requests never overlap and run in the order they
        // were submitted.
        Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        this.executor = newSingleThreadExecutor;
        this.filesLiveData = new c.p.o<>();
        this.statusLiveData = new c.p.o<>();
        this.transferLiveData = new c.p.o<>();
    }

    /**
     * Reports RUNNING, then on success reloads the list, which reports RUNNING again before
     * SUCCESS. On failure it stores a retry for this id.
     */
    public final void deleteFile(String str) {
        c.p.o<NetworkState> liveData = this.statusLiveData;
        NetworkState.Companion companion = NetworkState.Companion;
        liveData.j(NetworkState.RUNNING);
        d.c.a.b.k.h_2 task = d.c.a.b.d.r.d_2.c(this.executor, new DeleteFileCallable(this, str));
        LoadFilesSuccessListener successListener = new LoadFilesSuccessListener(this);
        e0 taskImpl = (e0) task;
        Executor mainExecutor = d.c.a.b.k.j.a;
        // Listeners run on mainExecutor, not on the worker thread.
        taskImpl.d(mainExecutor, successListener);
        taskImpl.c(mainExecutor, new FileDeleteFailureListener(this, str));
    }

    /**
     * On success the list is replaced and the retry is cleared; on failure a reload is stored as
     * the retry.
     */
    public final void loadFiles() {
        c.p.o<NetworkState> liveData = this.statusLiveData;
        NetworkState.Companion companion = NetworkState.Companion;
        liveData.j(NetworkState.RUNNING);
        d.c.a.b.k.h_2 task = d.c.a.b.d.r.d_2.c(this.executor, new FileListCallable(this));
        FileListSuccessListener successListener = new FileListSuccessListener(this);
        e0 taskImpl = (e0) task;
        Executor mainExecutor = d.c.a.b.k.j.a;
        taskImpl.d(mainExecutor, successListener);
        taskImpl.c(mainExecutor, new FileListFailureListener(this));
    }
}
