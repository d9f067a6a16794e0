/*
 * Presents a sign-in screen that asks Google Sign-In for the user's email and for Drive access,
 * then handles the result that comes back to the activity. The sign-in options are built when the
 * instance is constructed, but the client is only created from those options the first time it is
 * read. onCreate connects the sign-in button and the privacy text to separate listener classes. A
 * successful result for request code 20 becomes an account task whose success and failure
 * callbacks both run on the main thread.
 */
package es.torsania.whatsbackup.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.button.MaterialButton;

import es.torsania.whatsbackup.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class SignInActivity extends AppCompatActivity {
    public final Lazy<GoogleSignInClient> signInClient;
    public final GoogleSignInOptions signInOptions;

    {
        // Besides the default sign-in data, this asks for the email address and for the Drive
        // scope that covers only the files the app itself creates or opens.
        final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
        signInOptions = builder.build();
        // The client is deferred so that GoogleSignIn.getClient receives the activity only on
        // first read rather than while the object is still being constructed; it reuses the
        // options built just above.
        signInClient = LazyKt.lazy(new Function0<GoogleSignInClient>() {
            @Override public GoogleSignInClient invoke() {
                final SignInActivity activity = SignInActivity.this;
                return GoogleSignIn.getClient(activity, signInOptions);
            }
        });
    }

    @Override public void onCreate(final Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_sign_in);
        // Dark status-bar icons need API 23 (M), so older devices keep the default system UI
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        /* Set up sign-in button */
        final MaterialButton signInButton = findViewById(R.id.button_signin);
        signInButton.setOnClickListener(new SignInClickListener(this));

        /* Set up privacy policy information */
        final TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new PrivacyPolicyClickListener(this));
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        /* Result of the Google sign-in request */
        if (requestCode == 20 && resultCode == RESULT_OK && data != null) {
            final Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            signInAccountTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new SignInSuccessListener(this)).addOnFailureListener(
                    TaskExecutors.MAIN_THREAD, SignInFailureListener.INSTANCE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
