package e.a.a.d.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import es.torsania.whatsbackup.ui.login.SignInActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignInClickListener implements View.OnClickListener {
    public final SignInActivity activity;

    public SignInClickListener(SignInActivity signInActivity) {
        this.activity = signInActivity;
    }

    @Override
    public final void onClick(View view) {
        SignInActivity signInActivity = this.activity;
        int defaultFlags = SignInActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(signInActivity, "this$0");
        i.a.a.a("Requesting sign-in");
        d.c.a.b.b.e.d.a client = (d.c.a.b.b.e.d.a) signInActivity.signInClient.getValue();
        Context context = client.a_4;
        Intent intent;
        // Picks the sign-in intent that matches the available sign-in implementation
        switch (d.c.a.b.b.e.d.h_2.a_4[client.c() - 1]) {
            case 1:
                {
                    GoogleSignInOptions options = client.c_4;
                    d.c.a.b.b.e.d.c.h_2.a.a("getFallbackSignInIntent()");
                    intent = d.c.a.b.b.e.d.c.h_2.a(context, options);
                    // The fallback intent is the base intent with the APPAUTH_SIGN_IN action
                    // added.
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                    break;
                }
            case 2:
                intent = d.c.a.b.b.e.d.c.h_2.a(context, client.c_4);
                break;
            default:
                {
                    GoogleSignInOptions options = client.c_4;
                    d.c.a.b.b.e.d.c.h_2.a.a("getNoImplementationSignInIntent()");
                    intent = d.c.a.b.b.e.d.c.h_2.a(context, options);
                    // Every other table value lands here and marks the intent with the NO_IMPL
                    // action.
                    intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    break;
                }
        }
        // Request code 20 must match the check in SignInActivity's result handler.
        signInActivity.startActivityForResult(intent, 20);
    }
}
