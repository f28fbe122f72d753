/*
 * Shows a splash layout for one second, then sends the user to the home screen. When launched from
 * a notification whose extras carry a title, it first stores that article as the selected item and
 * raises the pending flag, so the home screen opens the matching detail screen.
 */
package cybelio.pktech.com.cybelio.UI;

import cybelio.pktech.com.cybelio.ActivityNavigator;
import cybelio.pktech.com.cybelio.Models.AllNews;
import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.R;
import cybelio.pktech.com.cybelio.ui.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

public class AbSplashScreen extends AppCompatActivity {


    private Context context;



    private void openNextScreen() {
        Intent intent = getIntent();

        Log.i("token", "DetailedNewViaNotification title : " + intent.getStringExtra("title"));


        if (intent != null) {

            if (intent.getStringExtra("title") != null) {
                String title = intent.getStringExtra("title");
                String body = intent.getStringExtra("body");
                String publishedOn = intent.getStringExtra("published_on");
                // The notification's link extra is used as the slug, which the detail screens
                // append to their fetch URL.
                String slug = intent.getStringExtra("link");
                String featureImage = intent.getStringExtra("featured_image");
                String type = intent.getStringExtra("type");


                // Content is left empty here; the detail screen fetches the full article by slug.
                AllNews.selectedNews = new NewsItem(title, body, publishedOn, slug, featureImage, type,"");
                AllNews.isPendingActivityTransition = true;

            }
        }


        // Runs whether or not a notification item was stored; the home screen checks the flag
        // itself.
        ActivityNavigator.goHome(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_splash_screen);
        context = this;


        // Lets the layout draw behind the status bar on API 21 and newer while keeping insets
        // stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);

        }
        Utils.makeStatusBarTransparent(context);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();

            }
        }, 1000);
    }
}
