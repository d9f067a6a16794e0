package app.drive;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Fetches the account's storage quota. Only storageQuota is named in the request, and any failure
 * propagates out of call().
 */
public final class StorageQuotaCallable implements Callable {
    public final DriveServiceHelper helper;

    public StorageQuotaCallable(DriveServiceHelper driveServiceHelper) {
        this.helper = driveServiceHelper;
    }

    @Override
    public final Object call() throws Exception {
        DriveServiceHelper driveServiceHelper = this.helper;
        d.c.b.b.a.a driveService = driveServiceHelper.driveService;
        d.c.b.b.a.a.a_2 about = driveService.new a_2();
        d.c.b.b.a.a.a_2.a_3 request = about.new a_3();
        Objects.requireNonNull(driveService);
        request.n("storageQuota");
        return (d.c.b.b.a.c.a) request.f();
    }
}
