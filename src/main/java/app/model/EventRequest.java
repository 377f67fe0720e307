/*
 * Request body for an event post, filled through setters and turned into JSON by field name. The
 * nested EventData object sits under the data key. No getters exist, so only a reflective
 * serializer reads these fields, and any field left unset is left out of Gson's default output as
 * null.
 */
package app.model;

import java.util.List;

/**
 * Body of an EventPost: the stored token, the event's id and key, and its data.
 */
public class EventRequest {

    private String token;
    private String eventId;
    private String eventKey;
    private EventData data;

    public void setToken(String token) {
        this.token = token;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setData(EventData data) {
        this.data = data;
    }

    /**
     * Event details serialized as the nested data object of the body.
     */
    public static class EventData {

        private String source;
        private String channel;
        private String name;
        /**
         * Price is a string, so its format and currency handling are left entirely to the caller.
         */
        private String price;
        private String category;
        /**
         * Raw List: element types are not checked, and Gson serializes whatever objects the list
         * holds, field by field.
         */
        private List items;

        public void setSource(String source) {
            this.source = source;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setItems(List items) {
            this.items = items;
        }
    }
}
