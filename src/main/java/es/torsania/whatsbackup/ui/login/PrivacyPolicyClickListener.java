/*
 * Opens the privacy policy page from the sign-in screen.
 */
package es.torsania.whatsbackup.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final SignInActivity activity;

    public PrivacyPolicyClickListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Starts a VIEW intent on the policy web address, so whichever app handles web links opens
        // it.
        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://policy.example/privacy_en.html")));
    }
}
