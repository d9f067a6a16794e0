/*
 * Lists header entries, each with a name, a size and a checkbox whose state comes from the entry.
 * Tapping the row or the box ends in the entry's own onParentClick callback through
 * ItemClickListener. The adapter keeps no selection state of its own, and every bind resets the
 * box from the entry's checked flag, so that flag must be updated in the entry for a choice to
 * survive rebinding.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.backup.core.UtilsKt;
import app.backup.model.Parent;
import es.torsania.whatsbackup.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HeaderAdapter extends ListAdapter<Parent, HeaderViewHolder> {


    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Parent parent = getItem(position);
        Intrinsics.checkNotNullExpressionValue(parent, "getItem(position)");
        // Names holding "msgstore" or "/Databases" (case-sensitive) show a string resource; others
        // keep the text after the last slash, so "/sdcard/Media/Images" shows "Images" and a name
        // with no slash shows whole.
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Message databases get a fixed label, other entries show their last path segment.
        holder.nameView.setText((StringsKt.contains(parent.name, "msgstore", false) || StringsKt.contains(parent.name, "/Databases", false)) ? holder.rootView.getContext().getString(R.string.desc_mensajes) : parent.name.substring(parent.name.lastIndexOf("/") + 1));
        // A size of zero falls back to the entry's preset sizeString instead of formatting the
        // number.
        TextView textView = holder.sizeView;
        long size = parent.size;
        textView.setText(size != 0 ? UtilsKt.formatSize(size, true) : parent.sizeString);
        holder.rootView.setOnClickListener(new CheckClickListener(holder));
        holder.checkBox.setOnClickListener(new ItemClickListener(parent));
        // setChecked runs after the click listener is set but does not call it, since an
        // OnClickListener only fires on clicks, so binding never triggers the callback.
        holder.checkBox.setChecked(parent.checked);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_header, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new HeaderViewHolder(inflate);
    }


    public HeaderAdapter() {
        super(diffCallback);
    }

    public static final DiffUtil.ItemCallback<Parent> diffCallback = new DiffUtil.ItemCallback<Parent>() {
        @Override
        public boolean areContentsTheSame(Parent old, Parent new2) {
            Intrinsics.checkNotNullParameter(old, "oldItem");
            Intrinsics.checkNotNullParameter(new2, "newItem");
            return Intrinsics.areEqual(old, new2);
        }

        @Override
        public boolean areItemsTheSame(Parent old, Parent new2) {
            Intrinsics.checkNotNullParameter(old, "oldItem");
            Intrinsics.checkNotNullParameter(new2, "newItem");
            // Identity uses the ids compared with ==, while contents use the entry's equals.
            return old.id == new2.id;
        }
    };

}
