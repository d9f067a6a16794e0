/*
 * Updates MainActivity's progress bar as upload bytes arrive, calls onProgressMilestone once at 20
 * percent, and stops uploadTask once uploadRunning is false.
 */
package es.torsania.whatsbackup;

/**
 * Listener used to track the upload progress.
 */
class DriveUploadListener implements com.google.android.gms.drive.f.a {

    final MainActivity activity;

    DriveUploadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(long bytesUploaded, long bytesExpected) {
        // The long division happens before the float conversion, so 255 of 1000 bytes gives 25.0.
        // A zero bytesExpected throws.
        float progress = (bytesUploaded * 100) / bytesExpected;

        if (progress >= 20 && !activity.progressMilestoneReached) {
            activity.progressMilestoneReached = true;
            activity.onProgressMilestone();
        }
        activity.progressBar.setProgress(progress / 100);
        if (!activity.uploadRunning) {
            activity.uploadTask.cancel(true);
            activity.uploadTask.finishUpload((String) null);
        }
    }
}
