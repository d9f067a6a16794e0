/*
 * Base AsyncTask that gives each task its own Play services client, built with a.f and a.b in the
 * constructor. doInBackground registers the two latch listeners, calls b(), and blocks until one
 * of them counts the latch down. It then runs runInBackground only if e() is true, calling c() in
 * a finally block afterward.
 */
package es.torsania.whatsbackup;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.c;
import com.google.android.gms.drive.a;

import java.util.concurrent.CountDownLatch;

public abstract class DriveAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private c apiClient;

    public DriveAsyncTask(Context context) {
        apiClient = new c.a(context).a(a.f).a(a.b).b();
    }

    @Override
    protected final Result doInBackground(Params... params) {
        Log.d("TAG", "in background");
        // wait until the client has either connected or failed
        final CountDownLatch latch = new CountDownLatch(1);
        apiClient.a(new LatchConnectionCallbacks(this, latch));
        apiClient.a(new LatchConnectionFailedListener(this, latch));
        apiClient.b();
        try {
            latch.await();
        } catch (InterruptedException e) {
            apiClient.c();
            // An interrupt gives a null result, and so does e() returning false, so subclass
            // result handling must accept null.
            return null;
        }

        if (!apiClient.e()) {
            return null;
        }
        try {
            return runInBackground(params);
        } finally {
            apiClient.c();
        }
    }

    /**
     * Runs on the background thread after the wait. doInBackground is final, so subclasses cannot
     * skip the wait.
     */
    protected abstract Result runInBackground(Params... args);

    protected c getApiClient() {
        return apiClient;
    }
}
