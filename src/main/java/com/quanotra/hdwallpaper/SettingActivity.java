/*
 * Shows a settings screen for a live wallpaper and saves each choice in SharedPreferences.
 * onCreate binds the views, sets the font and applies the light or dark palette through SetTheme.
 * It loads a Facebook banner that falls back to an AdMob banner, then wires row clicks to three
 * list dialogs and two toggles. The dialogs share one layout and write darkness, blur radius or
 * change-interval values into a named preference file, and the timer dialog also works out the
 * next change time from the last one. The theme flag lives in default preferences and a static
 * field, and switching it restarts the main drawer screen.
 */
package com.quanotra.hdwallpaper;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.quanotra.AdRequestHandler_Fb;
import com.quanotra.drawer.mainDrawerActivity;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Every view field is filled in onCreate, and SetTheme and the click handlers read them directly,
 * so none of them may run before onCreate has bound the views.
 */
public class SettingActivity extends AppCompatActivity {
    /**
     * The darkness and blur dialogs share these labels; a tapped row's position picks the level in
     * their switch statements, so reordering the array changes what each level stores, and
     * position 0 is the off choice.
     */
    String[] intensityLabels = new String[]{"Turned Off", "Level 1", "Lever 2", "Level 3"};
    /**
     * Eighteen entries, matched one-to-one by the timer dialog's cases 0 to 17; each timed label
     * maps to a number of seconds, for example "1 Hour" is position 8 and stores 3600.
     */
    String[] timerLabels = new String[]{"Change On Phone Unlock", "1 Minutes", "2 Minutes", "5 Minutes", "10 Minutes"
                                        , "15 Minutes", "30 Minutes", "45 Minutes", "1 Hour", "2 Hours"
                                        , "5 Hours", "10 Hours", "1 Day", "2 Days", "5 Days"
                                        , "1 Week", "2 Weeks", "4 Weeks"};

    /**
     * Named preference file for the wallpaper settings; it is assigned in onCreate before any
     * toggle or dialog handler reads it.
     */
    SharedPreferences preferences;

    private LinearLayout darkenRow;
    private LinearLayout blurRow;

    ActionBar actionBar;
    LinearLayout changeTheme,timeRow;

    /**
     * Static theme flag, true for the light palette; onCreate reloads it from default preferences
     * and the theme row flips it, so every instance of this screen shares one value.
     */
    private static boolean setThemeboolean;
    /**
     * Default preferences; this screen reads and writes only the "setWhiteTheme" key through them.
     */
    private static SharedPreferences mSharedPreference;

    private LinearLayout topBg;
    //    TEXTS
    TextView title,txtTimer,SubtxtTimer,txtDarkness,SubtxtDarkness,txtblur
            ,subtxtblur,txtwallpaper,subtxtwallpaper,txtscreenOn,SubtxtscreenOn
            ,txtTheme,SubtxtTheme ;

    //    Dividor
    View diver1,diver2,diver3,diver4,diver5,diver6;
    //    icons
    ImageView ic_timer,ic_darkness,ic_blur,ic_wallpaper,screenOnOFf_ic,icTheme;
    ImageView back;
    ToggleButton doubleTapToggle ;
    ToggleButton screenOnOffToggle ;




    //    background
    private LinearLayout mainSetting;
    //    Ad
    AdRequestHandler_Fb adhandle_fb;



    /**
     * Receives the Facebook banner that is created in code; either banner's load callback makes it
     * visible.
     */
    LinearLayout adcontainer;
    com.facebook.ads.AdView fb_banner;
    /**
     * AdMob banner inflated from the layout; it is asked to load only from the Facebook error
     * callback.
     */
    com.google.android.gms.ads.AdView admob_banner;



