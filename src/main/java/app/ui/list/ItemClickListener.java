/*
 * Hands a clicked entry to the callback stored in that same entry, so each entry decides its own
 * reaction.
 */
package app.ui.list;

import android.view.View;

import app.backup.model.Parent;

public final class ItemClickListener implements View.OnClickListener{
    public final Parent item;

    @Override
    public final void onClick(View it) {
        this.item.onParentClick.invoke(this.item);
    }

    public ItemClickListener(Parent item) {
        super();
        this.item = item;
    }
}
