/*
 * List adapter that fills one list_item row for each BackupItem with its title, Drive id,
 * description plus a localized modified date, and an icon shown only for encrypted items.
 * formatFileSize is a static helper that the backup service also uses to build backup names.
 */
package es.torsania.whatsbackup;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.torsania.whatsbackup.Utils.BackupItem;

import java.util.Date;

public class BackupListAdapter extends ArrayAdapter<BackupItem> {

    public BackupListAdapter(Context context) {
        super(context, R.layout.list_item);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered. A recycled row has every field
        // overwritten below, including the icon visibility.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item, null);
        }

        BackupItem pick = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title_backup);
        TextView summary = (TextView) convertView.findViewById(R.id.summary) ;
        TextView id = (TextView) convertView.findViewById(R.id.driveId) ;
        ImageView encry = (ImageView) convertView.findViewById(R.id.encry) ;

        encry.setVisibility(pick.isEncrypted() ? View.VISIBLE : View.INVISIBLE);
        title.setText(pick.getTitle());
        summary.setText ( pick.getDescription()+", "+formatDate(pick.getModifiedDate()));
        id.setText (pick.getDriveId());

        return (convertView);
    }

    public static String formatFileSize(long size) {
        String hrSize;

        if (size < 1000) {
            hrSize = size + " B";
        } else {
            // decimal (SI) units: k, M, G, T, P, E
            int exp = (int) (Math.log(size) / Math.log(1000));
            // Example: 1,500,000 gives a log ratio of 2.05, so exp is 2, the prefix is 'M' and the
            // text is "1.5 MB". exp is at most 6 for a long, so charAt stays in range.
            String prefix = "" + "kMGTPE".charAt(exp - 1);
            // String.format uses the default locale, so the decimal separator may be a comma.
            hrSize = String.format("%.1f %sB", size / Math.pow(1000, exp), prefix);
        }

        return hrSize;
    }

    Context  context;

    /**
     * Relies on the context set by the constructor, and date must not be null.
     */
    private String formatDate( Date  date) {
        return
                DateUtils.formatDateTime(context,date.getTime(),
                        DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_ABBREV_ALL);
    }

}
