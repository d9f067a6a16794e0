package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.s.c.q;
import c.s.c.v;

import app.backup.core.UtilsKt;
import app.backup.model.Parent;
import es.torsania.whatsbackup.R;

import f.n.b.d_2;
import f.s.e_2;

public final class HeaderAdapter extends v<Parent, HeaderViewHolder> {


    @Override
    public void d(HeaderViewHolder holder, int position) {
        d_2.e(holder, "holder");
        Parent parent = (Parent) this.c_4.g.get(position);
        d_2.d(parent, "getItem(position)");
        d_2.e(parent, "parent");
        // Message databases get a fixed label, other entries show their last path segment.
        holder.nameView.setText((e_2.a(parent.getName(), "msgstore", false, 2) || e_2.a(parent.getName(), "/Databases", false, 2)) ? holder.rootView.getContext().getString(R.string.desc_mensajes) : parent.getName().substring(e_2.h(parent.getName(), "/", 0, false, 6) + 1));
        TextView textView = holder.sizeView;
        long size = parent.getSize();
        // A zero size falls back to the model's own size string rather than formatting a zero.
        textView.setText(size != 0 ? UtilsKt.formatSize(size, true) : parent.getSizeString());
        // A row tap performs a checkbox click, so both row and checkbox taps end in the item's
        // onParentClick.
        holder.rootView.setOnClickListener(new CheckClickListener(holder));
        holder.checkBox.setOnClickListener(new ItemClickListener(parent));
        // Set after the listener is attached. setChecked never fires an OnClickListener, so
        // rebinding a recycled holder triggers no callback.
        holder.checkBox.setChecked(parent.getChecked());
    }

    @Override
    public HeaderViewHolder e(ViewGroup parent, int viewType) {
        d_2.e(parent, "parent");
        // attachToRoot stays false: RecyclerView attaches the view itself, and parent only
        // supplies the layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_header, parent, false);
        d_2.d(inflate, "view");
        return new HeaderViewHolder(inflate);
    }


    public HeaderAdapter() {
        super(diffCallback);
    }

    public static final q.d_2<Parent> diffCallback = new q.d_2<Parent>() {
        @Override
        public boolean a(Parent old, Parent new2) {
            d_2.e(old, "oldItem");
            d_2.e(new2, "newItem");
            return d_2.a(old, new2);
        }

        @Override
        public boolean b(Parent old, Parent new2) {
            d_2.e(old, "oldItem");
            d_2.e(new2, "newItem");
            return old.getId() == new2.getId();
        }
    };

}
