package zentara.jalsaria.com.imkit.emoticon.bean;

import java.util.List;

/**
 * An emoticon pack as the API describes it: its id, version and stickers. An empty bean means
 * there is nothing new to download.
 */
public class EmoticonGroupBean {
    private String id;
    private String version;
    private List<Sticker> stickers;

    public static class Sticker {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}
