package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.s.c.q;
import c.s.c.v;

import app.backup.core.UtilsKt;
import app.backup.model.ModelBackup;
import es.torsania.whatsbackup.R;

import f.i_2;
import f.n.a.b_2;
import f.n.b.d_2;

import java.text.DateFormat;
import java.util.Date;

public final class BackupAdapter extends v<ModelBackup, BackupAdapter.BackupViewHolder> {
    /**
     * Receives the backup of a long-pressed row.
     */
    public final b_2<ModelBackup, i_2> listener;

    @Override
    public void d(BackupViewHolder holder, int position) {
        d_2.e(holder, "holder");
        ModelBackup modelBackup = (ModelBackup) this.c_4.g.get(position);
        d_2.d(modelBackup, "getItem(position)");
        b_2<ModelBackup, i_2> listener2 = this.listener;
        d_2.e(modelBackup, "modelBackup");
        d_2.e(listener2, "listener");
        holder.nameView.setText(modelBackup.getName());
        // The summary is the formatted size, a comma, then date and time, followed by a trailing
        // space.
        StringBuilder summary = new StringBuilder();
        summary.append(UtilsKt.formatSize(modelBackup.getSize(), true));
        summary.append(", ");
        Date date = new Date(modelBackup.getDate().o);
        // Style 2 is DateFormat.DEFAULT for the date and 3 is DateFormat.SHORT for the time, both
        // in the default locale.
        String format = DateFormat.getDateTimeInstance(2, 3).format(date);
        d_2.d(format, "getDateTimeInstance(DateFormat.DEFAULT, DateFormat.SHORT).format(date)");
        summary.append(format);
        summary.append(" ");
        holder.summaryView.setText(summary.toString());
        UtilsKt.setEncryptedIcon(holder.encryptedIcon, modelBackup.getEncrypt());
        // A tap opens RestoreActivity for this backup, and a long press goes to the adapter's
        // listener instead.
        holder.rootView.setOnClickListener(new RestoreClickListener(holder, modelBackup));
        holder.rootView.setOnLongClickListener(new BackupLongClickListener(listener2, modelBackup));
    }

    @Override
    public BackupViewHolder e(ViewGroup parent, int viewType) {
        d_2.e(parent, "parent");
        // attachToRoot stays false because RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_main, parent, false);
        d_2.d(inflate, "view");
        return new BackupViewHolder(inflate);
    }


    /**
     * The cast is unchecked, but in this class the listener is only ever handed ModelBackup
     * values, so a listener typed for any supertype fits.
     */
    public BackupAdapter(b_2<? super ModelBackup, i_2> listener2) {
        super(diffCallback);
        d_2.e(listener2, "listener");
        this.listener = (b_2<ModelBackup, i_2>) listener2;
    }

    /**
     * Caches the row's child views. The layout must contain name_file, summary and encrpyt with
     * matching view types, or the casts throw.
     */
    public static final class BackupViewHolder extends RecyclerView.a0 {
        public final View rootView;
        public final TextView nameView;
        public final TextView summaryView;
        public final ImageView encryptedIcon;

        public BackupViewHolder(View view) {
            super(view);
            d_2.e(view, "view");
            this.rootView = view;
            View findViewById = view.findViewById(R.id.name_file);
            d_2.d(findViewById, "view.findViewById(R.id.name_file)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.summary);
            d_2.d(findViewById2, "view.findViewById(R.id.summary)");
            this.summaryView = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.encrpyt);
            d_2.d(findViewById3, "view.findViewById(R.id.encrpyt)");
            this.encryptedIcon = (ImageView) findViewById3;
        }
    }

    public static final q.d_2<ModelBackup> diffCallback = new q.d_2<ModelBackup>() {
        @Override
        public boolean a(ModelBackup old, ModelBackup new2) {
            d_2.e(old, "oldItem");
            d_2.e(new2, "newItem");
            return d_2.a(old, new2);
        }

        @Override
        public boolean b(ModelBackup old, ModelBackup new2) {
            d_2.e(old, "oldItem");
            d_2.e(new2, "newItem");
            return d_2.a(old.getId(), new2.getId());
        }
    };

}
