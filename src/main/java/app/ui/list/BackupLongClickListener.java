/*
 * Forwards a long press on a backup row to the adapter's callback with that row's record.
 */
package app.ui.list;

import android.view.View;

import app.backup.model.ModelBackup;

import kotlin.jvm.functions.Function1;

public final class BackupLongClickListener implements View.OnLongClickListener {

    public final Function1 listener;
    public final ModelBackup backup;

    @Override
    public final boolean onLongClick(View it) {
        this.listener.invoke(this.backup);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

    public BackupLongClickListener(Function1 listener, ModelBackup backup) {
        super();
        this.listener = listener;
        this.backup = backup;
    }
}
