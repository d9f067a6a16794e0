/*
 * Resumption frame for the suspending getFilesPath call in BackupViewModel. When the coroutine
 * resumes, invokeSuspend stores the incoming result and flags the label. It then calls
 * getFilesPath again with this object, which reads label and result to carry on where it
 * suspended.
 */
package app.backup.ui;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "es.torsania.whatsbackup.ui.backup.BackupViewModel", f = "BackupViewModel.kt", l = {75}, m = "getFilesPath")
public final class GetFilesPathContinuation extends ContinuationImpl {
    public Object savedFirst;
    public Object savedSecond;
    public Object result;
    public int label;
    public final BackupViewModel viewModel;

    public GetFilesPathContinuation(BackupViewModel backupViewModel, Continuation<? super GetFilesPathContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = backupViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of the label to mark a resumed call
        this.label |= Integer.MIN_VALUE;
        // The return value is passed back to the coroutine machinery.
        return BackupViewModel.getFilesPath(this.viewModel, this);
    }
}
