package quavelio.minimoviemaker.Studio.aaaaaaa_splash.pubads;

/**
 * A house ad: the link it opens and the URL of its full-screen image.
 */
public class AdItem {
    private final String link;
    private final String image;

    public AdItem(String link, String image) {
        this.link = link;
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
