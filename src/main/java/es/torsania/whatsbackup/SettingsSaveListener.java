/*
 * Handles the end of a save. A failure only hides the progress indicator. A success for the
 * "whatsbackup" file thanks the user, sets saveData, refreshes, applies the changes and finally
 * hides the progress.
 */
package es.torsania.whatsbackup;

import es.torsania.whatsbackup.Utils.BillingHelper;
import es.torsania.whatsbackup.Utils.DriveFile;
import es.torsania.whatsbackup.Utils.DriveResult;

class SettingsSaveListener
    implements BillingHelper.OnSaveListener
{

    @Override
    public void onSaved(DriveResult driveresult, DriveFile drivefile)
    {
        if (Ajustes.billingHelper != null)
        {
            if (driveresult.isFailure())
            {
                settings.showProgress(false);
            } else if (drivefile.getName().equals("whatsbackup"))
            {
                settings.showMessage(settings.getString(R.string.thanks));
                // Set before refresh so that the refreshed fragment sees the new value.
                Ajustes.SettingsFragment.saveData = true;
                settings.refresh();
                settings.applyChanges();
                settings.showProgress(false);
            }
        }
    }

    final Ajustes.SettingsFragment settings;

    SettingsSaveListener(Ajustes.SettingsFragment settingsfragment)
    {
        settings = settingsfragment;
    }
}
