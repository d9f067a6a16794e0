/*
 * Counts down the same latch from the failure callback a(ConnectionResult), so a failed attempt
 * also releases the waiting DriveAsyncTask. The task then tells the outcomes apart with e(), not
 * by which listener fired.
 */
package es.torsania.whatsbackup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;

import java.util.concurrent.CountDownLatch;

class LatchConnectionFailedListener
    implements c.c_2
{

    @Override
    public void a(ConnectionResult connectionresult)
    {
        latch.countDown();
    }

    final DriveAsyncTask task;
    final CountDownLatch latch;

    LatchConnectionFailedListener(DriveAsyncTask driveasynctask, CountDownLatch countdownlatch)
    {
        task = driveasynctask;
        latch = countdownlatch;
    }

}
