package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.UI.home.HotNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.LatestNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.MostReadFragment;
import cybelio.pktech.com.cybelio.UI.home.TrendingNewsFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class NewsPagerAdapter  extends FragmentStatePagerAdapter {
    
    int tabCount;

    public NewsPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.tabCount = count;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                HotNewsFragment hotNewsFragment = new HotNewsFragment();
                return hotNewsFragment;
            case 1:
                TrendingNewsFragment trendingNewsFragment = new TrendingNewsFragment();
                return trendingNewsFragment;
            case 2:
                LatestNewsFragment latestNewsFragment = new LatestNewsFragment();
                return latestNewsFragment;
            case 3:
                MostReadFragment mostReadFragment = new MostReadFragment();
                return mostReadFragment;

        }
        return null;
    }

}
