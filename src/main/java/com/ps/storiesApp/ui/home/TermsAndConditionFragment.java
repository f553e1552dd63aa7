/*
 * Shows the terms and conditions page from a fixed URL in a WebView, with a close button and a
 * progress bar that is hidden once a page finishes loading. Views are reached through
 * findCachedView, which caches lookups by id until onDestroyView clears them. The BaseFragment
 * hooks set up the WebView, load the page and wire the close button, each fetching its views
 * through that cache.
 */
package com.ps.storiesApp.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.BaseFragment;

import java.util.HashMap;

public final class TermsAndConditionFragment extends BaseFragment  {

    /**
     * Declared as an inner, non-static class so it can reach the fragment's view cache.
     */
    private final class TermsWebViewClient extends WebViewClient {

        /**
         * Hides the progress bar whenever a page load finishes, including later navigations inside
         * the WebView. A load that finishes after the view is gone finds no progress bar.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Instances are made through the shared companion field; newInstance attaches an empty
     * argument bundle.
     */
    public static final class Factory {
        private Factory() {
        }

        public final TermsAndConditionFragment newInstance() {

            Bundle args = new Bundle();

            TermsAndConditionFragment fragment = new TermsAndConditionFragment();
            fragment.setArguments(args);

            return fragment;
        }
    }

    public static final Factory companion = new Factory();

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) this.viewCache.clear();
    }


    @Override
    public View  onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_and_condition, container, false);
    }

    @Override
    public void initViews( View rootView) {
       WebView webView =  (WebView) findCachedView(R.id.webViewTC);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Each call to initViews installs a new client on the WebView.
        webView.setWebViewClient(new TermsAndConditionFragment.TermsWebViewClient());
    }

    @Override
    public void loadData() {
        ((WebView)findCachedView(R.id.webViewTC) ).loadUrl("https://legal-pages.example/terms_and_condition.html");

    }

    @Override
    public void setupListeners() {
        AppCompatImageView img_close = (AppCompatImageView) findCachedView(R.id.imgClose);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it)
            {
                handleBackPress();
            }
        });
    }

    // Looks a view up by id once and caches it
    public View findCachedView(int fragId) {
        // The map is created lazily on the first lookup.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(fragId);
        // When the fragment has no view yet, this returns null and caches nothing. An id that is
        // not found stores null, so that id is looked up again on the next call.
        if(view == null) {
            View rootView = this.getView();
            if(rootView == null) {
                return null;
            }

            view = rootView.findViewById(fragId);
            this.viewCache.put(fragId, view);
        }

        return view;
    }






    // Drops the cached views on teardown
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here stops a later view from being handed views from the destroyed
        // hierarchy.
        clearViewCache();
    }

}
