package e.a.a.d.home;

import app.backup.core.UtilsKt;

import es.torsania.whatsbackup.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ShowQuotaListener implements OnSuccessListener<d.c.b.b.a.c.a> {
    public final MainActivity activity;

    public ShowQuotaListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(d.c.b.b.a.c.a about) {
        MainActivity mainActivity = this.activity;
        int initialIndex = MainActivity.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        i.a.a.a(about.toString());
        d.c.b.b.a.c.a.a_2 limitQuota = about.i();
        Long limit;
        double limitSize = UtilsKt.convertBytes((limitQuota == null || (limit = limitQuota.i()) == null) ? 0 : limit.longValue());
        d.c.b.b.a.c.a.a_2 usageQuota = about.i();
        Long usage;
        double usageSize = UtilsKt.convertBytes((usageQuota == null || (usage = usageQuota.j()) == null) ? 0 : usage.longValue());
        // The converted values are stored under "limit" and "usage" before the display is updated.
        UtilsKt.putDouble(mainActivity.getPrefs(), "limit", limitSize);
        UtilsKt.putDouble(mainActivity.getPrefs(), "usage", usageSize);
        mainActivity.updateStorageUsage(limitSize, usageSize);
    }
}
