package net.garrimex.data.model.faq;

import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: one FAQ answer as the server sends it. A form is
 * attached when formTitle and formUrl are both present.
 */
public class FaqContentEntity {

    private final JSONObject json;

    public FaqContentEntity(JSONObject json) {
        this.json = json;
    }

    public String getFaqMainId() {
        return JsonHelper.optString(json, "faqMainId");
    }

    public String getFaqContentId() {
        return JsonHelper.optString(json, "faqContentId");
    }

    public String getFaqTitle() {
        return JsonHelper.optString(json, "faqTitle");
    }

    /** HTML. */
    public String getFaqContent() {
        return JsonHelper.optString(json, "faqContent");
    }

    public String getLastUpdateTime() {
        return JsonHelper.optString(json, "lastUpdateTime");
    }

    public String getFormTitle() {
        return JsonHelper.optString(json, "formTitle");
    }

    public String getFormUrl() {
        return JsonHelper.optString(json, "formUrl");
    }
}
