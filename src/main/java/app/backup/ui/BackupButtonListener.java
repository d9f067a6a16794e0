/*
 * Handles taps on BackupActivity's backup button. Nothing happens until a selection list exists.
 * While a backup runs, a tap cancels it; otherwise it opens a dialog asking for a backup name, an
 * encryption flag and a password. The dialog's OK button is wired to CreateFolderListener after
 * the dialog is shown, and the checkbox to PasswordCheckListener, which shows or hides the
 * password field.
 */
package app.backup.ui;

import timber.log.Timber;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.backup.core.UtilsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.JobKt;

public final class BackupButtonListener implements View.OnClickListener {
   public final BackupActivity activity;

   public BackupButtonListener(BackupActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      BackupActivity activity = this.activity;
      // BackupFiles is assigned by ParentsObserver, so taps before the first list arrives are
      // ignored.
      if (activity.backupFiles != null) {
         // UploadStateObserver clears this flag on MEDIA_COMPLETE, switching taps back to opening
         // the dialog.
         if (activity.isBackingUp) {
            Timber.d("cancelJob()");
            BackupViewModel viewModel = activity.viewModel;
            // The running backup, a child of the view model's job, is cancelled, then progress is
            // hidden and the cancel message is shown.
            JobKt.cancelChildren(viewModel.job, null);
            activity.hideProgress();
            String message = activity.getString(R.string.cancel_backup);
            UtilsKt.showToast(activity, message);
         } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_custom_name, null);
            CheckBox encryptCheckBox = (CheckBox)dialogView.findViewById(R.id.checkBox_encry);
            TextInputLayout passwordLayout = (TextInputLayout)dialogView.findViewById(R.id.passwor_layout);
            TextInputEditText passwordInput = (TextInputEditText)dialogView.findViewById(R.id.password);
            TextInputLayout nameLayout = (TextInputLayout)dialogView.findViewById(R.id.tittle_comment);
            TextInputEditText nameInput = (TextInputEditText)dialogView.findViewById(R.id.title_edit);
            // The default name is a fixed prefix plus the current time in the pattern
            // yyyyMdHHmmss. Month and day are not zero-padded, so the name's length varies.
            nameInput.setText(Intrinsics.stringPlus("whatsbackup-", (new SimpleDateFormat("yyyyMdHHmmss")).format(new Date())));
            nameInput.requestFocus();
            builder.setTitle(R.string.button_backup);
            builder.setView(dialogView);
            // The null listener is replaced after show(); a custom button listener keeps the
            // dialog open when validation fails.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
            // GetButton only returns the button once the dialog is shown, so this must follow
            // dialog.show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CreateFolderListener(nameInput, passwordInput, nameLayout, activity, encryptCheckBox, passwordLayout, dialog));
            // From here on the password field tracks the checkbox; its first visibility comes from
            // the layout.
            encryptCheckBox.setOnCheckedChangeListener(new PasswordCheckListener(passwordLayout));
         }
      }

   }
}
