/*
 * When the dialog button is pressed, turns off the help prompt by writing false under the "ayuda"
 * key in the activity's shared preferences. The preferences come from the activity's prefs holder.
 * apply() saves asynchronously, so the click returns without waiting on storage.
 */
package app.restore.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HelpDismissListener implements DialogInterface.OnClickListener {
    public final RestoreActivity activity;

    public HelpDismissListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RestoreActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Object value = activity.prefs.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-prefs>(...)");
        SharedPreferences sharedPreferences = (SharedPreferences) value;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "editor");
        editor.putBoolean("ayuda", false);
        editor.apply();
    }
}
