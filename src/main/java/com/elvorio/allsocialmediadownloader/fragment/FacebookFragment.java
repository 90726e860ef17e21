/*
 * Shows the mobile Facebook site inside a WebView that is also the fragment's whole view.
 */
package com.elvorio.allsocialmediadownloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.activity.InstagramActivity;

/**
 * Facebook's mobile site in a WebView whose links load in place.
 */
public class FacebookFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the WebView itself, so the inflated view is cast and then returned
        // as the fragment's view.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_facebook, container, false);
        // The client class is nested in InstagramActivity; this fragment only creates a new
        // instance of it.
        webView.setWebViewClient(new InstagramActivity.UrlLoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://m.facebook.com/");
        return webView;
    }
}
