/*
 * Lets the user pick which of five fixed folders under /sdcard/ to back up. onCreate sets up the
 * list and starts LoadFilesTask. On a background thread, that task builds one BackupItem per
 * folder with its description and recursively summed size, then fills the adapter on the UI
 * thread. Taps toggle an item's selected flag and keep selectCount in step, so the choose button
 * is disabled at zero. The choose button returns the whole item list, selected and unselected, as
 * the "listaSelect" extra with RESULT_OK.
 */
package es.torsania.whatsbackup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import es.torsania.whatsbackup.Utils.BackupItem;
import es.torsania.whatsbackup.ui.BackupItemAdapter;
import es.torsania.whatsbackup.ui.Constants;

import java.io.File;
import java.util.ArrayList;

public class ChooseActivity extends android.support.v7.app.l implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static so that the static getDescription can read strings. It stays null until some instance
     * has run onCreate, and getDescription would throw before then.
     */
    private static Context appContext;
    private ListView fileList;
    private BackupItemAdapter adapter;
    private ArrayList<BackupItem> items = new ArrayList<>();
    private Button choose;
    /**
     * Starts at 1 because the messages folder is the only item created selected. It must track the
     * selected flags in items.
     */
    private int selectCount = 1;
    private Toolbar toolbar;
    private ImageView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        appContext = getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        com.c.a.a tintManager = new com.c.a.a(this);
        tintManager.a(true);
        tintManager.a(R.color.mi_blue);


        fileList = (ListView) findViewById(R.id.list_choose);
        choose = (Button) findViewById(R.id.button_choose);
        back = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.tittle_select);
        adapter = new BackupItemAdapter(getApplicationContext());
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(this);

        // The list stays empty until the task's onPostExecute runs.
        loadFiles();

        choose.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    public void loadFiles() {
        // A new task is created on each call. items is never cleared, so a second call appends
        // another five entries.
        new LoadFilesTask().execute();
    }

    private class LoadFilesTask extends AsyncTask<String, Void, String> {

        protected String scanFolders(String... params) {
            // The rows appear in this order.
            String[] folder = {Constants.FOLDER_MESSAGES, Constants.FOLDER_IMAGES, Constants.FOLDER_VIDEO, Constants.FOLDER_NOTES, Constants.FOLDER_AUDIO};
            for (int i = 0; i < folder.length; i++) {
                String title = folder[i];
                String description = getDescription(folder[i]);
                // A missing folder counts as 0 bytes, since folderSize returns 0 for paths that do
                // not exist.
                String size = BackupListAdapter.formatFileSize(folderSize(new File("/sdcard/" + folder[i])));
                boolean selected = true;

                // only the messages folder is selected by default
                if (folder[i].equals(Constants.FOLDER_MESSAGES)) {
                    selected = true;
                } else {
                    selected = false;
                }

                BackupItem ins = new BackupItem(title, description, size, selected, null, null,null);
                // items is filled on the background thread and is only handed to the adapter in
                // onPostExecute, on the UI thread.
                items.add(ins);
            }

            // No result is needed: refreshList ignores its argument and reads items.
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return scanFolders(params);
        }

        @Override
        protected void onCancelled() {
            super.cancel(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            refreshList(s);
        }

        protected void refreshList(String s) {
            // Clears the adapter and refills it from items, so the rows match the list contents.
            adapter.clear();
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches folder names case-insensitively. A name that is none of the five constants gives an
     * empty string.
     */
    public static String getDescription(String file) {
        String description = "";

        if (file.equalsIgnoreCase(Constants.FOLDER_MESSAGES)) {
            description = appContext.getString(R.string.desc_mensajes);
        } else if (file.equalsIgnoreCase(Constants.FOLDER_IMAGES)) {
            description = appContext.getString(R.string.desc_imagen);
        } else if (file.equalsIgnoreCase(Constants.FOLDER_VIDEO)) {
            description = appContext.getString(R.string.desc_video);
        } else if (file.equalsIgnoreCase(Constants.FOLDER_NOTES)) {
            description = appContext.getString(R.string.desc_notas);
        } else if (file.equalsIgnoreCase(Constants.FOLDER_AUDIO)) {
            description = appContext.getString(R.string.desc_audio);
        }
        return description;
    }

    public void updateChooseButton() {
        if (selectCount > 0) {
            choose.setEnabled(true);
        } else {
            choose.setEnabled(false);
        }
    }

    /**
     * Returns the length of a plain file, or the summed length of every file below a directory,
     * recursing into subdirectories. A path that does not exist or cannot be listed gives 0.
     */
    public static long folderSize(File directory) {
        long length = 0;
        if (directory.isFile()) {
            length += directory.length();
        } else if (directory.exists()) {
            File[] files = directory.listFiles();
            // Example: a folder holding a 3-byte file and a subfolder with a 5-byte file sums 3 +
            // 5 = 8.
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    length += file.length();
                } else length += folderSize(file);
            }
        }
        return length;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same objects are toggled in items and re-added to the adapter. Example: from
        // selectCount 1, tapping the selected messages row makes it 0 and disables the choose
        // button; tapping it again restores 1.
        if (items.get(position).isSelected()) {
            items.get(position).setSelected(false);
            selectCount--;
        } else {
            items.get(position).setSelected(true);
            selectCount++;
        }

        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
        updateChooseButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_choose:
                Intent intent = new Intent();
                // The ArrayList goes through the Serializable putExtra overload, so BackupItem has
                // to be serializable. The receiver gets unselected items too and must filter on
                // the selected flag.
                intent.putExtra("listaSelect", items);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.icon:
                onBackPressed();
                break;
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        // true adds FLAG_TRANSLUCENT_STATUS to the window flags, and false clears only that bit,
        // leaving the other flags unchanged.
        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's home button acts like the back button; other items go to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }
}
