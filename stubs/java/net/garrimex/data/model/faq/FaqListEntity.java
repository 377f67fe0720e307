package net.garrimex.data.model.faq;

/**
 * Stand-in for the GarriMex support SDK: one FAQ in a list of FAQs.
 */
public class FaqListEntity {

    private final String faqMainId;
    private final String faqContentId;
    private final String faqDisplayId;
    private final String faqTitle;

    public FaqListEntity(String faqMainId, String faqContentId, String faqDisplayId, String faqTitle) {
        this.faqMainId = faqMainId;
        this.faqContentId = faqContentId;
        this.faqDisplayId = faqDisplayId;
        this.faqTitle = faqTitle;
    }

    public String getFaqMainId() {
        return faqMainId;
    }

    public String getFaqContentId() {
        return faqContentId;
    }

    public String getFaqDisplayId() {
        return faqDisplayId;
    }

    public String getFaqTitle() {
        return faqTitle;
    }
}
