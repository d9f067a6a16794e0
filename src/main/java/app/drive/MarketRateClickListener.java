/*
 * Dialog button handler that opens this app's store page and records that the prompt should not be
 * shown again.
 */
package app.drive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class MarketRateClickListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Context mContext;

    public MarketRateClickListener(Context mContext, SharedPreferences.Editor editor) {
        this.mContext = mContext;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context mContext = this.mContext;
        SharedPreferences.Editor editor2 = this.editor;
        Intent intent = new Intent("android.intent.action.VIEW");
        StringBuilder sb = new StringBuilder();
        sb.append("market://details?id=");
        Context context = mContext;
        sb.append(context.getPackageName());
        intent.setData(Uri.parse(sb.toString()));
        context.startActivity(intent);
        // With a null editor the flag is not saved, but the store page still opens.
        if (editor2 != null) {
            editor2.putBoolean("dontshowagain", true);
        }
        if (editor2 != null) {
            // commit writes synchronously, so the flag is saved before onClick returns.
            editor2.commit();
        }
    }
}
