/*
 * Shows backup records in a RecyclerView list, diffing each submitted list by id and then by full
 * equality so only changed rows rebind. Each row shows the name, a size-and-date summary and an
 * encryption icon. A tap opens the restore screen for that record through RestoreClickListener,
 * while a long press hands the record to the callback given to the constructor.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.backup.core.UtilsKt;
import app.backup.model.ModelBackup;
import es.torsania.whatsbackup.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.util.Date;

public final class BackupAdapter extends ListAdapter<ModelBackup, BackupAdapter.BackupViewHolder> {
    /**
     * Callback run with the pressed record on a long press; one instance serves every row and is
     * handed to a new BackupLongClickListener at each bind.
     */
    public final Function1<ModelBackup, Unit> listener;

    @Override
    public void onBindViewHolder(BackupViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ModelBackup modelBackup = getItem(position);
        Intrinsics.checkNotNullExpressionValue(modelBackup, "getItem(position)");
        Function1<ModelBackup, Unit> listener2 = this.listener;
        Intrinsics.checkNotNullParameter(modelBackup, "modelBackup");
        Intrinsics.checkNotNullParameter(listener2, "listener");
        holder.nameView.setText(modelBackup.name);
        // The summary reads "<size>, <date time> ": the formatSize output, a comma and space, the
        // formatted date, then a trailing space.
        StringBuilder summary = new StringBuilder();
        summary.append(UtilsKt.formatSize(modelBackup.size, true));
        summary.append(", ");
        // The stored date value is taken as milliseconds since the epoch, as Date(long) requires.
        Date date = new Date(modelBackup.date.getValue());
        // Style 2 is the medium (default) date style and 3 the short time style, so the text
        // follows the device locale.
        String format = DateFormat.getDateTimeInstance(2, 3).format(date);
        Intrinsics.checkNotNullExpressionValue(format, "getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT).format(date)");
        summary.append(format);
        summary.append(" ");
        holder.summaryView.setText(summary.toString());
        UtilsKt.setEncryptedIcon(holder.encryptedIcon, modelBackup.encrypt);
        // Listeners are replaced on every bind because holders are recycled; without this a reused
        // row would act on the record it showed before.
        holder.rootView.setOnClickListener(new RestoreClickListener(holder, modelBackup));
        holder.rootView.setOnLongClickListener(new BackupLongClickListener(listener2, modelBackup));
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating with attachToRoot false lets RecyclerView attach the row itself; the layout
        // must contain the three ids the holder looks up.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_main, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new BackupViewHolder(inflate);
    }


    /**
     * The callback must not be null; the unchecked cast only narrows the wildcard type so the
     * field can be passed on unchanged.
     */
    public BackupAdapter(Function1<? super ModelBackup, Unit> listener2) {
        super(diffCallback);
        Intrinsics.checkNotNullParameter(listener2, "listener");
        this.listener = (Function1<ModelBackup, Unit>) listener2;
    }

    /**
     * Caches the row's views once so binding doesn't search the view tree again; a missing id
     * throws at construction and a view of another type fails the cast.
     */
    public static final class BackupViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameView;
        public final TextView summaryView;
        public final ImageView encryptedIcon;

        public BackupViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.rootView = view;
            View findViewById = view.findViewById(R.id.name_file);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.name_file)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.summary);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.summary)");
            this.summaryView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.encrpyt);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.encrpyt)");
            this.encryptedIcon = (ImageView) findViewById3;
        }
    }

    public static final DiffUtil.ItemCallback<ModelBackup> diffCallback = new DiffUtil.ItemCallback<ModelBackup>() {
        @Override
        public boolean areContentsTheSame(ModelBackup old, ModelBackup new2) {
            Intrinsics.checkNotNullParameter(old, "oldItem");
            Intrinsics.checkNotNullParameter(new2, "newItem");
            // Equal records keep their row untouched; any differing field makes the row rebind.
            return Intrinsics.areEqual(old, new2);
        }

        @Override
        public boolean areItemsTheSame(ModelBackup old, ModelBackup new2) {
            Intrinsics.checkNotNullParameter(old, "oldItem");
            Intrinsics.checkNotNullParameter(new2, "newItem");
            // Ids are compared with null-safe equals, so two records whose ids are both null count
            // as the same item.
            return Intrinsics.areEqual(old.id, new2.id);
        }
    };

}
