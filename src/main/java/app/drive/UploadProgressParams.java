package app.drive;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import java.io.FileInputStream;

// State handed to the upload progress listener
public final class UploadProgressParams {
    /**
     * Passed to the uploader's progress listener. It holds the open input stream and the shared
     * pathRef of the file being sent.
     */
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
}
