/*
 * Shows or hides the given TextInputLayout as a compound button is checked or unchecked.
 */
package es.torsania.whatsbackup.ui.backup

import android.widget.CompoundButton
import com.google.android.material.textfield.TextInputLayout
import androidx.core.view.isVisible

class PasswordToggleListener(private val layout: TextInputLayout) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecked sets the layout to GONE, so it also gives up its space in the parent.
        layout.isVisible = isChecked
    }

}
