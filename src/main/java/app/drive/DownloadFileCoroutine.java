/*
 * Downloads one Drive file into a fixed cache path and reports state through the helper's
 * transferLiveData. create copies the captured arguments into a new instance with the coroutine
 * scope in p$, and invoke then runs invokeSuspend, which does all its work in one pass with no
 * suspension. The scope, output stream, path holder, password and file list reach the downloader
 * inside a TransferParams. Success and failure both end with the stream closed and the cache file
 * deleted.
 */
package app.drive;

import android.content.Context;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;
import app.backup.model.Parent;

import androidx.lifecycle.MutableLiveData;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.services.drive.Drive;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@DebugMetadata(c = "es.torsania.whatsbackup.utils.DriveServiceHelper$downloadFile$2", f = "DriveServiceHelper.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final boolean encrypt;
    public final String fileId;
    public final List<Parent> files;
    public final DriveServiceHelper helper;
    public final String password;
    // Holds the CoroutineScope passed to create; invokeSuspend casts it back and forwards it for
    // cancellation checks.
    public Object p$;

    public DownloadFileCoroutine(DriveServiceHelper driveServiceHelper, Context context, String fileId, boolean encrypt, String password, List<Parent> files, Continuation<? super DownloadFileCoroutine> completion) {
        super(2, (Continuation) completion);
        this.helper = driveServiceHelper;
        this.context = context;
        this.fileId = fileId;
        this.encrypt = encrypt;
        this.password = password;
        this.files = files;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each launch gets its own instance, so p$ belongs to that one run while the captured
        // values are passed along unchanged.
        DownloadFileCoroutine downloadFileCoroutine = new DownloadFileCoroutine(this.helper, this.context, this.fileId, this.encrypt, this.password, this.files, (Continuation) completion);
        downloadFileCoroutine.p$ = obj;
        return (Continuation<Unit>) (Continuation) downloadFileCoroutine;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((DownloadFileCoroutine) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any status is posted.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.p$;
        // Posted before the file is opened, so even an immediate failure follows a start state.
        this.helper.transferLiveData.postValue(MediaStatus.INITIATION_STARTED);
        // The path lives in a Ref so TransferParams holds the same holder that the finally block
        // reads.
        Ref.ObjectRef pathRef = new Ref.ObjectRef();
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getCacheDir().getAbsolutePath());
        // The upload builds its zip at this same name; for example, a cache dir of /c gives
        // /c/backup.zip.
        sb.append("/backup.zip");
        pathRef.element = sb.toString();
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the stream truncates any earlier backup.zip at this path.
            fileOutputStream = new FileOutputStream(new File((String) pathRef.element));
            Drive driveService = this.helper.driveService;
            Drive.Files driveFiles = driveService.files();
            Drive.Files.Get request = driveFiles.get(this.fileId);
            HttpRequestFactory requestFactory = driveService.getRequestFactory();
            // The downloader is built on the Drive client's own transport and initializer, so its
            // requests use the same request setup as other Drive calls.
            MediaDownloader downloader = new MediaDownloader(requestFactory.getTransport(), requestFactory.getInitializer());
            downloader.directDownloadEnabled = false;
            DriveServiceHelper driveServiceHelper = this.helper;
            downloader.transferParams = new TransferParams(scope, fileOutputStream, driveServiceHelper, this.encrypt, this.password, this.context, pathRef, this.files);
            GenericUrl url = request.buildHttpRequestUrl();
            // alt=media asks Drive for the file's content rather than its metadata.
            url.put("alt", "media");
            // The Get request's headers are passed on so the media request keeps what that request
            // set.
            downloader.download(url, request.getRequestHeaders(), fileOutputStream);
        } catch (Exception e2) {
            Timber.e(e2);
            MutableLiveData<MediaStatus> liveData = this.helper.transferLiveData;
            String message = e2.getMessage();
            // A null message becomes an empty string so the FAILED status always carries text.
            if (message == null) {
                message = "";
            }
            liveData.postValue(new MediaStatus(MediaState.FAILED, (Integer) null, message, 2));
        } finally {
            // The stream is closed and the cache file deleted whether or not the download
            // succeeded. Anything that reads it must finish before the request call returns.
            CloseableKt.closeFinally(fileOutputStream, null);
            new File((String) pathRef.element).delete();
        }
        return Unit.INSTANCE;
    }

    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            MediaHttpDownloader.DownloadState.values();
            $EnumSwitchMapping$0 = new int[]{1, 2, 3};
        }
    }
}
