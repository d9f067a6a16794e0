/*
 * Handles the result of the query that WhatsBackupService builds from backupTitle. When
 * result.b().e() holds, it issues a call for each match from index 1 on and then starts
 * ZipBackupTask. Otherwise it calls apiClient.c(), and the chain stops there.
 */
package es.torsania.whatsbackup.Services;

import android.util.Log;

import com.google.android.gms.common.api.h;
import com.google.android.gms.drive.d;

class DeleteOldBackupsCallback implements h<d.b>
{
	final WhatsBackupService owner;

	DeleteOldBackupsCallback(WhatsBackupService owner)
			{
		this.owner = owner;
	}

	@Override
	public void a(d.b result) {
		if (result.b().e()) {
            Log.i("ServiceActivity","borrando");
			// the first result is kept, every other automatic backup is removed
			for (int i = 1; i < result.c().b(); i++) {
				com.google.android.gms.drive.a.h.a(owner.apiClient, result.c().b(i)
						.a()).b(owner.apiClient);
			}
			owner
					.new ZipBackupTask(owner.getApplicationContext()).execute(new String[0]);
		} else {
			owner.apiClient.c();
		}
	}

}
