/*
 * Rebuilds the list of backed-up folders from the backup's description text and publishes it
 * through the view model's parentFolders live data. The description is split into entries on "_",
 * and each entry is split into two parts on "-". Only entries with exactly two parts become Parent
 * items, each wired to the view model's onParentSelected callback. The caller supplies the list,
 * which is filled in place and then posted, so it must be mutable.
 */
package app.restore.listeners;

import java.util.List;

import kotlin.ResultKt;
import app.backup.model.Parent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "es.torsania.whatsbackup.ui.restore.RestoreViewModel$getFilesPath$2", f = "RestoreViewModel.kt", l = {}, m = "invokeSuspend")
public final class FilesPathCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final List<Parent> files;
    public final RestoreViewModel viewModel;


    public FilesPathCoroutine(RestoreViewModel restoreViewModel, List<Parent> list, Continuation<? super FilesPathCoroutine> completion) {
        super(2, (Continuation) completion);
        this.viewModel = restoreViewModel;
        this.files = list;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each start builds a fresh instance carrying the same view model and list, and invoke
        // runs it at once with a Unit argument.
        return (Continuation<Unit>) (Continuation) new FilesPathCoroutine(this.viewModel, this.files, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((FilesPathCoroutine) (Continuation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The description holds "name-path" pairs separated by "_"
        Iterable<String> parts = StringsKt.split(this.viewModel.modelBackup.description, new String[]{"_"}, false, 0);
        RestoreViewModel restoreViewModel = this.viewModel;
        List<Parent> list = this.files;
        for (String str : parts) {
            List pair = StringsKt.split(str, new String[]{"-"}, false, 0);
            // Entries with no "-", or with more than one, are skipped. For example, "Media-/a/b"
            // yields a Parent built from "Media" and "/a/b", while "Media-/a-b" splits into three
            // parts and is dropped.
            if (pair.size() == 2) {
                list.add(new Parent((String) pair.get(0),
                        null, 0, (String) pair.get(1), true,
                        restoreViewModel.onParentSelected, 0, 66));
            }
        }
        // postValue can be called from any thread, so this works whatever dispatcher runs the
        // coroutine. Observers receive the same list instance that was filled above.
        this.viewModel.parentFolders.postValue(this.files);
        return Unit.INSTANCE;
    }
}
