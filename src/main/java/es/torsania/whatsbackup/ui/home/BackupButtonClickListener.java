/*
 * Opens the backup screen from the home screen when the backup button is clicked.
 */
package es.torsania.whatsbackup.ui.home;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import es.torsania.whatsbackup.ui.backup.BackupActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BackupButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BackupButtonClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Request code 20 is returned to MainActivity's onActivityResult, so that handler can tell
        // results of this launch apart from others.
        activity.startActivityForResult(new Intent(activity, BackupActivity.class), 20);
    }
}