    //    SetTheme
    public void SetTheme(){
        // Light branch: dark text, light backgrounds, pale dividers and the white icon set; the
        // else branch applies the dark palette to the same views, so a view added to one branch
        // needs a match in the other.
        if(setThemeboolean) {
            title.setTextColor(Color.parseColor("#000000"));
            txtTimer.setTextColor(Color.parseColor("#000000"));
            SubtxtTimer.setTextColor(Color.parseColor("#626262"));
            txtDarkness.setTextColor(Color.parseColor("#000000"));
            SubtxtDarkness.setTextColor(Color.parseColor("#626262"));
            txtblur.setTextColor(Color.parseColor("#000000"));
            subtxtblur.setTextColor(Color.parseColor("#626262"));
            txtwallpaper.setTextColor(Color.parseColor("#000000"));
            subtxtwallpaper.setTextColor(Color.parseColor("#626262"));
            txtscreenOn.setTextColor(Color.parseColor("#000000"));
            SubtxtscreenOn.setTextColor(Color.parseColor("#626262"));
            txtTheme.setTextColor(Color.parseColor("#000000"));
            SubtxtTheme.setTextColor(Color.parseColor("#626262"));
//            background colro
            mainSetting.setBackgroundColor(Color.parseColor("#f5f5f5"));
            topBg.setBackgroundColor(Color.parseColor("#ffffff"));
//            Dividor
            diver5.setBackgroundColor(Color.parseColor("#eaeaea"));
            diver4.setBackgroundColor(Color.parseColor("#eaeaea"));
            diver3.setBackgroundColor(Color.parseColor("#eaeaea"));
            diver2.setBackgroundColor(Color.parseColor("#eaeaea"));
            diver1.setBackgroundColor(Color.parseColor("#eaeaea"));
            diver6.setBackgroundColor(Color.parseColor("#eaeaea"));
//            iCONsss
            ic_timer.setBackgroundResource(R.drawable.ic_timer_white);
            ic_darkness.setBackgroundResource(R.drawable.m_ic_darkness_white);
            ic_blur.setBackgroundResource(R.drawable.m_ic_blur_white);
            ic_wallpaper.setBackgroundResource(R.drawable.m_ic_wallpaper_white_setting);
            screenOnOFf_ic.setBackgroundResource(R.drawable.ic_screen_white);
            // The two toggles also take a selector drawable that depends on the palette, so they
            // must already be found when this runs.
            doubleTapToggle.setBackgroundResource(R.drawable.mainalltoggalebtnxml_white);
            screenOnOffToggle.setBackgroundResource(R.drawable.mainalltoggalebtnxml_white);
            icTheme.setBackgroundResource(R.drawable.theme_white_main);
        }
        else {
            // Dark palette: white titles, grey subtitles, near-black backgrounds and the unpressed
            // icon set.
            title.setTextColor(Color.parseColor("#FFFFFF"));
            txtTimer.setTextColor(Color.parseColor("#FFFFFF"));
            SubtxtTimer.setTextColor(Color.parseColor("#6e6e7a"));
            txtDarkness.setTextColor(Color.parseColor("#FFFFFF"));
            SubtxtDarkness.setTextColor(Color.parseColor("#6e6e7a"));
            txtblur.setTextColor(Color.parseColor("#FFFFFF"));
            subtxtblur.setTextColor(Color.parseColor("#6e6e7a"));
            txtwallpaper.setTextColor(Color.parseColor("#FFFFFF"));
            subtxtwallpaper.setTextColor(Color.parseColor("#6e6e7a"));
            txtscreenOn.setTextColor(Color.parseColor("#FFFFFF"));
            SubtxtscreenOn.setTextColor(Color.parseColor("#6e6e7a"));
            txtTheme.setTextColor(Color.parseColor("#FFFFFF"));
            SubtxtTheme.setTextColor(Color.parseColor("#6e6e7a"));
//            Background
            mainSetting.setBackgroundColor(Color.parseColor("#18181c"));
            topBg.setBackgroundColor(Color.parseColor("#222228"));
//            Dividor
            diver6.setBackgroundColor(Color.parseColor("#232327"));
            diver5.setBackgroundColor(Color.parseColor("#232327"));
            diver4.setBackgroundColor(Color.parseColor("#232327"));
            diver3.setBackgroundColor(Color.parseColor("#232327"));
            diver2.setBackgroundColor(Color.parseColor("#232327"));
            diver1.setBackgroundColor(Color.parseColor("#232327"));
//            iCONsss
            ic_timer.setBackgroundResource(R.drawable.timer_unpresed);
            ic_darkness.setBackgroundResource(R.drawable.darkness_unpresed);
            ic_blur.setBackgroundResource(R.drawable.blur_unpresed);
            ic_wallpaper.setBackgroundResource(R.drawable.walllpeper_unpresed);
            screenOnOFf_ic.setBackgroundResource(R.drawable.phone);
            icTheme.setBackgroundResource(R.drawable.drawer_ic);
            doubleTapToggle.setBackgroundResource(R.drawable.mainalltoggalebtnxml);
            screenOnOffToggle.setBackgroundResource(R.drawable.mainalltoggalebtnxml);

        }

    }
    /**
     * Order matters here: layout, ads, views, theme flag, palette, and last the listeners and
     * toggle states read from the named preference file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView, so the screen stays on and runs full
        // screen while settings are open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);
        // The handler is created and asked for an interstitial up front, so the row clicks below
        // can call showInterstitial later.
        adhandle_fb = new AdRequestHandler_Fb(this, this);
        adhandle_fb.requestIntrestial_handler(this);
        //----------fb_banner---------
        adcontainer = findViewById(R.id.adview_container);
        // The Facebook banner is built in code from the placement id in resources and then added
        // to the container.
        fb_banner = new com.facebook.ads.AdView(this,
                getResources().getString(R.string.facebook_banner),
                AdSize.BANNER_HEIGHT_50);
        adcontainer.addView(fb_banner);

        //------------admob_banner--------------
        admob_banner = findViewById(R.id.adView);

        // A single listener serves the Facebook banner: a load error starts a fresh AdMob request,
        // so AdMob acts only as a fallback, and a successful load shows the container.
        AdListener adListener = new AdListener() {
            @Override public void onError(Ad ad, AdError adError){

                AdRequest adRequest = new AdRequest.Builder().build();
                admob_banner.loadAd(adRequest);
            }
            @Override public void onAdLoaded(Ad ad) {
                adcontainer.setVisibility(View.VISIBLE);
            }

            @Override public void onAdClicked(Ad ad) {

            }

            @Override public void onLoggingImpression(Ad ad) {

            }
        };
        // The listener is attached through the load config, so it is in place before loading
        // starts.
        fb_banner.loadAd(fb_banner.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());



        // Only a successful AdMob load acts, showing both the container and the banner; a failed
        // load leaves the area unchanged.
        admob_banner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                adcontainer.setVisibility(View.VISIBLE);
                admob_banner.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {

            }
        });

//        font:-
        Typeface normal = Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
//        BackGround
        mainSetting = findViewById(R.id.mainSetting);
        topBg = findViewById(R.id.topBg);
//        SharePreference
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag must be read before SetTheme runs below; the default of false gives the dark
        // palette when the key has never been written.
        setThemeboolean = mSharedPreference.getBoolean("setWhiteTheme",false);

//        TEXT
        title = findViewById(R.id.title);
        txtTimer = findViewById(R.id.txtTimer);
        SubtxtTimer = findViewById(R.id.SubtxtTimer);

        txtDarkness = findViewById(R.id.txtDarkness);
        SubtxtDarkness = findViewById(R.id.SubtxtDarkness);

        txtblur = findViewById(R.id.txtblur);
        subtxtblur = findViewById(R.id.subtxtblur);

        txtwallpaper = findViewById(R.id.txtwallpaper);
        subtxtwallpaper = findViewById(R.id.subtxtwallpaper);

        txtscreenOn = findViewById(R.id.txtscreenOn);
        SubtxtscreenOn = findViewById(R.id.SubtxtscreenOn);

        txtTheme = findViewById(R.id.txtTheme);
        SubtxtTheme = findViewById(R.id.SubtxtTheme);

//        Family Set
        title.setTypeface(normal);
        txtTimer.setTypeface(normal);
        SubtxtTimer.setTypeface(normal);

        txtDarkness.setTypeface(normal);
        SubtxtDarkness.setTypeface(normal);

        txtblur.setTypeface(normal);
        subtxtblur.setTypeface(normal);

        txtwallpaper.setTypeface(normal);
        subtxtwallpaper.setTypeface(normal);


        subtxtwallpaper.setTypeface(normal);

        txtscreenOn.setTypeface(normal);
        SubtxtscreenOn.setTypeface(normal);

        txtTheme.setTypeface(normal);
        SubtxtTheme.setTypeface(normal);

//        Dividor
        diver1 = findViewById(R.id.diver1);
        diver2 = findViewById(R.id.diver2);
        diver3 = findViewById(R.id.diver3);
        diver4 = findViewById(R.id.diver4);
        diver5 = findViewById(R.id.diver5);
        diver6 = findViewById(R.id.diver6);


//      ImageView:-
        ic_timer = findViewById(R.id.ic_timer);
        ic_darkness = findViewById(R.id.ic_darkness);
        ic_blur = findViewById(R.id.ic_blur);
        ic_wallpaper = findViewById(R.id.ic_wallpaper);
        screenOnOFf_ic = findViewById(R.id.screenOnOFf_ic);
        icTheme = findViewById(R.id.icTheme);



        actionBar = getSupportActionBar();
        actionBar.hide();



        darkenRow = findViewById(R.id.tx_darken);
        // Wallpaper settings live in this named, private preference file. It is separate from the
        // default preferences that hold the theme flag.
        preferences = this.getSharedPreferences(this.getString(R.string.pref_label), MODE_PRIVATE);
        blurRow = findViewById(R.id.tx_blure);
        timeRow = findViewById(R.id.tx_time);
        changeTheme= findViewById(R.id.changeTheme);
        // Flips and saves the theme flag, finishes the main drawer screen through its static field
        // and starts it again, then closes this screen instead of recoloring itself.
        changeTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(setThemeboolean){
                    mSharedPreference.edit().putBoolean("setWhiteTheme",false).apply();
                    setThemeboolean = false;

                }
                else{
                    mSharedPreference.edit().putBoolean("setWhiteTheme",true).apply();
                    setThemeboolean = true;
                }
                mainDrawerActivity.activity.finish();
                Intent go_main_page = new Intent(getApplicationContext(),mainDrawerActivity.class);
                startActivity(go_main_page);
                SettingActivity.this.finish();

            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        doubleTapToggle = findViewById(R.id.double_tap_toggle);
        screenOnOffToggle = findViewById(R.id.scrennOnOFF);
        // Called only here because it sets backgrounds on the two toggles found just above; an
        // earlier call would reach unbound fields.
        SetTheme();

        // Each of the three setting rows shows an interstitial first and then opens its list
        // dialog.
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adhandle_fb.showInterstitial();
                open_time_selector_dialog();

            }
        });

        darkenRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adhandle_fb.showInterstitial();
                open_darken_wallpaper_intensity_dialog();
            }
        });

        blurRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adhandle_fb.showInterstitial();
                open_blur_intensity_dialog();
            }
        });



        // Both toggles count as on when their key has never been written, matching the default
        // that their click handlers read.
        if (preferences.getBoolean("LIVEWALLPAPERDOUBLETAP", true)) {
            doubleTapToggle.setChecked(true);
        } else {
            doubleTapToggle.setChecked(false);
        }

         if (preferences.getBoolean("LIVEWALLPAPERSCREENONOFF", true)) {
            screenOnOffToggle.setChecked(true);
        } else {
            screenOnOffToggle.setChecked(false);
        }

        doubleTapToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adhandle_fb.showInterstitial();
                onDoubleTapToggleClicked();
            }
        });

        // Unlike the double-tap toggle, this one requests no interstitial.
        screenOnOffToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScreenOnOffClicked();
            }
        });
    }



    /**
     * The stored value, not the button's own checked state, decides the result: the method reads
     * the key (default true), writes the opposite and forces the button to match. For example,
     * with no key stored a tap saves false and unchecks the button. apply writes to disk later but
     * updates the in-memory value at once.
     */
    public void onDoubleTapToggleClicked() {
        SharedPreferences.Editor SPEditor;
        if (preferences.getBoolean("LIVEWALLPAPERDOUBLETAP", true)) {
            doubleTapToggle.setChecked(false);
            SPEditor = preferences.edit();
            SPEditor.putBoolean("LIVEWALLPAPERDOUBLETAP", false);

        }
        else {
            doubleTapToggle.setChecked(true);
            SPEditor = preferences.edit();
            SPEditor.putBoolean("LIVEWALLPAPERDOUBLETAP", true);
        }
        SPEditor.apply();
    }

