/*
 * Lets the user pick a country calling code and type a phone number, then hands a send link built
 * from both to whichever app handles the whatsapp scheme, opening a chat without saving a contact.
 * onCreate sets up the toolbar, binds the inputs and attaches the button listener, then loads a
 * banner ad into its container. onDestroy releases that ad.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.hbb20.CountryCodePicker;

public class WADirectActivity extends AppCompatActivity {

    Toolbar toolbar;
    EditText mobileNumberInput;
    CountryCodePicker countryPicker;
    /**
     * Kept as a field so onDestroy can release it; it stays null until loadBannerAd runs.
     */
    private AdView adView;
    Button openChatButton;

    private void bindViews() {
        countryPicker = findViewById(R.id.countryPicker);
        mobileNumberInput = findViewById(R.id.etMobileNo);
        openChatButton = findViewById(R.id.btnOpenChat);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("WhatsApp Direct");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow acts like the system Back key and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadBannerAd() {
        adView = new AdView(this, getString(R.string.ad_banner_id), AdSize.BANNER_HEIGHT_50);
        // Each callback only logs, so a failed ad leaves the rest of the screen working.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FacebookAd", "Banner ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FacebookAd", "Banner ad loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FacebookAd", "Banner ad clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FacebookAd", "Banner ad impression logged!");
            }
        });

        // banner_container must be a LinearLayout in activity_wa_direct, or this assignment
        // throws.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void openWhatsApp(String number) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(String.format("whatsapp://send/?&phone=%s%s", countryPicker.getSelectedCountryCodeWithPlus(), number)));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showAppAlert(WADirectActivity.this, "WhatsApp exist. Install latest verision of WhatsApp from play store to using this service");
        }
    }

    private void setupOpenChatListener() {
        openChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNumber = mobileNumberInput.getText().toString();

                // Only emptiness is checked here; any other text, including blanks, is passed on
                // as typed.
                if (TextUtils.isEmpty(mobileNumber)) {
                    mobileNumberInput.setError("Please enter number");
                } else {
                    openWhatsApp(mobileNumber);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wa_direct);

        setupToolbar();

        // Must run before setupOpenChatListener, which uses the button and input fields bound
        // here.
        bindViews();

        setupOpenChatListener();

        // Loaded last, after the chat controls are ready.
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Guarded because the ad is only created in loadBannerAd.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
