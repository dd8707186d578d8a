/*
 * Opens SettingActivity and AboutUs_Activity under Robolectric, acts through their views, and
 * checks the preferences written and the activities started or finished; list dialogs are driven
 * with LiveWallpaperTest.pick.
 */
package com.quanotra.hdwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quanotra.drawer.mainDrawerActivity;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the wallpaper reads, named by the pref_label resource; mode 0 is
     * MODE_PRIVATE.
     */
    SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.pref_label), 0);

    SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void timerChoiceStoresIntervalAndNextChangeTime() {
        // Row 3 of the interval dialog stores 300 seconds and turns change-on-unlock off.
        LiveWallpaperTest.pick(open(), R.id.tx_time, 3);
        assertEquals(300, prefs.getInt("TIMETOCHANGEBACHGROUND", -1));
        assertFalse(prefs.getBoolean("LIVECHANGEONPHONEUNLOCK", true));
        // No change made yet: the next one is the fallback time plus the 300 s chosen.
        DateTimeFormatter iso = ISODateTimeFormat.dateTime();
        // The times are compared as epoch milliseconds, so the zone written in the stored string
        // does not matter.
        assertEquals(iso.parseDateTime("1994-12-31T18:20:55.445Z").getMillis() + 300_000,
                iso.parseDateTime(prefs.getString("TOBECHANGEWALLDATENTIME", "")).getMillis());
        // Four weeks, the longest choice, lies ahead of the fallback time too.
        LiveWallpaperTest.pick(open(), R.id.tx_time, 17);
        // 2 419 200 000 ms is 28 days of 86 400 000 ms each.
        assertEquals(iso.parseDateTime("1994-12-31T18:20:55.445Z").getMillis() + 2_419_200_000L,
                iso.parseDateTime(prefs.getString("TOBECHANGEWALLDATENTIME", "")).getMillis());
    }

    @Test
    public void togglesFlipTheirPreferences() {
        SettingActivity settings = open();
        // Both toggles start checked and one click unchecks each; the defaults of true passed
        // below show that false was actually stored.
        for (int id : new int[]{R.id.double_tap_toggle, R.id.scrennOnOFF}) {
            ToggleButton toggle = settings.findViewById(id);
            assertTrue(toggle.isChecked());
            toggle.performClick();
            assertFalse(toggle.isChecked());
        }
        assertFalse(prefs.getBoolean("LIVEWALLPAPERDOUBLETAP", true));
        assertFalse(prefs.getBoolean("LIVEWALLPAPERSCREENONOFF", true));
    }

    @Test
    public void themeRowSwitchesToLightAndRestartsHome() {
        SettingActivity settings = open();
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.title)).getCurrentTextColor());
        // The home activity is built but not set up, and is placed in the static field so the
        // theme change can finish it.
        Activity home = Robolectric.buildActivity(mainDrawerActivity.class).get();
        mainDrawerActivity.activity = home;
        settings.findViewById(R.id.changeTheme).performClick();
        // The theme flag lives in the default preferences, not in the pref_label file.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("setWhiteTheme", false));
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(mainDrawerActivity.class.getName(), next.getComponent().getClassName());
        // A settings screen opened afterwards uses the light theme, with a black title.
        assertEquals(Color.BLACK, ((TextView) open().findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void aboutRatesInTheMarketAndGoesHome() {
        AboutUs_Activity about = Robolectric.buildActivity(AboutUs_Activity.class).setup().get();
        about.findViewById(R.id.ivrateabt).performClick();
        // The rating screen is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult rate = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, rate.intent.getAction());
        assertEquals("market://details?id=" + ctx.getPackageName(), rate.intent.getDataString());
        assertFalse(about.isFinishing());
        // The home icon only finishes this screen.
        about.findViewById(R.id.ivhomeabt).performClick();
        assertTrue(about.isFinishing());
    }
}
