/*
 * A bundle of final fields holding what a download needs once the request starts: the scope for
 * cancellation checks, the output stream, the helper for status posts, the encryption choice and
 * password, the context, the path holder and the file list.
 */
package app.drive;

import android.content.Context;

import app.backup.model.Parent;

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import java.io.FileOutputStream;
import java.util.List;

// State handed to the download progress listener
public final class TransferParams {
    public final DriveServiceHelper helper;
    public final Context context;
    public final List<Parent> files;
    /**
     * A shared Ref, so a path changed through it is seen by the coroutine's finally block.
     */
    public final Ref.ObjectRef<String> pathRef;
    public final CoroutineScope service;
    public final FileOutputStream stream;
    public final boolean encrypt;
    public final String password;

    public TransferParams(CoroutineScope scope, FileOutputStream fileOutputStream, DriveServiceHelper driveServiceHelper, boolean encrypt, String password, Context context, Ref.ObjectRef<String> pathRef, List<Parent> files) {
        this.service = scope;
        this.stream = fileOutputStream;
        this.helper = driveServiceHelper;
        this.encrypt = encrypt;
        this.password = password;
        this.context = context;
        this.pathRef = pathRef;
        this.files = files;
    }
}
