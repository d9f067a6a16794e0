/*
 * On each click, stores the inverse of owner.checkBox in the "ayuda" preference: checked writes
 * false and unchecked writes true, committed synchronously.
 */
package es.torsania.whatsbackup;

import android.view.View;

/**
 * Click listener for "Help" check box
 */
class RestoreHelpClickListener implements View.OnClickListener {

    final RestoreActivity$1 owner;

    RestoreHelpClickListener(RestoreActivity$1 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkBox.isChecked()) {
            owner.activity.prefs.edit().putBoolean("ayuda", false).commit();
        } else {
            owner.activity.prefs.edit().putBoolean("ayuda", true).commit();
        }
    }
}
