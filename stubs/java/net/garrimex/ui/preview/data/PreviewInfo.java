package net.garrimex.ui.preview.data;

import java.io.Serializable;

import net.garrimex.core.net.json.JsonHelper;

/**
 * Stand-in for the GarriMex support SDK: the image a page asks to preview, given as {"url": "..."}.
 */
public class PreviewInfo implements Serializable {

    private final String url;

    private PreviewInfo(String url) {
        this.url = url;
    }

    public static PreviewInfo get(String json) {
        return new PreviewInfo(JsonHelper.optString(JsonHelper.getJsonObject(json), "url"));
    }

    public String getUrl() {
        return url;
    }
}
