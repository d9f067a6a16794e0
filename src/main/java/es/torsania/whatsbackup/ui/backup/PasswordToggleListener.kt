package es.torsania.whatsbackup.ui.backup

import android.widget.CompoundButton
import com.google.android.material.textfield.TextInputLayout
import es.torsania.whatsbackup.utils.visible

/**
 * The password field is shown only while encryption is checked.
 */
class PasswordToggleListener(private val layout: TextInputLayout) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        layout.visible(isChecked)
    }

}
