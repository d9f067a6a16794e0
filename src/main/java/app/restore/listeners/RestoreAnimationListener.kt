/*
 * Keeps the restore animation looping over its opening stretch: on every frame it checks the
 * activity's inProgress flag and rewinds the Lottie view to the start.
 */
package app.restore.listeners

import android.animation.ValueAnimator
import com.airbnb.lottie.LottieAnimationView
import es.torsania.whatsbackup.R
import es.torsania.whatsbackup.ui.restore.RestoreActivity

class RestoreAnimationListener( private val restoreActivity: RestoreActivity ) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate( animation: ValueAnimator ) {
        // The value is read as a 0–1 fraction and turned into a whole percent, so 0.153 becomes
        // 15, which is enough to trigger the rewind.
        val value = (animation.animatedValue as Float * 100).toInt()
        // Loop the first part of the animation while in progress
        if ( restoreActivity.inProgress && value >= 15 ) {
            restoreActivity.findViewById<LottieAnimationView>(R.id.lottieAnimationView).progress = 0f;
        }
    }
}
