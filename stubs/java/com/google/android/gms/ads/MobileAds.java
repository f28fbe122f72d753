/*
 * Unlike the real MobileAds.initialize, this only stores appId and does not start the Mobile Ads
 * SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' start-up call: no ad service is reached; it keeps the
 * application id it was given.
 */
public class MobileAds {

    public static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
