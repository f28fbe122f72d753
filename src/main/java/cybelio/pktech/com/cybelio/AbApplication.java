/*
 * Runs once per process at startup to set up shared services. It stores this Application in a
 * static field and a Firebase Analytics handle in another. It then runs the app initializer and
 * the lifecycle tracker with this context, starts the Mobile Ads SDK, and subscribes the device to
 * the "news" messaging topic.
 */
package cybelio.pktech.com.cybelio;

import cybelio.pktech.com.cybelio.lifecycle.LifecycleTracker;
import cybelio.pktech.com.cybelio.startup.AppInitializer;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class AbApplication extends Application {

    public static FirebaseAnalytics firebaseAnalytics;
    private static AbApplication instance;
    public FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(getApplicationContext());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        firebaseAnalytics = getFirebaseAnalytics();
        AppInitializer.init(getApplicationContext());
        LifecycleTracker.getInstance(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        FirebaseMessaging.getInstance().subscribeToTopic("news");
    }

}
