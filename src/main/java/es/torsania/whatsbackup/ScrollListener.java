/*
 * On each scroll event, derives a header value from the list's scroll position. A clamped, eased
 * fraction of it then interpolates headerIcon and headerTitle toward getTargetIconView().
 */
package es.torsania.whatsbackup;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final MainActivity activity;

    ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        final int mLastScrollY=activity.computeScrollY(view);
        // Math.max keeps the value at or above minHeaderTranslation. With -200 as the minimum,
        // scrollY 50 passes -50 and scrollY 300 passes -200.
        com.b.a.a_2.c(activity.header, Math.max(-mLastScrollY, activity.minHeaderTranslation));
        final float headerTranslationFactor = com.b.a.a_2.a(activity.header)/activity.minHeaderTranslation;
        // Clamping to 0..1 keeps the interpolator input in range.
        final float headerTranslationFactorB = MainActivity.clamp(headerTranslationFactor
        , 0, 1);
        activity.interpolate(
        activity.headerIcon
        ,activity.getTargetIconView(),
        activity.interpolator
        .getInterpolation((headerTranslationFactorB)));
        activity.interpolate(
        activity.headerTitle, activity.getTargetIconView(),
        activity.interpolator
        .getInterpolation((headerTranslationFactorB)));
    }
}
