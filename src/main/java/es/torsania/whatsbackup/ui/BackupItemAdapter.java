/*
 * Supplies list rows for backup items. Each row is inflated from one layout or reused, then filled
 * with the item's label, count, description and checked state. The label shown is derived from the
 * item's path inside getView.
 */
package es.torsania.whatsbackup.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.Utils.BackupItem;

/**
 * Array adapter that builds the rows of selectable backup items.
 */
public class BackupItemAdapter extends ArrayAdapter<BackupItem> {

    private static Context appContext;

    public BackupItemAdapter(Context pContext) {
        super(pContext, R.layout.choose_items);
        appContext = pContext;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {

        View convertView = pConvertView;

        //inflate a new row when there is no view to reuse
        if (convertView == null) {
            // Inflating with a null parent returns the bare row layout; recycled rows skip this
            // step entirely.
            convertView = View.inflate(getContext(), R.layout.choose_items, null);
        }

        BackupItem backupItem = getItem(pPosition);

        TextView data_type = convertView.findViewById(R.id.data_type);
        TextView data_count = convertView.findViewById(R.id.data_count);
        TextView data_desp = convertView.findViewById(R.id.data_desp);
        CheckBox data_item = convertView.findViewById(R.id.data_item);

        // For example, the path "WhatsApp/Media" yields "Media"; a path with no slash gives
        // lastIndexOf -1, so the whole path is shown.
        data_type.setText(backupItem.getPath().equals("WhatsApp/Databases")?"Messages":backupItem.getPath().substring(backupItem.getPath().lastIndexOf("/") + 1,backupItem.getPath().length()));
        data_count.setText(backupItem.getCount());
        data_desp.setText(backupItem.getDescription());
        // Set on every call so a recycled row never keeps the previous item's tick.
        data_item.setChecked(backupItem.isChecked());

        return convertView;
    }

}
