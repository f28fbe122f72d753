/*
 * Holds either a news article or an ad. One constructor fills the article fields (title, body,
 * date, slug, image, type, content) and the other fills the ad fields (ad type, title, image,
 * link, section id), and the other group stays null. Article items come from JSON parsing or
 * notification extras, and ad items come from the ads response.
 */
package cybelio.pktech.com.cybelio.Models;

public class NewsItem {
    /**
     * Package-private, so classes in this package can set these fields directly; getters and
     * setters serve other packages.
     */
    String title, body, publishedOn, slug, featuredImage, type, content;
    private String addType, link, sectionId;
    boolean flag;


    public NewsItem() {

    }
    /**
     * Ad form: body, date, slug, type and content stay null, so article screens reading them get
     * null.
     */
    public NewsItem(String addType, String title,
                    String featuredImage, String link, String sectionId) {
        this.title = title;
        this.featuredImage = featuredImage;
        this.addType = addType;
        this.link = link;
        this.sectionId = sectionId;
    }

    /**
     * Article form; the splash screen passes an empty string for content, and the detail screens
     * later replace the whole item with the fetched one.
     */
    public NewsItem(String title, String body, String publishedOn, String slug, String featuredImage,  String type, String content) {
        this.title = title;
        this.body = body;
        this.publishedOn = publishedOn;
        this.slug = slug;
        this.featuredImage = featuredImage;
        this.type = type;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPublishedOn() {
        return publishedOn;
    }

    public void setPublishedOn(String publishedOn) {
        this.publishedOn = publishedOn;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddType() {
        return addType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
