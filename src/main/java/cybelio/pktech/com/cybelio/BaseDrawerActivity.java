/*
 * Base activity that wraps each subclass layout in a shared navigation-drawer screen with a
 * toolbar, a title view and a banner ad. A subclass calls setContentView with its own layout. The
 * override inflates activity_main, puts the subclass layout in its container, sets the action bar
 * and loads an ad, and for any layout other than activity_main it also wires the drawer toggle and
 * navigation listener. Drawer items recreate the screen, open the news or video lists, or share
 * the app, while any options-menu item shares the news item given to setNewsItem.
 */
package cybelio.pktech.com.cybelio;

import cybelio.pktech.com.cybelio.Models.NewsItem;
import cybelio.pktech.com.cybelio.UI.MenuExplorerActivity;
import cybelio.pktech.com.cybelio.UI.VideoNews;
import cybelio.pktech.com.cybelio.network.ApiUrls;
import cybelio.pktech.com.cybelio.ui.AppConstants;
import cybelio.pktech.com.cybelio.View.AbTextView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public abstract class BaseDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public FrameLayout contentContainer;
    public DrawerLayout drawerLayout;
    public AbTextView titleView;
    Toolbar toolbar;
    /**
     * Returned from onCreateOptionsMenu, so the menu shows only when a subclass sets this to true
     * before the menu is created.
     */
    public boolean menuEnabled = false;
    View headerView;
    private DrawerLayout rootDrawer;
    private NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Records whether the back-arrow click listener is installed, so repeated enable calls set it
     * only once.
     */
    private boolean backArrowShown = false;
    /**
     * Set to this in onCreate; the navigation helpers and toasts use it as the Activity.
     */
    private Context context;
    private NewsItem newsItem;
    private AdView adView;

    /**
     * Repeats the toolbar setup that setContentView has already done on the same toolbar view.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }



    /**
     * Opens the system chooser with a fixed promotional text; any failure is shown as a toast of
     * the exception's message.
     */
    private void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample News");
            String shareBody = "Sample News brings the Latest and Breaking News from India and around the World, 24x7 Live Updates and In-Depth Analysis and category wise News on Politics, Business, Cricket, Bollywood, Lifestyle, Technology, Travel and a lot more in hindi.\nhttps://play.google.com/store/apps/details?id=com.example.samplenews";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both branches build the same text, so video items and other items are shared the same way. A
     * null type also throws, and the method ends without sharing.
     */
    void shareNews() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample News");
            String shareBody ="";
            // newsItem must be set through setNewsItem first. If it is null, the exception is
            // caught and nothing is shared. Title "T" and slug "x" give "T", a newline,
            // newsViewUrl, then "x".
            if(newsItem.getType().equalsIgnoreCase("video")) {
                shareBody =  newsItem.getTitle() +"\n"+ApiUrls.newsViewUrl+"" +
                        "" + newsItem.getSlug();
            } else {
                shareBody = newsItem.getTitle() + "\n" + ApiUrls.newsViewUrl + ""  + newsItem.getSlug();
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Stores the item that shareNews reads, so the share action has nothing to send until this is
     * called.
     */
    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
    }

    /**
     * titleView is found in setContentView, so this must run after it.
     */
    public void setToolbarTitle(String title) {
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);

    }

    /**
     * When true, this hides the drawer icon, shows an up arrow that calls onBackPressed, and locks
     * the drawer closed so it cannot be swiped open. When false, it undoes each step and removes
     * the listener. It needs drawerToggle, which exists only after setContentView with a layout
     * other than activity_main.
     */
    public void setBackArrowEnabled(boolean enabled) {
        if (enabled) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (!backArrowShown) {
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                backArrowShown = true;
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
            backArrowShown = false;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            // nav_home recreates the current activity rather than launching HomePage.
            case R.id.nav_home:
                ActivityNavigator.recreateActivity(context);
                break;
            case R.id.nav_News:
                // The static key is set before the launch, so it already holds "news" when the new
                // activity is created.
                AppConstants.newsTypeKey = "news";
                ActivityNavigator.startActivityWithTransition(context,1,MenuExplorerActivity.class);
                break;
            case R.id.nav_videos:
                ActivityNavigator.startActivityWithTransition(context,1,VideoNews.class);
                break;
            case R.id.nav_share:
                shareApp();
                break;

        }
        // The drawer closes for every item, including IDs no case matches, and the item is always
        // reported as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the normal back behavior runs only when the drawer is
        // already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the navigation helpers, which cast it to Activity.
        this.context = this;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Returning false keeps the inflated menu hidden.
        return menuEnabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item shares the current news item.
        Log.i("check", "onOptionsItemSelected :  ========== " + item.getItemId());
        // super still receives the item after the share.
        shareNews();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Instead of setting the content of the subclass, we make the layout here and set it.
        rootDrawer = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        contentContainer = (FrameLayout) rootDrawer.findViewById(R.id.container);
        // Load the layout resource of the subclass into the container. This keeps the root drawer instance
        getLayoutInflater().inflate(layoutResID, contentContainer, true);
        // Set the content of the base activity
        super.setContentView(rootDrawer);

        // These views come from activity_main, so they exist for every subclass layout.
        titleView = (AbTextView) findViewById(R.id.text_view_toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // if lollipop shadow comes default
            findViewById(R.id.toolbar_shadow).setVisibility(View.VISIBLE);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Each call to setContentView sends a new banner ad request.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Passing activity_main itself skips this wiring and leaves drawerLayout, drawerToggle and
        // navigationView unset.
        if (layoutResID != R.layout.activity_main) {
            // Since everything is ready, attach the rest of the components
            setupToolbar();
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout, toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);

            // The toggle follows drawer movement to animate its icon, and syncState matches the
            // icon to the drawer's current open or closed state.
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            headerView = navigationView.getHeaderView(0);
            navigationView.setNavigationItemSelectedListener(this);
            // The screen starts in drawer mode: drawer unlocked, drawer icon shown, no back arrow.
            setBackArrowEnabled(false);
        }
    }

}
