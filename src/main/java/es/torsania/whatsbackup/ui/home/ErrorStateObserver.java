/*
 * Maps each NetworkState change to the visibility of the home screen's error container, loading
 * animation, retry button and error text. Every view is recomputed from the status on each change,
 * so no state carries over between calls.
 */
package es.torsania.whatsbackup.ui.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewKt;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import app.backup.model.NetworkState;
import app.backup.model.NetworkStatus;


import es.torsania.whatsbackup.R;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorStateObserver implements Observer<NetworkState> {
    public final MainActivity activity;

    public ErrorStateObserver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(NetworkState networkState) {
        AppCompatActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.id.vista_error);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "vista_error");
        boolean isFailed = false;
        // The container shows for any status other than SUCCESS, including a null state. For
        // RUNNING the container and animation show while the retry button and text are hidden.
        ViewKt.setVisible(linearLayout, (networkState == null ? null : networkState.status) != NetworkStatus.SUCCESS);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) activity.findViewById(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "progress_bar");
        // A null state hides the animation, retry button and text but keeps the container visible.
        ViewKt.setVisible(lottieAnimationView, (networkState == null ? null : networkState.status) == NetworkStatus.RUNNING);
        MaterialButton materialButton = (MaterialButton) activity.findViewById(R.id.retry_button);
        Intrinsics.checkNotNullExpressionValue(materialButton, "retry_button");
        NetworkStatus networkStatus = networkState == null ? null : networkState.status;
        NetworkStatus failedStatus = NetworkStatus.FAILED;
        // The retry button and the error text share one rule: they show only when the status is
        // FAILED.
        ViewKt.setVisible(materialButton, networkStatus == failedStatus);
        TextView textView = (TextView) activity.findViewById(R.id.error_msg);
        Intrinsics.checkNotNullExpressionValue(textView, "error_msg");
        if ((networkState != null ? networkState.status : null) == failedStatus) {
            isFailed = true;
        }
        ViewKt.setVisible(textView, isFailed);
        // The text is set whatever the status, so for a null state it is cleared.
        textView.setText(networkState == null ? null : networkState.msg);
    }
}
