/*
 * Shows the folders of one backup and lets the user choose which to restore. onCreate reuses the
 * activity_choose layout, and loadSelected builds the items from the "selected" extra, all
 * selected. For plain backups the restore button returns "listaSelect", "id" and "encry" with
 * RESULT_OK directly. For encrypted ones it opens the RestoreActivity$2 password dialog, which
 * finishes the activity itself. A help dialog built by RestoreActivity$1 opens on start while the
 * "ayuda" preference is true.
 */
package es.torsania.whatsbackup;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.rey.material.app.Dialog;

import es.torsania.whatsbackup.Utils.BackupItem;
import es.torsania.whatsbackup.ui.BackupItemAdapter;
import es.torsania.whatsbackup.ui.Constants;

import java.util.ArrayList;

public class RestoreActivity extends android.support.v7.app.l implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static for getDescription; null until an instance has run onCreate.
     */
    private static Context appContext;
    private ListView fileList;
    private BackupItemAdapter adapter;
    /**
     * Package-visible so that RestoreActivity$2 can put it in its result.
     */
    ArrayList<BackupItem> items = new ArrayList<>();
    private Button restore;
    private int selectCount = 0;
    /**
     * Unboxed in onClick. loadSelected sets it from getBoolean, which gives false when "encry" is
     * absent.
     */
    private Boolean encrypted;
    private Toolbar toolbar;
    private ImageView back;
    private TextView title;
    /**
     * Read from the "id" extra and passed back unchanged in either result.
     */
    String backupId;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        com.c.a.a tintManager = new com.c.a.a(this);
        tintManager.a(true);
        tintManager.a(R.color.mi_blue);


        fileList = (ListView) findViewById(R.id.list_choose);
        restore = (Button) findViewById(R.id.button_choose);
        back = (ImageView) findViewById(R.id.icon);
        title =  (TextView) findViewById(R.id.title);
        title.setText(R.string.choose_restore);
        restore.setText(R.string.restore);
        adapter = new BackupItemAdapter(getApplicationContext());
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(this);

        // Needs the "id", "encry" and "selected" extras. With no extras, or no "selected" string,
        // this throws.
        loadSelected();

        restore.setOnClickListener(this);
        back.setOnClickListener(this);

        // help dialog, shown until the user turns it off
        if (prefs.getBoolean("ayuda",true)) {
            Dialog.Builder builder = new RestoreActivity$1(this, R.style.SimpleDialogLight);

            builder.a(getString(R.string.title_instruc)).b(getString(android.R.string.ok)).c(getString(R.string.more_info)).a(R.layout.layout_help);
            com.rey.material.app.e.a(builder).a(e(), null);

        }
    }

    public void loadSelected() {
        Bundle bundle = getIntent().getExtras();
        backupId = bundle.getString("id");
        encrypted = (bundle.getBoolean("encry"));
        // Entries are separated by "_", and each one splits at "-" into name and detail. Example:
        // "A-1_B-2" gives item A with detail 1 and item B with detail 2, both selected, so
        // selectCount becomes 2. An entry without "-" throws ArrayIndexOutOfBoundsException at
        // selec[1].
        String[] selected = (bundle.getString("selected").split("_"));

        for (int i = 0; i < selected.length; i++) {
            String[] selec = (selected[i].split("-"));
            BackupItem ins = new BackupItem();
            ins.setName(selec[0]);
            ins.setDetail(selec[1]);
            ins.setDescription(getDescription(selec[0]));
            ins.setSelected(true);
            items.add(ins);
        }
        // Every loaded item starts selected, so the count equals the list size.
        selectCount = items.size();

        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same mapping as ChooseActivity.getDescription; unknown names give an empty string.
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

    public void updateRestoreButton() {
        if (selectCount > 0) {
            restore.setEnabled(true);
        } else {
            restore.setEnabled(false);
        }
    }

    /**
     * Example: with three items loaded, selectCount is 3. Deselecting all three brings it to 0 and
     * disables the restore button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        updateRestoreButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_choose:
                if (encrypted) {
                    // encrypted backups ask for the password first
                    Dialog.Builder builder = new RestoreActivity$2(this, R.style.SimpleDialogLight);

                    builder.a(getString(R.string.cifrar)).b(getString(android.R.string.ok)).c(getString(android.R.string.cancel)).a(R.layout.layout_dialog_password);

                    com.rey.material.app.e.a(builder).a(e(), null);

                } else {
                    // Unlike the password dialog's result, this one carries no "c" extra and sets
                    // "encry" to false.
                    Intent intent = new Intent();
                    // The full list goes back, deselected items included, and each item carries
                    // its selected flag.
                    intent.putExtra("listaSelect", items);
                    intent.putExtra("id", backupId);
                    intent.putExtra("encry", false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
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

        // true sets FLAG_TRANSLUCENT_STATUS, and false clears only that bit.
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
            // Home acts as back; other menu items go to the superclass.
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