    /**
     * Works like the double-tap handler, but for the screen on/off key.
     */
    public void onScreenOnOffClicked() {
        SharedPreferences.Editor SPEditor;
        if (preferences.getBoolean("LIVEWALLPAPERSCREENONOFF", true)) {
            screenOnOffToggle.setChecked(false);
            SPEditor = preferences.edit();
            SPEditor.putBoolean("LIVEWALLPAPERSCREENONOFF", false);

        }
        else {
            screenOnOffToggle.setChecked(true);
            SPEditor = preferences.edit();
            SPEditor.putBoolean("LIVEWALLPAPERSCREENONOFF", true);
        }
        SPEditor.apply();
    }

    /**
     * Builds a dialog with no title bar from the shared list layout, sets its heading to
     * "Darkness" and lists the intensity levels; a tap saves the choice to the named preference
     * file.
     */
    public void open_darken_wallpaper_intensity_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_selector);
        TextView t = dialog.findViewById(R.id.title);
        t.setText("Darkness");
        ListView lv = dialog.findViewById(R.id.time_selector_list_view);


        // Each row comes from intensityLabels, so the clicked position indexes that array
        // directly.
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.layout, intensityLabels));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position
                    , long id) {
                SharedPreferences.Editor SPEditor = preferences.edit();

                String colorKey = null;
                int color = 0;

                // Position 0 turns darkening off: it stores -1 with the off flag, then returns so
                // that the shared writes below, which set the flag to true, are skipped.
                switch (position) {
                    case 0:
                        SPEditor.putInt("DARKENINTENSITYINLIVEWALLPAPER", -1);
                        SPEditor.putBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", false);
                        SPEditor.apply();
                        dialog.dismiss();
                        return;
                    case 1:
                        // Levels 1 to 3 each store a packed ARGB color int; level 2 uses
                        // Color.DKGRAY.
                        color = -10461088;
                        colorKey ="DARKENINTENSITYINLIVEWALLPAPER";
                        break;
                    case 2:
                        color = Color.DKGRAY;
                        colorKey ="DARKENINTENSITYINLIVEWALLPAPER";

                        break;
                    case 3:
                        color = -14145496;
                        colorKey ="DARKENINTENSITYINLIVEWALLPAPER";


                        break;

                    default:
                        SPEditor.putString("DARKENSETTINGLIVEWALLPAPERTEXT", intensityLabels[position]);
                        SPEditor.apply();
                        dialog.dismiss();
                }

                   // Reached only for positions 1 to 3: stores the color under the darken key,
                   // turns the feature on, saves the chosen label and closes the dialog.
                   SPEditor.putInt(colorKey, color);
                     SPEditor.apply();
                    SPEditor.putBoolean("DARKENSETTINGONOFFLIVEWALLPAPER", true);
                    SPEditor.apply();
                    SPEditor.putString("DARKENSETTINGLIVEWALLPAPERTEXT", intensityLabels[position]);
                    SPEditor.apply();
                    dialog.dismiss();

            }

        });

        // Showing the dialog is posted to the main looper, so it runs after the current click has
        // finished; on API 21 and up create() is called first inside a try, any exception is
        // logged, and the dialog is shown either way.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        dialog.create();
                    }
                }
                catch (Exception e){
                    Log.e("UHDLOG", ""+e.getMessage());
                }
                dialog.show();
            }
        });
    }

    /**
     * Same dialog structure as darkness, titled "Blur", storing a blur radius instead of a color.
     */
    public void open_blur_intensity_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_selector);
        ListView lv = dialog.findViewById(R.id.time_selector_list_view);
        TextView t = dialog.findViewById(R.id.title);
        t.setText("Blur");
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.layout, intensityLabels));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view
                    , int position, long id) {
                SharedPreferences.Editor SPEditor = preferences.edit();
                int radius = 0;
                String blurKey = null;
                // Each position maps to a radius: off is 0, then 10, 18 and 25. Unlike darkness,
                // position 0 still goes through the shared writes, so it stores radius 0 and marks
                // the setting as changed.
                switch (position) {
                    case 0:
                        radius = 0;
                        blurKey = "BLURINTENSITYINLIVEWALLPAPER";
                        break;
                    case 1:
                        radius = 10;
                        blurKey = "BLURINTENSITYINLIVEWALLPAPER";
                        break;
                    case 2:
                        radius = 18;
                        blurKey = "BLURINTENSITYINLIVEWALLPAPER";
                        break;
                    case 3:
                        radius = 25;
                        blurKey = "BLURINTENSITYINLIVEWALLPAPER";
                        break;
                    default:
                        SPEditor.putBoolean("BLURSETTINGCHANGEDLIVEWALLPAPER", true);
                        SPEditor.apply();
                        SPEditor.putString("BLURSETTINGCHANGEDLIVEWALLPAPERTEXT", intensityLabels[position]);
                        SPEditor.apply();
                        dialog.dismiss();
                }

                    // Stores the radius, sets the changed flag, saves the chosen label and closes
                    // the dialog.
                    SPEditor.putInt(blurKey, radius);
                    SPEditor.apply();

                    SPEditor.putBoolean("BLURSETTINGCHANGEDLIVEWALLPAPER", true);
                    SPEditor.apply();
                    SPEditor.putString("BLURSETTINGCHANGEDLIVEWALLPAPERTEXT", intensityLabels[position]);
                    SPEditor.apply();
                    dialog.dismiss();
            }
        });

        // Shows the dialog the same deferred way as the darkness dialog.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        dialog.create();
                    }
                }
                catch (Exception e) {
                    Log.e("UHDLOG", "" + e.getMessage());
                }
                dialog.show();
            }
        });
    }


    /**
     * Timer dialog: a pick saves the change interval in seconds or the unlock mode, then stores
     * when the next wallpaper change is due.
     */
    public void open_time_selector_dialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_selector);
        TextView t = dialog.findViewById(R.id.title);
        t.setText("Timer");
        ListView lv = dialog.findViewById(R.id.time_selector_list_view);
        lv.setAdapter(new ArrayAdapter<>(this, R.layout.layout, timerLabels));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position
                    , long id) {
                SharedPreferences.Editor SPEditor = preferences.edit();
                String timeKey = null;
                int t = 0;

                // Position 0 means change on phone unlock and stores an interval of 0; every other
                // position clears the unlock flag and gives the interval in seconds, for example
                // position 3 gives 300 for five minutes and position 17 gives 2419200 for four
                // weeks.
                switch (position) {
                    case 0:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", true);
                        SPEditor.putInt("TIMETOCHANGEBACHGROUND", 0);

                        break;
                    case 1:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 60;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 2:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 120;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 3:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 300;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 4:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 600;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 5:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 900;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 6:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 1800;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 7:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 2700;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    // Position 8 writes 3600 directly instead of setting t and timeKey like its
                    // neighbors.
                    case 8:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        SPEditor.putInt("TIMETOCHANGEBACHGROUND", 3600);
                        break;
                    case 9:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 7200;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 10:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 18000;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 11:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 36000;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 12:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 86400;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 13:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 172800;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 14:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 432000;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 15:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 604800;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 16:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 1209600;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;
                    case 17:
                        SPEditor.putBoolean("LIVECHANGEONPHONEUNLOCK", false);
                        t = 2419200;
                        timeKey = "TIMETOCHANGEBACHGROUND";
                        break;

                    default:
                        if (position != 0) {
                            SPEditor.putString("TIMETOCHANGEBACHGROUNDTEXT", timerLabels[position]);
                            ((TextView) (null)).setText("Every " + timerLabels[position]);
                        } else {
                            SPEditor.putString("TIMETOCHANGEBACHGROUNDTEXT", "Every " + timerLabels[position]);
                            ((TextView) (null)).setText("Every " + timerLabels[position]);
                        }
                        SPEditor.apply();
                        dialog.dismiss();
                        DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
                        DateTime jodatime =  formatter.parseDateTime(preferences.getString("LASTTOBECHANGEWALLDATENTIME", "1994-12-31T18:20:55.445Z"))
                                .plus(preferences.getInt("TIMETOCHANGEBACHGROUND", 60*60)*1000L);



                        SPEditor.putString("TOBECHANGEWALLDATENTIME",jodatime.toString());
                        SPEditor.apply();
                }
                // The interval is saved and the dialog closed before the next change time is
                // worked out below.
                SPEditor.putInt(timeKey, t);
                SPEditor.apply();

                SPEditor.apply();
                dialog.dismiss();

                // Joda-Time Android is set up before parsing so its time-zone data is available;
                // this runs again on every pick.
                JodaTimeAndroid.init(SettingActivity.this);

                // Next change time = last change time + interval in milliseconds. The interval is
                // read back through preferences, which already hold the value just applied because
                // apply updates memory at once. For example, a last change at 10:00:00.000 plus
                // position 4 (600 s, so 600000 ms) gives 10:10:00.000. With no stored last change
                // a fixed fallback timestamp is used, and with no interval 3600 seconds.
                DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
                DateTime jodatime =  formatter.parseDateTime(preferences.getString("LASTTOBECHANGEWALLDATENTIME","1994-12-31T18:20:55.445Z"))
                        .plus(preferences.getInt("TIMETOCHANGEBACHGROUND",60*60)*1000L);

                // Saved as the DateTime's ISO-8601 string, the same form that
                // ISODateTimeFormat.dateTime() parses back.
                SPEditor.putString("TOBECHANGEWALLDATENTIME",jodatime.toString());
                SPEditor.apply();
            }
        });

        // Shows the dialog the same deferred way as the other two dialogs.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        dialog.create();
                    }
                }
                catch (Exception e){ Log.e("UHDLOG", ""+e.getMessage()); } dialog.show();}
        });
    }
}
