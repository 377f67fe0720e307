/*
 * Holds the zzfi passed at construction and returns it from getContents; GamesClient wraps the
 * popup location in one for registerPopup.
 */
package games.client;

import com.google.android.gms.internal.games.zzfi;

final class ContentsResult extends ContentsResultBase {

    private final zzfi contents;

    ContentsResult(zzfi binderWrapper) {
        this.contents = binderWrapper;
    }

    @Override
    public final zzfi getContents() {
        return this.contents;
    }
}
