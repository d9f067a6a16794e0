/*
 * Handles the OK button of the password dialog shown for encrypted backups. An empty password
 * keeps the dialog open with an error on the input layout. Any other text closes the dialog, shows
 * progress, and launches the folder restore coroutine in the view model's scope with that
 * password. The listener replaces the button's default handling, so the dialog closes only through
 * the explicit dismiss here.
 */
package app.restore.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import timber.log.Timber;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PasswordConfirmListener implements View.OnClickListener {
    public final RestoreActivity activity;
    public final TextInputEditText passwordField;

    public final TextInputLayout inputLayout;

    public final AlertDialog dialog;

    public PasswordConfirmListener(TextInputEditText passwordField, TextInputLayout inputLayout,  RestoreActivity activity, AlertDialog dialog) {
        this.passwordField = passwordField;
        this.inputLayout = inputLayout;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Check if password empty
        TextInputEditText v = this.passwordField;
        TextInputLayout inputLayout = this.inputLayout;
        RestoreActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        String password = String.valueOf(v.getText());
        boolean z = false;
        // Only a zero-length text counts as empty, so a password made of spaces is passed on
        // unchanged.
        if (password.length() == 0) {
            z = true;
        }
        if (z) {
            // The error text reuses the password title string. Returning here leaves the dialog
            // open for another try and starts no restore.
            inputLayout.setError(activity.getString(R.string.password));
            return;
        }
        // The dialog is dismissed before showProgress, so it is off screen before the progress
        // view appears.
        dialog.dismiss();
        Timber.d("descargandoFile)");
        activity.showProgress();

        RestoreViewModel restoreViewModel = activity.viewModel;
        if (restoreViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // This is the same launch as the unencrypted path but with the typed password. Running in
        // the view model's scope lets the restore button's cancelChildren stop it.
        BuildersKt.launch(restoreViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> RestoreFolderCoroutineKt.restoreFolder(restoreViewModel, password, continuation));
    }
}
