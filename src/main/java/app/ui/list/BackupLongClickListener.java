package app.ui.list;

import android.view.View;

import app.backup.model.ModelBackup;

import f.n.a.b_2;

public final class BackupLongClickListener implements View.OnLongClickListener {

    public final b_2 listener;
    public final ModelBackup backup;

    @Override
    public final boolean onLongClick(View it) {
        this.listener.c(this.backup);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    public BackupLongClickListener(b_2 listener, ModelBackup backup) {
        super();
        this.listener = listener;
        this.backup = backup;
    }
}
