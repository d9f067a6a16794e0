/*
 * While the activity reports a backup in progress, every update at or past 15 percent sends the
 * Lottie animation back to its start.
 */
package app.backup.ui

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import es.torsania.whatsbackup.R
import es.torsania.whatsbackup.ui.backup.BackupActivity

class ProgressAnimationListener(private val activity: BackupActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animated fraction is scaled to a percent and truncated, so 0.157 gives 15.
        val progress = (animation.animatedValue as Float).times(100).toInt()
        if(activity.isBackingUp){
            if (progress >= 15) {
                activity.findViewById<LottieAnimationView>(R.id.lottieAnimationView).progress = 0f

            }
        }
    }
}
