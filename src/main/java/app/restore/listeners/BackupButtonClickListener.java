/*
 * Handles the restore screen's main button as a toggle. While a restore is running, a press
 * cancels it; otherwise a press starts one. For an encrypted backup it first asks for a password
 * in a dialog and hands the rest to PasswordConfirmListener. For an unencrypted backup it launches
 * the folder restore coroutine at once with a null password. It reads the activity's backupItems,
 * inProgress, backupModel and viewModel fields, so those must be set before the button is pressed.
 */
package app.restore.listeners;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.backup.model.ModelBackup;
import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import timber.log.Timber;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.JobKt;

public final class BackupButtonClickListener implements View.OnClickListener {
    public final RestoreActivity activity;

    public BackupButtonClickListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RestoreActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Until the list observer has delivered backup items, a press does nothing.
        if (activity.backupItems == null) {
            return;
        }
        if (activity.inProgress) {
            Timber.d("cancelJob()");
            RestoreViewModel restoreViewModel = activity.viewModel;
            if (restoreViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Cancelling only the children of the view model's job stops the running restore
            // coroutines while the job stays usable for a later launch. The progress UI is then
            // hidden.
            JobKt.cancelChildren(restoreViewModel.job, null);
            activity.hideProgress();
            return;
        }
        ModelBackup modelBackup = activity.backupModel;
        // A null backupModel at this point throws, so it must be set whenever backupItems is.
        Intrinsics.checkNotNull(modelBackup);
        if (modelBackup.encrypt) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
            View v = layoutInflater.inflate(R.layout.dialog_custom_pass, null);
            TextInputLayout inputLayout = (TextInputLayout) v.findViewById(R.id.passwor_layout);
            TextInputEditText pass = (TextInputEditText) v.findViewById(R.id.password);
            builder.setTitle(R.string.password);
            builder.setView(v);
            // The positive button gets a null listener here and its real listener after show(). A
            // listener set through the builder would dismiss the dialog on every press, even with
            // an empty password, and getButton returns null before show().
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                    new PasswordConfirmListener(pass, inputLayout, activity, dialog));
        } else {
            Timber.d("descargandoFile)");
            activity.showProgress();
            RestoreViewModel restoreViewModel = activity.viewModel;
            if (restoreViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Null is passed as the password because this backup is not encrypted. Launching in
            // the view model's scope lets the cancel branch above stop this job.
            BuildersKt.launch(restoreViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> RestoreFolderCoroutineKt.restoreFolder(restoreViewModel, null, continuation));
        }
    }
}
