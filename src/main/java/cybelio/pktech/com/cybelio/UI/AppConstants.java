/*
 * Shared static values: the alert helper used by Utils, an ad interval, date formats for several
 * display styles, and string keys.
 */
package cybelio.pktech.com.cybelio.ui;

import java.text.SimpleDateFormat;

public class AppConstants {
    /**
     * Set by Utils.showAlert and read by Utils.dismissAlert, so the two calls share one dialog.
     */
    public static AlertHelper alertHelper;
    public static int adInterval = 3;
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM, yyyy");
    public static SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
    public static SimpleDateFormat longDateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a");
    public static String slugKey = "slug";
    public static String newsKey = "news";
    public static String categoryKey = "category";
    public static String newsTypeKey = "news";
}
