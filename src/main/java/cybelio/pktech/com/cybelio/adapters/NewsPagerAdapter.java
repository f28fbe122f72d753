/*
 * Supplies the four home tabs to a ViewPager, creating a new fragment for a position whenever the
 * pager asks for one.
 */
package cybelio.pktech.com.cybelio.adapters;

import cybelio.pktech.com.cybelio.UI.home.HotNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.LatestNewsFragment;
import cybelio.pktech.com.cybelio.UI.home.MostReadFragment;
import cybelio.pktech.com.cybelio.UI.home.TrendingNewsFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class NewsPagerAdapter  extends FragmentStatePagerAdapter {
    
    /**
     * The page count comes from the caller, but getItem knows only positions 0 to 3 and returns
     * null past them, so the count must not exceed 4.
     */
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
                return new HotNewsFragment();
            case 1:
                return new TrendingNewsFragment();
            case 2:
                return new LatestNewsFragment();
            case 3:
                return new MostReadFragment();

        }
        return null;
    }

}
