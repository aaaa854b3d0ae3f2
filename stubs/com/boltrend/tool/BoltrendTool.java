// Stand-in for an outside tool SDK's web view (not part of this project): shows a full-screen
// dialog with a WebView that loads the url.
package com.boltrend.tool;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

public class BoltrendTool {
    private final Activity mActivity;

    private BoltrendTool(Activity activity) {
        mActivity = activity;
    }

    public void show(String url) {
        WebView webView = new WebView(mActivity);
        webView.loadUrl(url);
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static class BuilderWebView {
        private final Activity mActivity;

        public BuilderWebView(Activity activity) {
            mActivity = activity;
        }

        public BoltrendTool create() {
            return new BoltrendTool(mActivity);
        }
    }
}
