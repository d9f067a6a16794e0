/*
 * Receives the Drive account details after a successful query and converts the storage limit and
 * usage from bytes with convertBytes. It saves both values in the activity's preferences and then
 * passes them to updateStorageUsage for display.
 */
package es.torsania.whatsbackup.ui.home;

import timber.log.Timber;

import app.backup.core.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.model.About;

public final class ShowQuotaListener implements OnSuccessListener<About> {
    public final MainActivity activity;

    public ShowQuotaListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onSuccess(About about) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Timber.d(about.toString());
        About.StorageQuota limitQuota = about.getStorageQuota();
        Long limit;
        // A missing quota object or a missing limit counts as 0 bytes, so the result is what
        // convertBytes gives for 0 instead of an exception.
        double limitSize = UtilsKt.convertBytes((limitQuota == null || (limit = limitQuota.getLimit()) == null) ? 0 : limit.longValue());
        About.StorageQuota usageQuota = about.getStorageQuota();
        Long usage;
        // Usage gets the same 0 fallback; the quota is fetched again, so limit and usage are
        // checked for null separately.
        double usageSize = UtilsKt.convertBytes((usageQuota == null || (usage = usageQuota.getUsage()) == null) ? 0 : usage.longValue());
        // The converted values are stored under "limit" and "usage" before the display is updated.
        UtilsKt.putDouble(mainActivity.getPrefs(), "limit", limitSize);
        UtilsKt.putDouble(mainActivity.getPrefs(), "usage", usageSize);
        mainActivity.updateStorageUsage(limitSize, usageSize);
    }
}
