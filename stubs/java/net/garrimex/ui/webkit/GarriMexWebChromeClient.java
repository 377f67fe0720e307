package net.garrimex.ui.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the GarriMex support SDK: moves the progress bar with the page's load progress
 * while the fragment is on screen, and hides it at 100.
 */
public class GarriMexWebChromeClient extends WebChromeClient {

    private final Fragment mFragment;
    private final GarriMexWebProgress mProgress;

    public GarriMexWebChromeClient(Fragment fragment, GarriMexWebProgress progress) {
        mFragment = fragment;
        mProgress = progress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (!mFragment.isAdded()) {
            return;
        }
        mProgress.setProgress(newProgress);
        if (newProgress >= 100) {
            mProgress.hide();
        }
    }
}
