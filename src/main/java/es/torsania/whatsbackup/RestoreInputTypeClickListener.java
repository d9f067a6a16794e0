/*
 * Switches the input type of owner.et when the owner's check box is clicked.
 */
package es.torsania.whatsbackup;

import android.text.InputType;
import android.view.View;

/**
 * Click listener for "Show password" check box
 */
class RestoreInputTypeClickListener implements View.OnClickListener {

    final RestoreActivity$2 owner;

    RestoreInputTypeClickListener(RestoreActivity$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkBox.isChecked()) {
            // Checked sets only the password variation, without the text class. Unchecked sets the
            // standard text-class password type, which masks the input.
            owner.et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            owner.et.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
