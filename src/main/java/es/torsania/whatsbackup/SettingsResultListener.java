/*
 * On a successful result, while Ajustes.billingHelper is still set, starts a load that reports to
 * the fragment's billingListener. A failure or a null helper does nothing.
 */
package es.torsania.whatsbackup;

import es.torsania.whatsbackup.Utils.BillingHelper;
import es.torsania.whatsbackup.Utils.DriveResult;

class SettingsResultListener
    implements BillingHelper.OnResultListener
{

    @Override
    public void onResult(DriveResult driveresult)
    {
        if (driveresult.isSuccess() && Ajustes.billingHelper != null)
        {
            Ajustes.billingHelper.load(settings.billingListener);
        }
    }

    final Ajustes.SettingsFragment settings;

    SettingsResultListener(Ajustes.SettingsFragment settingsfragment)
    {
        settings = settingsfragment;
    }
}
