/*
 * Routes clicks for the sign-in screen by a fixed id: 0 hands the click to a new
 * SignInClickListener, 1 opens the privacy page through an implicit VIEW intent.
 */
package es.torsania.whatsbackup.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Both cases cast target to SignInActivity, so any other target type fails here; ids other
        // than 0 or 1 throw.
        switch (this.id) {
            case 0:
                new SignInClickListener((SignInActivity) this.target).onClick(view);
                return;
            case 1:
                ((SignInActivity) this.target).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://privacy.example/privacy_en.html")));
                return;
            default:
                throw null;
        }
    }

    public ClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }
}
