/*
 * Holds one app-wide list of ad items in a static field; setItems swaps the reference rather than
 * copying entries.
 */
package cybelio.pktech.com.cybelio.Models;

import java.util.ArrayList;

public class AdStore {
    private static ArrayList<NewsItem> items = new ArrayList<>();

    public AdStore(){

    }

    public static ArrayList<NewsItem> getItems() {
        return items;
    }

    public static void setItems(ArrayList<NewsItem> newItems) {
        items = newItems;
    }


}
