/*
 * Shows Instagram in an embedded WebView and, when the download button is tapped, reads the first
 * clipboard item as a post link. The link must parse as a URL whose host contains "instagram"; its
 * query is then dropped, "?__a=1" is added, and the result is requested through ApiRequest. Once
 * storage permission is held, the response body goes to JsonDownloadTask, and on success
 * display_url is read from graphql.shortcode_media into mediaUrl. Without permission the response
 * is dropped and permission is requested with code 1642, so the user taps again after granting.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.network.ApiRequest;
import com.elvorio.allsocialmediadownloader.network.ResponseListener;
import com.elvorio.allsocialmediadownloader.task.JsonDownloadTask;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.json.JSONObject;

public class InstagramActivity extends AppCompatActivity {
	WebView webView;
	ImageView downloadButton;

	String sourceUrl;
	String mediaUrl;
	
	//PRIVATE METHODS
	private void fetchMedia(String url) {
		String postUrl = stripQuery(url);
		// stripQuery has already told the user why the text isn't a URL
		if (postUrl.isEmpty()) {
			return;
		}
		String urlToExecute = postUrl + "?__a=1";
		ApiRequest apiRequest = new ApiRequest(this, 1, urlToExecute, "INSTAGRAM_URL", new ResponseListener() {
			@Override
			public void onResponse(String apiUrl, final String body) {
				// Permission is checked only after the response arrives, so a failed check throws
				// that body away and the whole fetch must be repeated.
				String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				if (AppUtils.hasPermissions(InstagramActivity.this, perms)) {
					JsonDownloadTask downloadTask = new JsonDownloadTask(InstagramActivity.this, body, new JsonDownloadTask.ResultListener() {
						@Override
						public void onResult(boolean success) {
							if (success) {
								try {
									JSONObject jObject = new JSONObject(body);
									JSONObject graphObject = jObject.getJSONObject("graphql");
									JSONObject mediaObject = graphObject.getJSONObject("shortcode_media");
									mediaUrl = mediaObject.getString("display_url");
								} catch (Throwable t) {
									// A body without the graphql.shortcode_media.display_url path
									// ends up here; the body is logged to Crashlytics and mediaUrl
									// keeps its previous value.
									FirebaseCrashlytics.getInstance().log(body);
								}

							} else {
								Toast.makeText(InstagramActivity.this, "Sorry! Unable to download media!", Toast.LENGTH_SHORT).show();
							}
						}
					});
					downloadTask.execute();
				} else {
					requestPermissions(perms, 1642);
				}
			}
		});
		apiRequest.start(urlToExecute);
	}

	/**
	 * Rebuilds the URI from scheme, authority, path and fragment with a null query, which drops
	 * everything between '?' and '#'. Text that java.net.URI rejects yields "" after the parser's
	 * message is shown, and fetchMedia stops on that.
	 */
	private String stripQuery(String url) {
		String urlToReturn = "";
		try {
			URI uri = new URI(url);
			urlToReturn = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(InstagramActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return urlToReturn;
	}

	private void setupWebView() {
		webView = findViewById(R.id.webView);
		downloadButton = findViewById(R.id.ivDownload);
		webView.setWebViewClient(new UrlLoadingWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://instagram.com/");
	}
	
	private void setupDownloadButton() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // An empty clipboard or a non-text clip counts as no copied URL
                CharSequence clipText = (clip != null && clip.getItemCount() > 0) ? clip.getItemAt(0).getText() : null;
                sourceUrl = clipText != null ? clipText.toString() : "";

                if (sourceUrl.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Copy Url", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        URL url = new URL(sourceUrl);
                        String host = url.getHost();
                        if (host.contains("instagram")) {
							if (!sourceUrl.startsWith("https://www.instagram.com/")) {
								int urlStart = sourceUrl.indexOf("https://www.instagram.com/");
								if (urlStart > 0) {
									sourceUrl = sourceUrl.substring(urlStart);
								}
							}
                            fetchMedia(sourceUrl);
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Instagram URL", Toast.LENGTH_SHORT).show();
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Invalid Instagram URL", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
	
	/**
	 * Keeps every link the page navigates to inside this same WebView; returning true tells
	 * WebView the load was already handled here.
	 */
	public static class UrlLoadingWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			webView.loadUrl(url);
			return true;
		}
	}
	
	//ACTIVITY OVERRIDDEN METHODS
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instagram);
		setupWebView();
		setupDownloadButton();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1642) {
			if (AppUtils.allGranted(grantResults)) {
				Toast.makeText(this, "Try now to view/download media!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
