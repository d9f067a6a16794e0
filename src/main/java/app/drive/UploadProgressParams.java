/*
 * Progress listener for the Drive upload: on each state change it stops the upload if the scope
 * was cancelled, and otherwise turns the uploader state into a MediaStatus on transferLiveData.
 */
package app.drive;

import app.backup.model.MediaState;
import app.backup.model.MediaStatus;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.io.FileInputStream;
import java.io.IOException;

// State handed to the upload progress listener
public final class UploadProgressParams implements MediaHttpUploaderProgressListener {
    public final DriveServiceHelper helper;
    public final Ref.ObjectRef<String> pathRef;
    public final CoroutineScope service;
    public final FileInputStream stream;

    public UploadProgressParams(CoroutineScope scope, FileInputStream fileInputStream, DriveServiceHelper driveServiceHelper, Ref.ObjectRef<String> pathRef) {
        this.service = scope;
        this.stream = fileInputStream;
        this.helper = driveServiceHelper;
        this.pathRef = pathRef;
    }

    @Override
    public final void progressChanged(MediaHttpUploader uploader) throws IOException {
        // A cancelled scope closes the stream and stops the upload, as the downloader does.
        if (!CoroutineScopeKt.isActive(this.service)) {
            this.stream.close();
            // The IOException propagates out of request.execute into UploadFileCoroutine's catch,
            // which posts FAILED.
            throw new IOException("cancel CoroutineScope");
        }
        // Cases 2, 4 and 5 are INITIATION_STARTED, MEDIA_IN_PROGRESS and MEDIA_COMPLETE;
        // NOT_STARTED and INITIATION_COMPLETE fall to default and post nothing.
        switch (UploadFileCoroutine.WhenMappings.$EnumSwitchMapping$0[uploader.getUploadState().ordinal()]) {
            case 2:
                this.helper.transferLiveData.postValue(MediaStatus.INITIATION_STARTED);
                break;
            case 4:
                // Progress is a fraction of the content length, so 0.257 becomes 25 after the int
                // cast truncates.
                this.helper.transferLiveData.postValue(new MediaStatus(MediaState.MEDIA_IN_PROGRESS, (int) (uploader.getProgress() * 100), null, 4));
                break;
            case 5:
                this.helper.transferLiveData.postValue(MediaStatus.MEDIA_COMPLETE);
                break;
            default:
                break;
        }
    }
}
