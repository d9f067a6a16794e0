/*
 * Click listener for the checkbox of an Ajustes$SettingsPreference$4 dialog; it switches the input
 * type of that dialog's et field.
 */
package es.torsania.whatsbackup;

import android.view.View;

class PasswordVisibilityListener
    implements android.view.View.OnClickListener
{

    // 128 shows the password, 129 hides it
    @Override
    public void onClick(View v)
    {
        // Only the current checked state picks the type, so each click sets the field from the box
        // rather than flipping it blindly.
        if (dialogBuilder.checkBox.isChecked())
        {
            dialogBuilder.et.setInputType(128);
        } else
        {
            dialogBuilder.et.setInputType(129);
        }
    }

    /**
     * Supplies both the checkBox that is read and the et that is changed.
     */
    final Ajustes$SettingsPreference$4 dialogBuilder;

    PasswordVisibilityListener(Ajustes$SettingsPreference$4 builder)
    {
        dialogBuilder = builder;
    }
}
