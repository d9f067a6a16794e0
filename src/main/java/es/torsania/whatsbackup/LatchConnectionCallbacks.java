/*
 * Counts down the DriveAsyncTask latch when the client calls a(Bundle), the callback
 * BaseDriveActivity logs as connected. b_ does nothing, so a suspension never releases the latch.
 */
package es.torsania.whatsbackup;

import android.os.Bundle;

import com.google.android.gms.common.api.c;

import java.util.concurrent.CountDownLatch;

class LatchConnectionCallbacks
    implements c.b
{

    @Override
    public void b_(int i)
    {
    }

    @Override
    public void a(Bundle bundle)
    {
        latch.countDown();
    }

    final DriveAsyncTask task;
    final CountDownLatch latch;

    LatchConnectionCallbacks(DriveAsyncTask driveasynctask, CountDownLatch countdownlatch)
    {
        task = driveasynctask;
        latch = countdownlatch;
    }

}
