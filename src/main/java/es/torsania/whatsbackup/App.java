/*
 * Application subclass whose only startup step initializes the Audience Network ads SDK for the
 * whole process.
 */
package es.torsania.whatsbackup;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public final class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }

}
