/*
 * Updates the restore screen's progress display from each MediaStatus the restore emits. Failures
 * hide progress and show a toast. Start statuses reset the percentage to 0% and set a phase label,
 * progress statuses write the percentage, and completion statuses hide it. INITIATION_STARTED also
 * requests an interstitial ad, and that ad's listener shows it once loaded. ZIP_COMPLETE is the
 * only case here that clears the activity's inProgress flag directly.
 */
package app.restore.listeners;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.facebook.ads.InterstitialAd;

import app.backup.core.UtilsKt;
import androidx.core.view.ViewKt;
import app.backup.model.MediaStatus;
import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import timber.log.Timber;
import kotlin.jvm.internal.Intrinsics;

public final class UploadStateObserver implements Observer<MediaStatus> {
    public final RestoreActivity activity;

    public UploadStateObserver(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(MediaStatus value) {
        RestoreActivity activity = this.activity;
        MediaStatus mediaStatus = value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Timber.d("uploadState: %s", mediaStatus);
        Timber.d(mediaStatus.status.toString());
        switch (mediaStatus.status) {
            case FAILED: {
                activity.hideProgress();
                String message;
                // The status message is shown only when it equals the password error string. Any
                // other message, or none, is replaced by the generic failure text.
                if (mediaStatus.msg != null && Intrinsics.areEqual(mediaStatus.msg, activity.getString(R.string.pass_error))) {
                    message = mediaStatus.msg;
                } else {
                    message = activity.getString(R.string.failed_restore);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.failed_restore)");
                }
                UtilsKt.showToast(activity, message);
                return;
            }
            // Starting a download sets the label and resets the percentage to "0%", making it
            // visible before any progress arrives.
            case INITIATION_STARTED: {
                ((TextView) activity.findViewById(R.id.error_msg))
                        .setText(activity.getString(R.string.descargando));
                TextView regTxt = activity.findViewById(R.id.text_progress);
                regTxt.setText("0%");
                regTxt = activity.findViewById(R.id.text_progress);
                Intrinsics.checkNotNullExpressionValue(regTxt, "text_progress");
                ViewKt.setVisible(regTxt, true);
                // The ad is requested when the download starts, so it loads while the restore
                // runs, and AdLoadListener shows it as soon as it is ready.
                AdLoadListener adListener = new AdLoadListener(activity);
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                        activity.getInterstitialAd()
                                .buildLoadAdConfig()
                                .withAdListener(adListener)
                                .build();
                activity.getInterstitialAd().loadAd(loadAdConfig);
                return;
            }
            // All three progress phases write to one text view, so each phase's count replaces the
            // last. For example, progress 42 is written as "42%".
            case MEDIA_IN_PROGRESS:
            case ZIP_PROGRESS:
            case CIPHER_PROGRESS: {
                TextView regTxt = activity.findViewById(R.id.text_progress);
                regTxt.setText(mediaStatus.progress + "%");
                return;
            }
            // Only the percentage is hidden; the phase label keeps its text until the next start
            // status.
            case MEDIA_COMPLETE:
            case CIPHER_COMPLETE: {
                TextView regTxt = activity.findViewById(R.id.text_progress);
                Intrinsics.checkNotNullExpressionValue(regTxt, "text_progress");
                ViewKt.setVisible(regTxt, false);
                return;
            }
            case ZIP_STARTED: {
                // ZIP_STARTED and CIPHER_STARTED restart the percentage at 0% for a new phase; only
                // the label differs.
                activity.showProgress();
                TextView errorTxt = activity.findViewById(R.id.text_progress);
                errorTxt.setText("0%");
                errorTxt = activity.findViewById(R.id.text_progress);
                Intrinsics.checkNotNullExpressionValue(errorTxt, "text_progress");
                ViewKt.setVisible(errorTxt, true);
                errorTxt = activity.findViewById(R.id.error_msg);
                errorTxt.setText(activity.getString(R.string.text_descom));
                return;
            }
            case ZIP_COMPLETE: {
                TextView regTxt = activity.findViewById(R.id.text_progress);
                Intrinsics.checkNotNullExpressionValue(regTxt, "text_progress");
                ViewKt.setVisible(regTxt, false);
                // Once inProgress is false, the next restore button press starts a restore instead
                // of cancelling one.
                activity.inProgress = false;
                ((TextView) activity.findViewById(R.id.error_msg))
                        .setText(activity.getString(R.string.restaurar));
                LinearLayout viewById = activity.findViewById(R.id.linear);
                Intrinsics.checkNotNullExpressionValue(viewById, "linear");
                // Hiding the linear layout removes the progress area once decompression has
                // finished.
                ViewKt.setVisible(viewById, false);
                return;
            }
            case CIPHER_STARTED: {
                activity.showProgress();
                TextView errorTxt = activity.findViewById(R.id.text_progress);
                errorTxt.setText("0%");
                errorTxt = activity.findViewById(R.id.text_progress);
                Intrinsics.checkNotNullExpressionValue(errorTxt, "text_progress");
                ViewKt.setVisible(errorTxt, true);
                errorTxt = activity.findViewById(R.id.error_msg);
                errorTxt.setText(activity.getString(R.string.decrypting_backup));
                return;
            }
            // Any other status changes nothing beyond the two log lines written above.
            default:
        }
    }
}
