package app.applink;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class AppLink {
    private Uri targetUri;
    private List extras;
    private Uri referrerUri;

    public static class AppLinkEntry {
        private final String name;
        private final String value;
        private final Uri uri;
        private final String tag;

        public AppLinkEntry(String name, String value, Uri uri, String tag) {
            this.name = name;
            this.value = value;
            this.uri = uri;
            this.tag = tag;
        }
    }

    /**
     * Create a new App Link instance. A {@code null} extras list is stored as an empty list.
     */
    public AppLink(Uri targetUri, List extras, Uri referrerUri) {
        this.targetUri = targetUri;
        // A null argument becomes the shared immutable empty list. extras is therefore never null,
        // but adding to it in that case throws.
        this.extras = (extras == null) ? Collections.EMPTY_LIST : extras;
        this.referrerUri = referrerUri;
    }
}
