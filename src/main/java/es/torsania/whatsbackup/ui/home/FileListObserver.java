/*
 * Forwards each new backup list from the observed live data to the activity's list adapter through
 * submitList, so the adapter handles comparing and displaying the items.
 */
package es.torsania.whatsbackup.ui.home;

import androidx.lifecycle.Observer;

import app.backup.model.ModelBackup;

import androidx.recyclerview.widget.ListAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FileListObserver implements Observer<List<? extends ModelBackup>> {
    public final MainActivity activity;

    public FileListObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(List<? extends ModelBackup> list) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        ListAdapter adapter = mainActivity.mAdapter;
        // mAdapter must be set before the first change arrives; otherwise an
        // uninitialized-property exception is thrown.
        if (adapter != null) {
            adapter.submitList(list);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            // Never reached, because the call above always throws; the throw only ends the branch
            // for the language's flow checks.
            throw null;
        }
    }
}
