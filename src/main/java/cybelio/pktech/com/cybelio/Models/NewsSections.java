/*
 * Keeps static lists of news items per section. These are separate objects from the same-named
 * lists in AllNews, so filling one does not change the other. Four sections have setters that swap
 * the whole list; the rest are reached only through their public fields.
 */
package cybelio.pktech.com.cybelio.Models;

import java.util.ArrayList;

public class NewsSections {

    /*
    * Lists of news items per section.
    * Static so that any class can use.
    * */
    public static ArrayList<NewsItem> hotNews = new ArrayList<>();
    public static ArrayList<NewsItem> trendNews = new ArrayList<>();
    public static ArrayList<NewsItem> latestNews = new ArrayList<>();
    public static ArrayList<NewsItem> mostReadNews = new ArrayList<>();

    public static ArrayList<NewsItem> sectionE = new ArrayList<>();
    public static ArrayList<NewsItem> sectionF = new ArrayList<>();
    public static ArrayList<NewsItem> sectionG = new ArrayList<>();
    public static ArrayList<NewsItem> sectionH = new ArrayList<>();
    public static ArrayList<NewsItem> sectionI = new ArrayList<>();
    public static ArrayList<NewsItem> sectionJ = new ArrayList<>();
    public static ArrayList<NewsItem> sectionK = new ArrayList<>();
    public static ArrayList<NewsItem> sectionL = new ArrayList<>();

    /**
     * Replaces the reference, not the contents: code still holding the previous list keeps seeing
     * the old items. The other three setters work the same way.
     */
    public static void setHotNews(ArrayList<NewsItem> hotNews) {
        NewsSections.hotNews = hotNews;
    }

    public static void setTrendNews(ArrayList<NewsItem> trendNews) {
        NewsSections.trendNews = trendNews;
    }

    public static void setLatestNews(ArrayList<NewsItem> latestNews) {
        NewsSections.latestNews = latestNews;
    }

    public static void setMostReadNews(ArrayList<NewsItem> mostReadNews) {
        NewsSections.mostReadNews = mostReadNews;
    }
}
