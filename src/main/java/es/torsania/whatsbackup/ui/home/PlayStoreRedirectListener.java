/*
 * Dialog button handler that sends the user to this app's store listing.
 */
package es.torsania.whatsbackup.ui.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class PlayStoreRedirectListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public PlayStoreRedirectListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent("android.intent.action.VIEW");
        // The market details URI is built from the running package name, so it follows the
        // installed app ID.
        intent.setData(Uri.parse(Intrinsics.stringPlus("market://details?id=", activity.getPackageName())));
        try {
            // If no installed app handles the URI, the exception is swallowed and the dialog
            // action does nothing. The button index is ignored.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
        }
    }
}
