/*
 * Checks that Router's helpers start the chat and battle game screens by class name and pass their
 * arguments as intent extras. The intents are read back from the shadow of a bare host activity.
 */
package com.vivo.vs.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vivo.vs.core.CoreTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RouterTest {

    @Test
    public void routesOpenTheScreensOfTheRouteTables() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Router targets these screens by class-name strings, so the component is checked as a
        // string too. The arguments 5 and "bob" land as the other user's id and nickname.
        Router.toChatActivity(activity, Router.ChatActivityField.SHOW_NO, 5, "bob", "h", false, "2");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.vivo.vs.accom.module.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(5, chat.getIntExtra(Router.ChatActivityField.OTHER_USER_ID, 0));
        assertEquals("bob", chat.getStringExtra(Router.ChatActivityField.OTHER_NICK_NAME));

        // The game-web route is started for a result: the last argument, 3, becomes the
        // requestCode, and 11 and 22 become roomId and roomKey.
        Router.toVersusGameWebActivity(activity, "file://g", 5, "bob", "h", "m", 11, 22, 7, 1, 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.vivo.vs.game.module.gameweb.VersusGameWebActivity", started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        assertEquals(11, started.intent.getIntExtra("roomId", 0));
        assertEquals(22, started.intent.getIntExtra("roomKey", 0));
    }
}
