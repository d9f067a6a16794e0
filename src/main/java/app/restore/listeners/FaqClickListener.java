/*
 * When the dialog button is pressed, opens a fixed help page through a VIEW intent. Any exception
 * from starting the activity, such as no app being able to handle the link, is swallowed so the
 * press cannot crash the screen.
 */
package app.restore.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FaqClickListener implements DialogInterface.OnClickListener {
    public final RestoreActivity activity;

    public FaqClickListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        RestoreActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://www.whatsapp.com/faq/android/20887921"));
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
