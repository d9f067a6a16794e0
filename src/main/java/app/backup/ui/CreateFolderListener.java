/*
 * Validates the backup dialog when OK is tapped and, if the input is valid, starts the upload. An
 * empty name, or an empty password with encryption checked, sets an error on the matching field
 * and leaves the dialog open. Otherwise the dialog closes, progress is shown, and uploadFolder
 * runs as a coroutine in the view model's scope.
 */
package app.backup.ui;

import timber.log.Timber;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

public final class CreateFolderListener implements View.OnClickListener {
   public final TextInputEditText nameInput;
   public final TextInputEditText passwordInput;
   public final TextInputLayout nameLayout;
   public final BackupActivity activity;
   public final CheckBox encryptCheckBox;
   public final TextInputLayout passwordLayout;
   public final AlertDialog dialog;

   public final void onClick(View view) {
      TextInputEditText nameInput = this.nameInput;
      TextInputEditText passwordInput = this.passwordInput;
      TextInputLayout nameLayout = this.nameLayout;
      BackupActivity activity = this.activity;
      CheckBox encryptCheckBox = this.encryptCheckBox;
      TextInputLayout passwordLayout = this.passwordLayout;
      AlertDialog dialog = this.dialog;
      // String.valueOf turns a null Editable into the text "null", so the length checks below only
      // see 0 for a genuinely empty field.
      String name = String.valueOf(nameInput.getText());
      String password = String.valueOf(passwordInput.getText());
      if (name.length() == 0) {
         // The name is checked first, so when both fields are empty only the name shows an error.
         nameLayout.setError(activity.getString(android.R.string.unknownName));
      } else if (password.length() == 0 && encryptCheckBox.isChecked()) {
         passwordLayout.setError(activity.getString(R.string.password));
      } else {
         // Dismissing happens only after both checks pass, so an error keeps the user's input on
         // screen.
         dialog.dismiss();
         Timber.d("uploadFolder()");
         activity.showProgress();
         BackupViewModel viewModel = activity.viewModel;
         // Read once here and captured by the lambda along with name and password, so later dialog
         // changes do not affect the upload.
         boolean encrypt = encryptCheckBox.isChecked();
         // Runs in the view model's scope rather than on the click path, so the upload continues
         // after this handler returns.
         BuildersKt.launch(viewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UploadFolderJobKt.uploadFolder(viewModel, name, encrypt, password, continuation));
      }
   }

   public CreateFolderListener(TextInputEditText nameInput, TextInputEditText passwordInput, TextInputLayout nameLayout, BackupActivity activity, CheckBox encryptCheckBox, TextInputLayout passwordLayout, AlertDialog dialog) {
      this.nameInput = nameInput;
      this.passwordInput = passwordInput;
      this.nameLayout = nameLayout;
      this.activity = activity;
      this.encryptCheckBox = encryptCheckBox;
      this.passwordLayout = passwordLayout;
      this.dialog = dialog;
   }
}
