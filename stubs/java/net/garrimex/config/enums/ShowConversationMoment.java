package net.garrimex.config.enums;

/**
 * Stand-in for the GarriMex support SDK: on which pages the customer-service entrance may show,
 * as a code listing page kinds (1 home, 2 section, 3 search, 4 FAQ answer). The FAQ screen tests
 * for "4".
 */
public enum ShowConversationMoment {
    ALWAYS("1,2,3,4"),
    ONLY_IN_ANSWER_PAGE("4");

    private final String code;

    ShowConversationMoment(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
