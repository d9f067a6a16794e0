/*
 * Opens RestoreActivity for the tapped backup row, starting it from the context of that row's
 * view.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import app.backup.model.ModelBackup;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

public final class RestoreClickListener implements View.OnClickListener {

    public final BackupAdapter.BackupViewHolder owner;
    public final ModelBackup backup;


    @Override
    public final void onClick(View it) {
        Intent intent = new Intent(this.owner.rootView.getContext(), RestoreActivity.class);
        // The record travels under the key "ModelBackup", which the receiving activity must read
        // with the same key.
        intent.putExtra("ModelBackup", this.backup);
        this.owner.rootView.getContext().startActivity(intent);
    }

    public RestoreClickListener(BackupAdapter.BackupViewHolder owner, ModelBackup backup) {
        super();
        this.owner = owner;
        this.backup = backup;
    }
}
