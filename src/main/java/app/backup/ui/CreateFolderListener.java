package app.backup.ui;

import android.view.View;
import android.widget.CheckBox;

import app.backup.core.UtilsKt;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

/**
 * Validates the backup dialog's inputs and, once they pass, closes it and starts the upload job.
 */
public final class CreateFolderListener implements View.OnClickListener {
   public final TextInputEditText nameInput;
   public final TextInputEditText passwordInput;
   public final TextInputLayout nameLayout;
   public final BackupActivity activity;
   public final CheckBox encryptCheckBox;
   public final TextInputLayout passwordLayout;
   public final c.b.c.i_2 dialog;

   public final void onClick(View view) {
      TextInputEditText nameInput = this.nameInput;
      TextInputEditText passwordInput = this.passwordInput;
      TextInputLayout nameLayout = this.nameLayout;
      BackupActivity activity = this.activity;
      CheckBox encryptCheckBox = this.encryptCheckBox;
      TextInputLayout passwordLayout = this.passwordLayout;
      c.b.c.i_2 dialog = this.dialog;
      String name = String.valueOf(nameInput.getText());
      String password = String.valueOf(passwordInput.getText());
      // An empty name sets an error and leaves the dialog open. The password is required only when
      // encryption is checked, so an empty password passes with encryption off.
      if (name.length() == 0) {
         nameLayout.setError(activity.getString(android.R.string.unknownName));
      } else if (password.length() == 0 && encryptCheckBox.isChecked()) {
         passwordLayout.setError(activity.getString(R.string.password));
      } else {
         // The dialog is dismissed and progress shown before the job is launched, so status
         // updates arrive on a screen already showing progress.
         dialog.dismiss();
         i.a.a.a("uploadFolder()");
         activity.showProgress();
         BackupViewModel viewModel = activity.viewModel;
         boolean encrypt = encryptCheckBox.isChecked();
         // The password text is passed whether or not encryption is checked, alongside the encrypt
         // flag.
         UtilsKt.launch(viewModel.scope, null, 0, new UploadFolderJob(viewModel, name, encrypt, password, null), 3, null);
      }
   }

   public CreateFolderListener(TextInputEditText nameInput, TextInputEditText passwordInput, TextInputLayout nameLayout, BackupActivity activity, CheckBox encryptCheckBox, TextInputLayout passwordLayout, c.b.c.i_2 dialog) {
      this.nameInput = nameInput;
      this.passwordInput = passwordInput;
      this.nameLayout = nameLayout;
      this.activity = activity;
      this.encryptCheckBox = encryptCheckBox;
      this.passwordLayout = passwordLayout;
      this.dialog = dialog;
   }
}
