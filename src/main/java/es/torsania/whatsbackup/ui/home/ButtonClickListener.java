/*
 * Routes a click to one of two MainActivity actions, chosen by an integer code fixed at
 * construction: cancelling the view model's request, or launching BackupActivity for a result.
 */
package es.torsania.whatsbackup.ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import es.torsania.whatsbackup.ui.backup.BackupActivity;

// Handles the retry button (action 0) and the backup button (action 1) of MainActivity.
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Both actions cast this to MainActivity, so any other owner fails with ClassCastException.
     */
    public final Object owner;

    @Override
    public final void onClick(View it) {
        int selected = this.action;
        Intent intent;
        DriveViewModel repository;
        // Codes other than 0 or 1 reach throw null, which raises NullPointerException.
        switch (selected) {
            case 0:
                repository = ((MainActivity) this.owner).mViewModel;
                // With no view model yet, the click does nothing.
                if (repository != null) {
                    repository.cancelRequest();
                    return;
                }
                break;
            case 1:
                FragmentActivity activity = (MainActivity) this.owner;
                intent = new Intent(activity, BackupActivity.class);
                // The result callback carries request code 20 to identify this launch.
                activity.startActivityForResult(intent, 20);
                return;
            default:
                throw null;
        }

    }

    public ButtonClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
