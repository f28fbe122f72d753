/*
 * Holds the addresses the app calls, as public static strings that any code can reassign.
 * Addresses ending in .json are full endpoints that are posted to directly. Addresses ending in a
 * slash are prefixes that need a file name or identifier added.
 */
package cybelio.pktech.com.cybelio.network;

public class ApiUrls {

     public static String newsListUrl = "https://newsportal.example/index.php/news.json";
     /**
      * Prefix for thumbnail file names; the trailing slash means a bare file name can be added
      * directly.
      */
     public static String thumbsBaseUrl = "https://newsportal.example/content/uploads/news/thumbs/";
     /**
      * Prefix for full-size image file names.
      */
     public static String imageBaseUrl = "https://newsportal.example/content/uploads/news/";
     /**
      * Prefix for a page view; an article identifier is added after the slash.
      */
     public static String newsViewUrl = "https://newsportal.example/news/view/";
     public static String menuUrl = "https://newsportal.example/menus/get_menu/1/1.json";
     public static String siteBaseUrl = "https://newsportal.example/";
     public static String testImageUrl = "https://newsportal.example/content/uploads/test/";

     public static String hotNewsUrl = "https://newsportal.example/news/hot_news/20.json";
     public static String trendingNewsUrl = "https://newsportal.example/news/trend_news/20.json";
     public static String latestNewsUrl = "https://newsportal.example/news/latest_news/20.json ";
     public static String mostReadNewsUrl = "https://newsportal.example/news/most_read_news/20.json";
     /**
      * This address and saveTokenUrl use the www host form, unlike most of the others.
      */
     public static String sectionAdsUrl = "https://www.newsportal.example/advertisements/section_wise_ad.json";
     public static String submenuUrl = "https://newsportal.example/menus/get_submenu/0/1.json";
     public static String categoryMenuUrl = "https://newsportal.example/menus/get_menu/69/1.json";
     public static String hotVideoNewsUrl = "https://newsportal.example/videonews/hot_news.json";
     public static String otherVideoNewsUrl = "https://newsportal.example/videonews/other_videos.json";
     public static String saveTokenUrl = "https://www.newsportal.example/firebase/saveToken.json";
     /**
      * Prefix for a video page view, used in the same way as newsViewUrl.
      */
     public static String videoViewUrl = "https://newsportal.example/videonews/view/";


}
