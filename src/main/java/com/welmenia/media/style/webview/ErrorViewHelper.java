package com.welmenia.media.style.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welmenia.media.jsbridge.webkit.DWebView;
import com.welmenia.media.style.R;

/**
 * The view shown over a web page that could not be loaded (the web view is kept, hidden, behind
 * it); its retry reloads the page. The web view's parent must be a FrameLayout-like container.
 */
public class ErrorViewHelper {
    private final DWebView webView;
    private final View errorView;

    public ErrorViewHelper(DWebView webView) {
        this.webView = webView;
        // The web view must already have a parent, or this cast throws.
        ViewGroup parent = (ViewGroup) webView.getParent();
        // Inflated against the parent for its layout params, but not attached here.
        errorView = LayoutInflater.from(webView.getContext()).inflate(R.layout.state_error, parent, false);
        errorView.setVisibility(View.GONE);
        errorView.findViewById(R.id.retryView).setOnClickListener(v -> {
            hideErrorView();
            webView.reload();
        });
        // Placed right after the web view, so it draws above it.
        parent.addView(errorView, parent.indexOfChild(webView) + 1);
    }

    public View getErrorView() {
        return errorView;
    }

    public void showErrorView() {
        // INVISIBLE, not GONE, so the web view keeps its place in the layout.
        webView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }
}
