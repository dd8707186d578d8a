/*
 * Shows a full-screen about page that keeps the display on, applies a font loaded from the app's
 * assets to the about text, and offers two tappable images. The rate image plays a scale animation
 * and opens the store listing for this package; the home image closes the activity.
 */
package com.quanotra.hdwallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUs_Activity extends Activity {

    TextView aboutText;
    ImageView rate,home;

    Animation scaleUpAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        // Both flags go on this activity's window, so the page stays lit and hides the status bar
        // only while it is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loaded once and shared by every tap on the rate image, which restarts it each time.
        scaleUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fab_scale_up);

        rate=findViewById(R.id.ivrateabt);
        home=findViewById(R.id.ivhomeabt);
        aboutText=findViewById(R.id.about);

        Typeface tverdana = Typeface.createFromAsset(getAssets(),"fonts/TCM_____.TTF");
        aboutText.setTypeface(tverdana);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(scaleUpAnimation);

                // The market: URI points at this app's own package. Without an app that handles
                // the URI, the tap does nothing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    // The request code 1234 identifies this launch in any result that comes back.
                    startActivityForResult(goToMarket, 1234);
                } catch (ActivityNotFoundException e) {
                }

            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
}
