package quavelio.minimoviemaker.Studio.aaaaaaa_splash.model;

/**
 * A listed app: its name, its store link and its icon's URL.
 */
public class AppItem {
    private final String name;
    private final String url;
    private final String icon;

    public AppItem(String name, String url, String icon) {
        this.name = name;
        this.url = url;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
