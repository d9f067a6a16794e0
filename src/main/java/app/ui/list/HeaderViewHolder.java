package app.ui.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.torsania.whatsbackup.R;

import f.n.b.d_2;

public final class HeaderViewHolder extends RecyclerView.a0 {
    public final View rootView;
    public final TextView nameView;
    public final TextView sizeView;
    public final CheckBox checkBox;

    /**
     * Looks up the child views once per holder so binding skips findViewById. The layout must hold
     * name_file, size and checkBox with these view types, or the casts fail.
     */
    public HeaderViewHolder(View view) {
        super(view);
        this.rootView = view;
        View findViewById = view.findViewById(R.id.name_file);
        d_2.d(findViewById, "view.findViewById(R.id.name_file)");
        this.nameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.size);
        d_2.d(findViewById2, "view.findViewById(R.id.size)");
        this.sizeView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.checkBox);
        d_2.d(findViewById3, "view.findViewById(R.id.checkBox)");
        this.checkBox = (CheckBox) findViewById3;
    }
}
