package app.backup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertController;

import app.backup.core.UtilsKt;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * The backup button either cancels a running backup or opens the dialog that asks for a name and
 * password.
 */
public final class BackupButtonListener implements View.OnClickListener {
   public final BackupActivity activity;

   public BackupButtonListener(BackupActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      BackupActivity activity = this.activity;
      // Clicks do nothing until the parent list has been observed once and backupFiles has been
      // set.
      if (activity.backupFiles != null) {
         if (activity.isBackingUp) {
            i.a.a.a("cancelJob()");
            BackupViewModel viewModel = activity.viewModel;
            // The view model's job is cancelled, then progress is hidden and the cancel message is
            // shown.
            UtilsKt.cancel(viewModel.job, null, 1, null);
            activity.hideProgress();
            String message = activity.getString(R.string.cancel_backup);
            UtilsKt.showMessage(activity, message);
         } else {
            d.c.a.c.n.b_2 builder = new d.c.a.c.n.b_2(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_custom_name, null);
            CheckBox encryptCheckBox = (CheckBox)dialogView.findViewById(R.id.checkBox_encry);
            TextInputLayout passwordLayout = (TextInputLayout)dialogView.findViewById(R.id.passwor_layout);
            TextInputEditText passwordInput = (TextInputEditText)dialogView.findViewById(R.id.password);
            TextInputLayout nameLayout = (TextInputLayout)dialogView.findViewById(R.id.tittle_comment);
            TextInputEditText nameInput = (TextInputEditText)dialogView.findViewById(R.id.title_edit);
            // "M" and "d" are not zero-padded, so name length varies. For example, month 3 and day
            // 7 give "37", while month 12 and day 31 give "1231".
            nameInput.setText(Intrinsics.stringPlus("whatsbackup-", (new SimpleDateFormat("yyyyMdHHmmss")).format(new Date())));
            nameInput.requestFocus();
            builder.e(R.string.button_backup);
            AlertController.b_2 params = builder.a_4;
            params.r = dialogView;
            params.q = 0;
            builder.d(android.R.string.ok, null);
            builder.c(android.R.string.cancel, null);
            c.b.c.i_2 dialog = builder.a();
            dialog.show();
            // The dialog closes only through CreateFolderListener. It dismisses only when the name
            // is non-empty and, if encryption is checked, the password is too.
            dialog.c(-1).setOnClickListener(new CreateFolderListener(nameInput, passwordInput, nameLayout, activity, encryptCheckBox, passwordLayout, dialog));
            // The password field's visibility follows the encrypt checkbox from here on.
            encryptCheckBox.setOnCheckedChangeListener(new PasswordCheckListener(passwordLayout));
         }
      }

   }
}
