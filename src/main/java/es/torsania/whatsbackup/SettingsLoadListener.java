/*
 * After a load, sets the static Ajustes.SettingsFragment.saveData to whether a "whatsbackup" entry
 * exists and passes settings.isValid, then refreshes. With a null Ajustes.billingHelper or a
 * failed result, saveData keeps its previous value.
 */
package es.torsania.whatsbackup;

import es.torsania.whatsbackup.Utils.BillingHelper;
import es.torsania.whatsbackup.Utils.DriveFile;
import es.torsania.whatsbackup.Utils.DriveFileList;
import es.torsania.whatsbackup.Utils.DriveResult;

class SettingsLoadListener
    implements BillingHelper.OnLoadListener
{

    @Override
    public void onLoaded(DriveResult driveresult, DriveFileList drivefilelist)
    {
        if (Ajustes.billingHelper != null && !driveresult.isFailure())
        {
            DriveFile file = drivefilelist.find("whatsbackup");
            // Example: if find returns null, saveData becomes false and isValid is not called.
            Ajustes.SettingsFragment.saveData = file != null && settings.isValid(file);
            settings.refresh();
        }
    }

    final Ajustes.SettingsFragment settings;

    SettingsLoadListener(Ajustes.SettingsFragment settingsfragment)
    {
        settings = settingsfragment;
    }
}
