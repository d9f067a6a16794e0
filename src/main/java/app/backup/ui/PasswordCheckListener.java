package app.backup.ui;

import android.widget.CompoundButton;

import androidx.core.view.ViewKt;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The listener stores the password layout once; every checkbox change is applied to that same
 * view.
 */
public final class PasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final TextInputLayout passworlayout;

   public PasswordCheckListener(TextInputLayout passworlayout) {
      this.passworlayout = passworlayout;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      TextInputLayout passworlayout = this.passworlayout;
      // Hiding uses GONE, so the unchecked state also frees the field's space in the dialog.
      ViewKt.setVisible(passworlayout, isChecked);
   }
}
