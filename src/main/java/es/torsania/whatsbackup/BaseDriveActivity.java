/*
 * Base activity that owns one Play services client per instance. onResume builds the client once,
 * with this activity as both listener types, and calls b() on it on every resume; onPause calls
 * c(). The callback that logs "connected" stores the account name in the default SharedPreferences
 * under "account_name". On failure, a result whose a() is true leads to result.a(this, 1), and
 * onActivityResult answers request 1 with RESULT_OK by calling b() again; otherwise a dialog from
 * common.e is shown and nothing is retried.
 */
package es.torsania.whatsbackup;

import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;
import com.google.android.gms.drive.a;
import com.google.android.gms.plus.d;

public abstract class BaseDriveActivity extends android.support.v7.app.l
        implements
        c.b, c.c_2 {

    public static boolean driveEnabled = true;
    private SharedPreferences prefs;
    final com.google.api.a.c.x jsonFactory = com.google.api.a.a.a.a.a.a();
    final com.google.api.a.d.c httpTransport = com.google.api.a.d.a.a.a();
    private c apiClient;
    String accountName;

    @Override
    protected void onResume() {
        super.onResume();
        // prefs is reloaded on every resume and must be set before the connected callback writes
        // to it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Built only on the first resume and kept across pauses, so later resumes reuse the same
        // client and listeners.
        if (apiClient == null) {
            apiClient = new c.a(this)
                    .a(a.f)
                    .a(d.c)
                    .a(a.b)
                    .a(a.c)
                    .a((c.b) this)
                    .a((c.c_2) this)
                    .b();
        }
        apiClient.b();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // reconnect after the resolution started in a(ConnectionResult) succeeded
        if (requestCode == 1 && resultCode == RESULT_OK) {
            apiClient.b();
        }
    }

    @Override
    protected void onPause() {
        if (apiClient != null) {
            apiClient.c();
        }
        Log.i("BaseDriveActivity", "GoogleApiClient Pause");
        super.onPause();
    }

    @Override
    public void a(Bundle bundle) {
        accountName = d.h.a(getApiClient());
        // commit() writes synchronously on the calling thread.
        prefs.edit().putString("account_name", accountName).commit();
        Log.i("BaseDriveActivity", "GoogleApiClient connected");

    }

    @Override
    public void b_(int cause) {
        Log.i("BaseDriveActivity", "GoogleApiClient connection suspended");
    }

    @Override
    public void a(ConnectionResult result) {
        Log.i("BaseDriveActivity", "GoogleApiClient connection failed: " + result.toString());
        if (!result.a()) {
            com.google.android.gms.common.e.a(result.c(), this, 0).show();
            return;
        }
        try {
            // Request code 1 is the value onActivityResult checks. A SendIntentException is only
            // logged, which leaves the activity with no retry.
            result.a(this, 1);
        } catch (IntentSender.SendIntentException e) {
            Log.e("BaseDriveActivity", "Exception while starting resolution activity", e);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Null until the first onResume has run.
     */
    public c getApiClient() {
        return apiClient;
    }

}
