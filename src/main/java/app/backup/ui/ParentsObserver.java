/*
 * Reacts to each new list of Parent entries. It stores the checked ones as the activity's
 * backupFiles, hands the full list to the adapter, and enables the backup button only if something
 * is checked. It also hides the loading animation. Because backupFiles becomes non-null here,
 * BackupButtonListener responds only after the first list arrives.
 */
package app.backup.ui;

import android.view.View;
import android.widget.Button;

import app.backup.model.Parent;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParentsObserver implements Observer {
   public final BackupActivity activity;

   public ParentsObserver(BackupActivity activity) {
      this.activity = activity;
   }

   public final void onChanged(Object value) {
      BackupActivity activity = this.activity;
      // Every element is expected to be a Parent; the checked reads cast each one.
      List parents = (List)value;
      ArrayList checkedParents = new ArrayList<>();
      Iterator iterator = parents.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         if (((Parent)element).checked) {
            checkedParents.add(element);
         }
      }

      // Replaced by a new list on every change rather than updated in place. An empty selection
      // gives an empty list, not null.
      activity.backupFiles = checkedParents;
      ListAdapter adapter = activity.backupAdapter;
      // The whole list, checked or not, goes to the adapter.
      adapter.submitList(parents);
      Button backupButton = (MaterialButton)activity.findViewById(R.id.button_backup);
      // The backup button is enabled only when at least one parent is checked.
      boolean anyChecked = false;
      // Example: with three entries and only the second checked, the loop stops after two steps
      // and the button is enabled. An empty list leaves it disabled.
      if (!parents.isEmpty()) {
         Iterator checkIterator = parents.iterator();

         while(checkIterator.hasNext()) {
            if (((Parent)checkIterator.next()).checked) {
               anyChecked = true;
               break;
            }
         }
      }

      backupButton.setEnabled(anyChecked);
      LottieAnimationView progressBar = (LottieAnimationView)activity.findViewById(R.id.progress_bar);
      // GONE also gives up the animation's layout space.
      progressBar.setVisibility(View.GONE);
   }
}
