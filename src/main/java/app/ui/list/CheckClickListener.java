/*
 * Makes a tap anywhere on a header row act like a tap on its checkbox, toggling it and running the
 * checkbox's own click listener.
 */
package app.ui.list;

import android.view.View;

public final class CheckClickListener implements View.OnClickListener {
    public final HeaderViewHolder holder;

    @Override
    public final void onClick(View it) {
        this.holder.checkBox.performClick();
    }

    public CheckClickListener(HeaderViewHolder holder) {
        super();
        this.holder = holder;
    }
}
