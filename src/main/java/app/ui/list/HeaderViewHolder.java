/*
 * Holds one header row's root view, name text, size text and checkbox, looked up once when the
 * holder is built so each bind reuses them.
 */
package app.ui.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.torsania.whatsbackup.R;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView nameView;
    public final TextView sizeView;
    public final CheckBox checkBox;

    public HeaderViewHolder(View view) {
        super(view);
        this.rootView = view;
        // Each lookup is checked for null and cast to its widget type, so a layout missing the id
        // or using another widget type fails here rather than during binding.
        View findViewById = view.findViewById(R.id.name_file);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.name_file)");
        this.nameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.size);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.size)");
        this.sizeView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.checkBox);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.checkBox)");
        this.checkBox = (CheckBox) findViewById3;
    }
}
