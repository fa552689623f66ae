/*
 * Robolectric tests of the settings screen. One test opens it through its route, checks the shown
 * values, and checks that the voice and shake switches persist through `CorePreferencesManager`: a
 * freshly built instance reads them back. That instance's FAQ row is then checked to open the web
 * view with the FAQ address. The other test writes a file into the image disk cache and checks
 * that the clean-cache row empties it and resets the shown size.
 */
package com.vivo.vs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.net.utils.CommonUrls;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.main.module.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The settings screen, opened by its route as the mine tab does. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Reads a `TextView`'s text as a `String`; the id must name a `TextView` or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSettingsAndKeepsTheSwitches() throws Exception {
        // Set first, so the voice switch must start checked.
        CorePreferencesManager.setVoice(true);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses the app's route from a plain activity, as the mine tab does, rather than building
        // the screen directly.
        Router.toSettingActivity(home);
        SettingActivity setting = GameTests.next(home, SettingActivity.class);

        assertEquals("On", text(setting, R.id.tv_notice_open));
        assertEquals("1.1.4.0", text(setting, R.id.tv_app_version));
        assertTrue(((Switch) setting.findViewById(R.id.sb_voice)).isChecked());
        ((Switch) setting.findViewById(R.id.sb_voice)).setChecked(false);
        // Toggling the switch writes the preference at once, with no save step.
        assertFalse(CorePreferencesManager.getVoice());
        ((Switch) setting.findViewById(R.id.sb_shake)).setChecked(true);
        // A new instance must take both switches from the stored preferences, not from the first
        // screen's views.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.sb_voice)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.sb_shake)).isChecked());

        // the FAQ row opens the FAQ page in the app's web view
        again.findViewById(R.id.rl_faq).performClick();
        // The FAQ address travels in the web view's URL extra.
        Intent faq = shadowOf(again).getNextStartedActivity();
        assertEquals(CommonUrls.FAQ_URL, faq.getStringExtra(Router.WebViewActivityField.EXTRA_URL));
    }

    @Test
    public void clearsTheCaches() throws Exception {
        // A 1 MB file in the cache dir's `image_manager_disk_cache` folder, so the shown size
        // cannot read `0.00MB`.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/cached.0");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[1024 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse("0.00MB".equals(text(setting, R.id.tv_cache_size)));
        setting.findViewById(R.id.rl_clean_cache).performClick();
        // Clearing runs asynchronously, so the test waits for the size text to reset.
        CoreTests.waitUntil(() -> "0.00MB".equals(text(setting, R.id.tv_cache_size)));
        // The file itself must be deleted, not just the shown size reset.
        assertFalse(image.exists());
    }
}
