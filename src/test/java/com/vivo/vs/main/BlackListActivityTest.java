package com.vivo.vs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.main.module.blacklist.BlackListActivity;
import com.vivo.vs.main.module.setting.SettingActivity;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.MainApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The black list, opened from the settings as the app does, on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    @Test
    public void listsTheBlackListAndTakesUsersOffIt() throws Exception {
        ApiStandIn api = MainApiStandIn.shared();
        ApiStandIn.User me = CoreTests.signedIn("blocker");
        ApiStandIn.User ann = api.addUser("open-ann", "ann");
        ApiStandIn.User bob = api.addUser("open-bob", "bob");
        me.blacklist.add(ann.userId);
        me.blacklist.add(bob.userId);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_blacklist).performClick();
        // `GameTests.next` builds the activity that settings started, so the screen opens the way
        // the app opens it.
        BlackListActivity blackList = GameTests.next(setting, BlackListActivity.class);
        ListView list = blackList.findViewById(R.id.lv_blacklist);
        // The list loads asynchronously; a count of 2 means both seeded users arrived.
        CoreTests.waitUntil(() -> list.getAdapter().getCount() == 2);

        // the remove button of ann's row: off the list on the server and on the screen
        int annRow = list.getAdapter().getItemId(0) == ann.userId ? 0 : 1;
        // The row is built from the adapter directly, so the click on its remove button runs the
        // adapter's own handler.
        View row = list.getAdapter().getView(annRow, null, list);
        Thread.sleep(510);
        row.findViewById(R.id.tv_remove).performClick();
        CoreTests.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(bob.userId, list.getAdapter().getItemId(0));
        // The server-side set must lose ann and keep bob, not just the screen.
        assertTrue(!me.blacklist.contains(ann.userId) && me.blacklist.contains(bob.userId));

        // bob's row opens his page for a result; coming back with him off the list drops the row
        shadowOf(list).performItemClick(0);
        // The page is started for a result, which is what lets the screen react when it comes
        // back.
        Intent intent = shadowOf(blackList).getNextStartedActivityForResult().intent;
        assertEquals("com.vivo.vs.mine.module.otheruser.OtherUserActivity", intent.getComponent().getClassName());
        assertEquals(bob.userId, intent.getIntExtra(Router.OtherUserActivityField.USER_ID, -1));
        // Returning `RESULT_OK` with bob's id drops his row at once; the assertion below does not
        // wait.
        shadowOf(blackList).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra(Router.OtherUserActivityField.USER_ID, bob.userId));
        assertEquals(0, list.getAdapter().getCount());
        // With no rows left, the empty-content view shows.
        assertEquals(View.VISIBLE, blackList.findViewById(R.id.tv_null_content).getVisibility());
    }

    @Test
    public void showsTheNetworkErrorWhenTheListCannotBeLoaded() throws Exception {
        CoreTests.signedIn("blocker2").authToken = "revoked";
        BlackListActivity blackList = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // The error view comes from the core module's resources, not this module's.
        View error = blackList.findViewById(com.vivo.vs.core.R.id.vs_net_error_container);
        CoreTests.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) blackList.findViewById(R.id.lv_blacklist)).getAdapter().getCount());
    }
}
