/*
 * Holds a list of pending posts, each a URL and a body string. A caller fills and reads the list;
 * the class enforces no ordering or limit.
 */
package app.model;

import java.util.ArrayList;

/**
 * Offline queue of posts to resend, stored as JSON.
 */
public class CacheQueue {

    private ArrayList<CacheItem> items;

    /**
     * Keeps the very list passed in, not a copy, so later changes by the caller show up here.
     * Passing null makes getItems return null.
     */
    public void setItems(ArrayList<CacheItem> items) {
        this.items = items;
    }

    public ArrayList<CacheItem> getItems() {
        return items;
    }

    /**
     * A queued post: its endpoint and body.
     */
    public static class CacheItem {

        private String url;
        private String body;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
