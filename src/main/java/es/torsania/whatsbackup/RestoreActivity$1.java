/*
 * Extends the simple dialog builder for RestoreActivity's help dialog. Once the dialog is set up,
 * it finds R.id.check_dialog and attaches a RestoreHelpClickListener. Its b callback opens a fixed
 * web page with an ACTION_VIEW intent before delegating to the superclass.
 */
package es.torsania.whatsbackup;

import android.content.Intent;
import android.net.Uri;

import com.rey.material.app.Dialog;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;

/**
 * Builder for the help dialog. RestoreHelpClickListener receives this builder to reach its
 * checkbox.
 */
class RestoreActivity$1 extends SimpleDialog.Builder
{
    /**
     * Null until a(Dialog) has run.
     */
    CheckBox checkBox;

    RestoreActivity$1(RestoreActivity activity, int style)
    {
        super(style);
        this.activity = activity;
    }

    @Override
    protected void a(Dialog dialog)
    {
        dialog.a(-1, -2);
        checkBox = (CheckBox)a().findViewById(R.id.check_dialog);
        checkBox.setOnClickListener(new RestoreHelpClickListener(this));
    }

    @Override
    public void a(com.rey.material.app.e fragment)
    {
        super.a(fragment);
    }

    // "more info" opens the WhatsApp FAQ page
    @Override
    public void b(com.rey.material.app.e fragment)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("https://www.whatsapp.com/faq/android/20887921"));
        // Started from the activity, not the dialog. If no app handles the intent, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(intent);
        super.b(fragment);
    }

    final RestoreActivity activity;

}
