/*
 * Builds a backup archive and uploads it to Drive as a new file, reporting through
 * transferLiveData. The chosen files under backupDir are zipped into cache/backup.zip. When
 * encryption is requested with a non-empty password, the zip is encrypted to backup.zip.cypher,
 * the zip is deleted and pathRef switches to the cipher file. The scope is checked for
 * cancellation before the upload starts and by the progress listener during it, and whatever file
 * pathRef names at the end is deleted.
 */
package app.drive;

import android.content.Context;

import app.backup.core.UtilsKt;
import app.backup.model.MediaStatus;
import app.backup.model.Parent;
import app.backup.ui.EncryptionHelper;

import androidx.lifecycle.MutableLiveData;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import timber.log.Timber;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Objects;

@DebugMetadata(c = "es.torsania.whatsbackup.utils.DriveServiceHelper$uploadFile$2", f = "DriveServiceHelper.kt", l = {}, m = "invokeSuspend")
public final class UploadFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final boolean encrypt;
    public final String fileName;
    public final List<Parent> files;
    public final DriveServiceHelper helper;
    public final String password;
    // Holds the scope given to create; it is passed to zipping and encryption and used for the
    // cancellation checks.
    public Object p$;

    public UploadFileCoroutine(Context context, String fileName, DriveServiceHelper driveServiceHelper, List<Parent> files, boolean encrypt, String password, Continuation<? super UploadFileCoroutine> completion) {
        super(2, (Continuation) completion);
        this.context = context;
        this.fileName = fileName;
        this.helper = driveServiceHelper;
        this.files = files;
        this.encrypt = encrypt;
        this.password = password;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        UploadFileCoroutine uploadFileCoroutine = new UploadFileCoroutine(this.context, this.fileName, this.helper, this.files, this.encrypt, this.password, (Continuation) completion);
        uploadFileCoroutine.p$ = obj;
        return (Continuation<Unit>) (Continuation) uploadFileCoroutine;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((UploadFileCoroutine) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failure result before any work starts.
        ResultKt.throwOnFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.p$;
        Ref.ObjectRef pathRef = new Ref.ObjectRef();
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getCacheDir().getAbsolutePath());
        sb.append("/backup.zip");
        pathRef.element = sb.toString();
        Object result;
        FileInputStream fileInputStream = null;
        try {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
            metadata.setName(this.fileName);
            // The archive is written to the path in pathRef, and the files list decides which
            // entries under backupDir go in.
            UtilsKt.zipFiles(new File(this.helper.backupDir), this.files, (String) pathRef.element, scope, this.helper.transferLiveData);
            if (this.encrypt) {
                String password = this.password;
                // A null or empty password uploads the plain zip without the encry property, even
                // when encrypt is true.
                if (password != null && password.length() != 0) {
                    String cipherPath = this.context.getCacheDir().getAbsolutePath() + "/backup.zip.cypher";
                    EncryptionHelper encryptionHelper = new EncryptionHelper(this.password, this.context);
                    encryptionHelper.process(2, (String) pathRef.element, cipherPath, scope, this.helper.transferLiveData);
                    // The plain zip is deleted right away and pathRef moved, so the finally block
                    // removes the cipher file instead.
                    new File((String) pathRef.element).delete();
                    pathRef.element = cipherPath;
                    // This property is what FileListSuccessListener reads to mark the backup as
                    // encrypted.
                    metadata.setAppProperties(MapsKt.mapOf(new Pair<>("encry", "yes")));
                }
            }
            DriveServiceHelper driveServiceHelper = this.helper;
            boolean active = CoroutineScopeKt.isActive(scope);
            Objects.requireNonNull(driveServiceHelper);
            // A cancelled scope throws here and lands in the catch, which posts FAILED and deletes
            // the cache file.
            if (!active) {
                throw new Exception("cancel CoroutineScope");
            }
            String description = "";
            // The description lists each file as name-size_, e.g. two entries a and b give
            // "a-<size of a>_b-<size of b>_"; an empty list leaves it empty.
            for (Parent parent : this.files) {
                description = description + parent.name + "-" + UtilsKt.formatSize(parent.size, true) + "_";
            }
            metadata.setDescription(description);
            File file2 = new File((String) pathRef.element);
            fileInputStream = new FileInputStream(file2);
            InputStreamContent content = new InputStreamContent("application/zip", new BufferedInputStream(fileInputStream));
            // The exact length is set so the uploader knows the total size and can compute
            // progress from it.
            content.setLength(file2.length());
            Drive driveService = this.helper.driveService;
            Drive.Files driveFiles = driveService.files();
            Drive.Files.Create request = driveFiles.create(metadata, content);
            MediaHttpUploader uploader = request.getMediaHttpUploader();
            // Disabling direct upload makes the client use Drive's resumable upload, which reports
            // the staged states the listener maps.
            uploader.setDirectUploadEnabled(false);
            DriveServiceHelper uploadHelper = this.helper;
            uploader.setProgressListener(new UploadProgressParams(scope, fileInputStream, uploadHelper, pathRef));
            boolean stillActive = CoroutineScopeKt.isActive(scope);
            Objects.requireNonNull(uploadHelper);
            // Checked again after setup, since zipping and encryption can take long enough for the
            // scope to be cancelled.
            if (!stillActive) {
                throw new Exception("cancel CoroutineScope");
            }
            // On success the coroutine returns the created Drive file's metadata; on failure it
            // returns Unit instead.
            result = request.execute();
        } catch (Exception e2) {
            Timber.e(e2);
            MutableLiveData<MediaStatus> liveData = this.helper.transferLiveData;
            // Any failure, including cancellation and errors from zipping or encryption, ends as
            // the same FAILED status.
            liveData.postValue(MediaStatus.FAILED);
            result = Unit.INSTANCE;
        } finally {
            // Closes the stream if a failure left it open, and deletes whichever file pathRef now
            // names, either the zip or the cipher file.
            CloseableKt.closeFinally(fileInputStream, null);
            new File((String) pathRef.element).delete();
        }
        return result;
    }

    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            MediaHttpUploader.UploadState.values();
            // Maps each UploadState ordinal to a case number one higher, e.g. MEDIA_IN_PROGRESS,
            // ordinal 3, maps to case 4; UploadProgressParams switches on these.
            $EnumSwitchMapping$0 = new int[]{1, 2, 3, 4, 5};
        }
    }
}
