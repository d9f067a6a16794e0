/*
 * Receives each new list of backup parents from the view model and syncs the restore screen with
 * it. The checked entries become the activity's backupItems, which the restore button reads. The
 * full list goes to the adapter for display. The backup button is enabled only when at least one
 * entry is checked, and the loading animation is hidden once any list arrives.
 */
package app.restore.listeners;

import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ListAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.backup.model.Parent;
import es.torsania.whatsbackup.R;
import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BackupListObserver implements Observer<List<? extends Parent>> {
    public final RestoreActivity activity;

    public BackupListObserver(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(List<? extends Parent> list) {
        RestoreActivity activity = this.activity;
        List list2 = list;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullExpressionValue(list2, "parents");
        // Builds a new list holding only the checked parents. For example, three parents with only
        // the second checked give a one-element backupItems, and none checked gives an empty list
        // rather than null.
        ArrayList destination = new ArrayList();
        for (Object element : list2) {
            if (((Parent) element).checked) {
                destination.add(element);
            }
        }
        activity.backupItems = destination;
        ListAdapter adapter = activity.backupAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backupAdapter");
            throw null;
        }
        // The adapter gets the unfiltered list so that unchecked entries stay visible and can
        // still be checked.
        adapter.submitList(list2);

        // Habilita o no el botón de backup dependiendo de si hay algún elemento marcado
        Button button = activity.findViewById(R.id.button_backup);
        boolean anyChecked = false;
        // The loop stops at the first checked entry. An empty list leaves anyChecked false, so the
        // button is disabled.
        if (!list2.isEmpty()) {
            Iterator it = list2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (((Parent) it.next()).checked) {
                    anyChecked = true;
                    break;
                }
            }
        }
        button.setEnabled(anyChecked);
        ((LottieAnimationView) activity.findViewById(R.id.progress_bar)).setVisibility(View.GONE);
    }
}
