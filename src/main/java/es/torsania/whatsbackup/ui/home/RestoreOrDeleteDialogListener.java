/*
 * Handles the choice list shown for one backup. It either opens the restore screen with that
 * backup or asks the drive helper to delete the backup's file by id.
 */
package es.torsania.whatsbackup.ui.home;

import android.content.DialogInterface;
import android.content.Intent;

import app.backup.model.ModelBackup;

import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreOrDeleteDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final ModelBackup backup;

    public RestoreOrDeleteDialogListener(MainActivity mainActivity, ModelBackup modelBackup) {
        this.activity = mainActivity;
        this.backup = modelBackup;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        ModelBackup modelBackup = this.backup;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(modelBackup, "$it");
        // Option 0 restores the backup, option 1 deletes it
        if (which != 0) {
            if (which == 1) {
                DriveViewModel driveViewModel = mainActivity.mViewModel;
                // When the activity has no view model yet, the delete choice is dropped silently.
                if (driveViewModel != null) {
                    String fileId = modelBackup.id;
                    Intrinsics.checkNotNullParameter(fileId, "fileId");
                    // The backup's id is the drive file id, and the helper does the deletion.
                    driveViewModel.driveServiceHelper.deleteFile(fileId);
                }
            }
            // Any index other than 0 or 1 falls through to here and does nothing.
            return;
        }
        Intent intent = new Intent(mainActivity, RestoreActivity.class);
        // The backup travels under the key "ModelBackup", so the restore screen must read it back
        // with the same key.
        intent.putExtra("ModelBackup", modelBackup);
        mainActivity.startActivity(intent);
    }
}
