/*
 * Builder for the password dialog that RestoreActivity opens for encrypted backups. a(Dialog)
 * finds the checkbox, the password field and the view with id Dialog.p, disables that view, and
 * attaches PasswordValidator and RestoreInputTypeClickListener, both given this builder.
 * a(fragment) finishes RestoreActivity with the selection, the backup id, the typed password under
 * "c" and "encry" set to true.
 */
package es.torsania.whatsbackup;

import android.content.Intent;

import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.rey.material.widget.a;

class RestoreActivity$2 extends SimpleDialog.Builder
{
    CheckBox checkBox;
    EditText et;
    a es;

    RestoreActivity$2(RestoreActivity activity, int style)
    {
        super(style);
        this.activity = activity;
    }

    @Override
    protected void a(Dialog dialog)
    {
        dialog.a(-1, -2);
        checkBox = (CheckBox)a().findViewById(R.id.check_dialog);
        et = (EditText)a().findViewById(R.id.custom_et_password);
        // Starts disabled here. PasswordValidator receives this builder and with it this field.
        es = (a)a().findViewById(Dialog.p);
        es.setEnabled(false);
        et.a(new PasswordValidator(this));
        checkBox.setOnClickListener(new RestoreInputTypeClickListener(this));
    }

    @Override
    public void a(com.rey.material.app.e fragment)
    {
        // The password is read from the fragment's own view rather than from et. -1 is
        // Activity.RESULT_OK.
        EditText password = (EditText)fragment.b().findViewById(R.id.custom_et_password);
        Intent intent = new Intent();
        intent.putExtra("listaSelect", activity.items);
        intent.putExtra("id", activity.backupId);
        intent.putExtra("c", password.getText().toString());
        intent.putExtra("encry", true);
        activity.setResult(-1, intent);
        activity.finish();
        super.a(fragment);
    }

    @Override
    public void b(com.rey.material.app.e fragment)
    {
        super.b(fragment);
    }

    final RestoreActivity activity;

}
