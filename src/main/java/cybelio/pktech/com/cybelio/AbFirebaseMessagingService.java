/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * reads the title, body, type and featured image from the data payload, stores a NewsItem in
 * AllNews.selectedNews for the detail screen, then calls showNotification. If the message also has
 * a notification part, showNotification is called a second time with type text. showNotification
 * picks the text or video detail activity and, when an image name is given, downloads the
 * thumbnail on the current thread with downloadBitmap. It then posts the notification under one
 * fixed ID.
 */
package cybelio.pktech.com.cybelio;

import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.UI.DetailViewActivity;
import cybelio.pktech.com.cybelio.UI.DetailedVedioViewActivity;
import cybelio.pktech.com.cybelio.network.ApiUrls;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AbFirebaseMessagingService extends FirebaseMessagingService {



    /**
     * type must not be null, because a data message without a type key throws on the first line.
     * Any type other than text, compared ignoring case, opens the video detail screen.
     */
    private void showNotification(String title, String msg,String type,String featuredImage) {
        Intent intent = null;
        if(type.equalsIgnoreCase("text")) {
            intent = new Intent(getApplicationContext(), DetailViewActivity.class);
        }else {
            intent = new Intent(getApplicationContext(), DetailedVedioViewActivity.class);
        }
        // The image is the message's own; a message without one (null) gets no image.
        String image = ApiUrls.thumbsBaseUrl + featuredImage;
        Bitmap bitmap = featuredImage == null ? null : downloadBitmap(image);
        // Uses request code 0 with FLAG_ONE_SHOT, so the pending intent can fire only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_ONE_SHOT );
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The two builder chains differ only in the large icon, which is set only when the
        // download returned a bitmap.
        if(bitmap!=null) {
            // Priority 1 is NotificationCompat.PRIORITY_HIGH.
            builder.setSmallIcon(R.drawable.ab_logo).setContentTitle(title).setContentText(msg)
                    .setAutoCancel(true).setSound(notificationSound).setContentIntent(resultPendingIntent)
                    .setPriority(1).setContentIntent(resultPendingIntent)
                    .setLargeIcon(bitmap);
        }else {
            builder.setSmallIcon(R.drawable.ab_logo).setContentTitle(title).setContentText(msg)
                    .setAutoCancel(true).setSound(notificationSound).setContentIntent(resultPendingIntent)
                    .setPriority(1).setContentIntent(resultPendingIntent);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        // Every message uses ID 0, so each new notification replaces the one before it.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Blocks the calling thread until the image is read and decoded. It returns null on an I/O
     * error, and decodeStream also gives null when the bytes are not an image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map skip this block.
        if (remoteMessage.getData().size() > 0) {
            Map<String,String> map = remoteMessage.getData();
            Log.i("token", "Message data payload: " + remoteMessage.getData()+"\n Body : "+map.get("title"));
            String title = map.get("title");
            String body = map.get("body");
            String publishedOn = map.get("published_on");
            String link = map.get("link");
            String featuredImage = map.get("featured_image");
            String type = map.get("type");
            String videoType = "";
            // The screen that the notification opens reads the item from selectedNews.
            // Pushed items always get an empty videoType.
            AllNews.selectedNews = new NewsItem(title,body,publishedOn,link,featuredImage,type,videoType);
            showNotification(title,body,type,featuredImage);
        }

        // A message with both a data payload and a notification part reaches both blocks. The
        // second post uses the same ID and replaces the first.
        if (remoteMessage.getNotification() != null) {
            String sound = remoteMessage.getNotification().getSound();
            Log.i("token", "Message Notification Body: " + remoteMessage.getNotification().getBody() + " icon :  "+sound+" clickaction : "
                    +remoteMessage.getNotification().getClickAction()+" title : "+remoteMessage.getNotification().getTitle());
            // The notification part is always shown as text, so it opens the text detail screen,
            // and selectedNews is not updated here.
            showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody(),"text",
                    remoteMessage.getData().get("featured_image"));
        }
    }


}
