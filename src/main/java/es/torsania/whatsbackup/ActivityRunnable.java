/*
 * Keeps a MainActivity reference; its run method does nothing.
 */
package es.torsania.whatsbackup;

class ActivityRunnable implements Runnable {
    final MainActivity activity;

    ActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
