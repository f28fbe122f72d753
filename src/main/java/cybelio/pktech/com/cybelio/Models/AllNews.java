/*
 * Keeps app-wide news state in static fields: the item lists per section, the item chosen for the
 * detail screens, and a flag telling the home screen to open that item once.
 */
package cybelio.pktech.com.cybelio.Models;

import android.arch.lifecycle.ViewModel;
import android.util.Log;

import java.util.ArrayList;

public class AllNews extends ViewModel {

    private String LogTag = AllNews.class.getSimpleName();
    public static boolean isPendingActivityTransition = false;
    public static NewsItem selectedNews;

    public static ArrayList<NewsItem> hotNews = new ArrayList<>(),
            trendNews = new ArrayList<>(),
            latestNews = new ArrayList<>(),
            mostReadNews = new ArrayList<>(),
            sectionE = new ArrayList<>(),
            sectionF = new ArrayList<>(),
            sectionG = new ArrayList<>(),
            sectionH = new ArrayList<>(),
            sectionI = new ArrayList<>(),
            sectionJ = new ArrayList<>();

    /**
     * Only logs; the static lists and selection outlive this ViewModel and are not cleared here.
     */
    @Override
    protected void onCleared() {

        super.onCleared();
        Log.d(LogTag, "on cleared called");
    }
}
