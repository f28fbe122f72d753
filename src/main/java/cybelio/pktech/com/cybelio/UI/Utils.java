/*
 * Static helpers shared across the app: building a NewsItem from a JSON object, reformatting date
 * strings, showing and dismissing the shared alert through AppConstants, checking connectivity,
 * and making the status bar transparent. The alert helpers depend on each other: showAlert stores
 * a new AlertHelper in AppConstants.alertHelper, and dismissAlert closes whatever that field
 * holds.
 */
package cybelio.pktech.com.cybelio.ui;

import cybelio.pktech.com.cybelio.Models.NewsItem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Matches a local part of 1 to 256 allowed characters, an @, a domain label that begins with a
     * letter or digit, and one or more dot-separated labels after it.
     */
    private static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Copies each field only when its key is present and not JSON null. Missing or null keys leave
     * that NewsItem field at whatever value new NewsItem() gives it, so an empty object returns an
     * item with no fields set.
     */
    public static NewsItem parseNewsItem(JSONObject newsObject) throws JSONException {

        NewsItem newsItem = new NewsItem();
        if (newsObject.has("title") && !newsObject.isNull("title")) {
            newsItem.setTitle(newsObject.getString("title"));
        }
        if (newsObject.has("short_description") && !newsObject.isNull("short_description")) {
            newsItem.setBody(newsObject.getString("short_description"));
        }
        if (newsObject.has("published_on") && !newsObject.isNull("published_on")) {
            newsItem.setPublishedOn(newsObject.getString("published_on"));
        }
        if (newsObject.has("slug") && !newsObject.isNull("slug")) {
            newsItem.setSlug(newsObject.getString("slug"));
        }
        if (newsObject.has("featured_image") && !newsObject.isNull("featured_image")) {
            newsItem.setFeaturedImage(newsObject.getString("featured_image"));
        }
        if (newsObject.has("content") && !newsObject.isNull("content")) {
            newsItem.setContent(newsObject.getString("content"));
        }
        if (newsObject.has("type") && !newsObject.isNull("type")) {
            newsItem.setType(newsObject.getString("type"));
        }

        return newsItem;
    }

    /**
     * Rewrites text in yyyy-MM-dd hh:mm:ss form as an abbreviated month, the day, a comma and the
     * year, with no space after the comma. Text that fails to parse is returned unchanged. The
     * input must not be null.
     */
    public static String formatDate(String createdOn){
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

            try {
                Date  date = inputFormat.parse(createdOn);
                // Month names come from the default locale.
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd,yyyy");
                String formattedDate = outputFormat.format(date);
                System.out.println(formattedDate);
                return formattedDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        return createdOn;
    }


    /**
     * Safe to call before any alert was shown, because it checks the field for null first.
     */
    public static void dismissAlert(){
        if(AppConstants.alertHelper!=null){
            AppConstants.alertHelper.dismiss();
        }

    }

    /**
     * Each call replaces the shared helper, so a dialog from an earlier call can no longer be
     * reached through dismissAlert.
     */
    public static void showAlert(String title,String body,Context context){
        AppConstants.alertHelper = new AlertHelper(context);
        AppConstants.alertHelper.showAlert(title,body);
    }


    /**
     * Requires a Context that can return the connectivity service.
     */
    public static boolean isNetworkAvailable(Context ctx){
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means there is no connection at all, so this is false.
        boolean isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        try {
            InetAddress address = InetAddress.getByName("https://www.google.co.in");
            isAvailable = !address.equals("");
        } catch (Exception e) {
        }
        return isAvailable;
    }

    /**
     * The context must be an Activity because of the cast. On API levels below 21 the method does
     * nothing.
     */
    public static void makeStatusBarTransparent(Context context){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window w = ((Activity)context).getWindow();
            // The window must be allowed to draw the system bar background, or the status bar
            // colour set on the next line is not applied.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

}
