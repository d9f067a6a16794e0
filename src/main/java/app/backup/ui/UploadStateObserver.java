/*
 * Mirrors each MediaStatus update onto BackupActivity's screen: the status text, a percentage
 * label and progress visibility. The zip and cipher start states reset the label to 0% and show
 * it, progress states print the reported percentage, and completions hide it. Failure only hides
 * progress. MEDIA_COMPLETE ends the backup: it clears isBackingUp, hides the linear section and
 * sets RESULT_OK. ZIP_STARTED also starts loading an interstitial ad with BackupAdListener.
 */
package app.backup.ui;

import timber.log.Timber;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewKt;
import app.backup.model.MediaStatus;

import androidx.lifecycle.Observer;

import com.facebook.ads.InterstitialAd;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.backup.BackupActivity;

public final class UploadStateObserver implements Observer {
   public final BackupActivity activity;

   public UploadStateObserver(BackupActivity activity) {
      this.activity = activity;
   }

   public final void onChanged(Object value) {
      BackupActivity activity = this.activity;
      MediaStatus uploader = (MediaStatus)value;
      Timber.d("uploadState: %s", uploader);
      TextView progressText;
      TextView messageText;
      // INITIATION_COMPLETE and any other unlisted state reach default and change nothing.
      switch (uploader.status) {
         case FAILED:
            // Only progress is hidden; isBackingUp and the status text are left as they were.
            activity.hideProgress();
            break;
         case INITIATION_STARTED:
            ((TextView)activity.findViewById(R.id.error_msg)).setText(activity.getString(R.string.text_subiendo));
            ((TextView)activity.findViewById(R.id.text_progress)).setText("0%");
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            ViewKt.setVisible(progressText, true);
            break;
         case MEDIA_IN_PROGRESS:
         case ZIP_PROGRESS:
         case CIPHER_PROGRESS:
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            StringBuilder builder = new StringBuilder();
            // Example: progress 42 shows "42%". A null progress would show "null%", because
            // StringBuilder appends null as text.
            progressText.setText(builder.append(uploader.progress).append('%').toString());
            break;
         case MEDIA_COMPLETE:
            // Cleared so the next tap on the backup button opens the name dialog instead of
            // cancelling.
            activity.isBackingUp = false;
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            ViewKt.setVisible(progressText, false);
            ((TextView)activity.findViewById(R.id.error_msg)).setText(activity.getString(R.string.upload_ok));
            LinearLayout linear = (LinearLayout)activity.findViewById(R.id.linear);
            // Hiding the linear section is the only visible change besides the success text.
            ViewKt.setVisible(linear, false);
            // RESULT_OK tells the calling screen that the upload finished.
            activity.setResult(Activity.RESULT_OK);
            break;
         case ZIP_STARTED:
            BackupAdListener adListener = new BackupAdListener(activity);
            // The ad is only loaded here; BackupAdListener receives the load events.
            InterstitialAd.InterstitialLoadAdConfig config = activity.getInterstitialAd().buildLoadAdConfig().withAdListener(adListener).build();
            activity.getInterstitialAd().loadAd(config);
            Timber.d("loadAd");
            activity.showProgress();
            ((TextView)activity.findViewById(R.id.text_progress)).setText("0%");
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            ViewKt.setVisible(progressText, true);
            messageText = (TextView)activity.findViewById(R.id.error_msg);
            messageText.setText(activity.getString(R.string.text_comprim));
            break;
         case ZIP_COMPLETE:
         case CIPHER_COMPLETE:
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            ViewKt.setVisible(progressText, false);
            break;
         case CIPHER_STARTED:
            // Same screen setup as ZIP_STARTED, with the cipher description as text and no ad.
            activity.showProgress();
            ((TextView)activity.findViewById(R.id.text_progress)).setText("0%");
            progressText = (TextView)activity.findViewById(R.id.text_progress);
            ViewKt.setVisible(progressText, true);
            messageText = (TextView)activity.findViewById(R.id.error_msg);
            messageText.setText(activity.getString(R.string.cifrar_desc));
            break;
         default:
            break;
      }

   }
}
