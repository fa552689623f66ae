package com.vivo.vs.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vivo.vs.accom.AccomTestApp;
import com.vivo.vs.accom.AccomTests;
import com.vivo.vs.accom.module.chat.ChatActivity;
import com.vivo.vs.core.CoreTests;
import com.vivo.vs.core.apiservice.tab.TabFactory;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.Router;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.mine.module.image.ImageActivity;
import com.vivo.vs.mine.module.imagepicker.imagedetail.ImageDetailActivity;
import com.vivo.vs.mine.module.imagepicker.imagepick.ImagePickActivity;
import com.vivo.vs.mine.module.otheruser.OtherUserActivity;
import com.vivo.vs.mine.module.record.RecordActivity;
import com.vivo.vs.mine.module.report.ReportOthersActivity;
import com.vivo.vs.standin.AccomMineStandIn;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.StandInImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab and the other player's page with its black list, report, image picker and image screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccomTestApp.class)
public class MineTest {

    private StandInImServer im;
    private ApiStandIn.User ann;
    private ApiStandIn.User bob;

    @Before
    public void players() throws Exception {
        GlobalConfig.getInstance().setShowAccompany(true);
        im = AccomTests.servers();
        ann = AccomTests.player("ann");
        bob = AccomTests.player("bob");
        GameTests.game(941, 2);
        GameTests.cacheGames();
    }

    @After
    public void stop() {
        GlobalConfig.getInstance().setShowAccompany(false);
        System.clearProperty("vs.host.upload");
        im.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an item of the page's "more" menu. */
    private static void menu(OtherUserActivity page, String item) throws Exception {
        AccomTests.tap(page, R.id.img_more);
        // The menu is the latest popup window; its content view's children are all read as
        // `TextView`s.
        ViewGroup items = (ViewGroup) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                AccomTests.tap(items.getChildAt(i));
                return;
            }
        }
        // Reached only when no item's text matches.
        throw new AssertionError("no " + item);
    }

    @Test
    public void showsTheProfileAndOpensTheMatchRecords() throws Exception {
        // 3 wins and 1 loss make 4 games, and 3 of 4 is the 75% win rate checked below.
        ann.wins = 3;
        ann.loses = 1;
        AccomMineStandIn.shared().addRecord(ann.userId, bob.userId, 941, 2, "2024-03-01 10:00:00");
        // The second record carries the later time, and the list shows it first, as "Won" with
        // only the date part.
        AccomMineStandIn.shared().addRecord(ann.userId, bob.userId, 941, 1, "2024-03-02 11:00:00");
        AccomTests.signIn(ann);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The mine tab is made through `TabFactory`, as the main page makes its tabs; `commitNow`
        // attaches it at once so its views exist.
        page.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TabFactory.newInstance(TabFactory.MINE_PROVIDER_NAME)).commitNow();
        CoreTests.waitUntil(() -> "ann".equals(text(page, R.id.tv_name)));
        assertEquals("ID: " + ann.userId, text(page, R.id.tv_id));
        assertEquals("4 games, win rate 75%", text(page, R.id.tv_score));

        AccomTests.tap(page, R.id.rl_record);
        RecordActivity records = GameTests.next(page, RecordActivity.class);
        // The `ListView` sits inside the `list_view` container as its `scrollable_view` child.
        ListView list = records.findViewById(R.id.list_view).findViewById(R.id.scrollable_view);
        CoreTests.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("game941", ((TextView) newest.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals("Won", ((TextView) newest.findViewById(R.id.tv_record)).getText().toString());
        assertEquals("2024-03-02", ((TextView) newest.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void theOtherPlayersPageFromTheChatShowsTheirGamesAndBlocksThem() throws Exception {
        bob.oftenGames.add(941);
        ann.friends.add(bob.userId);
        // Friends on both sides, so the page offers "Message" instead of adding a friend.
        bob.friends.add(ann.userId);
        AccomTests.signIn(ann);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toChatActivity(home, 7, bob.userId, "bob", "", false, "2");
        ChatActivity chat = GameTests.next(home, ChatActivity.class);
        // Tapping the other player's name in the chat opens their page.
        AccomTests.tap(chat, R.id.tv_other_name);
        OtherUserActivity page = GameTests.next(chat, OtherUserActivity.class);
        CoreTests.waitUntil(() -> "bob".equals(text(page, R.id.tv_name)));
        assertEquals("Message", text(page, R.id.tv_add_friend));

        // the head opens the big picture
        AccomTests.tap(page, R.id.iv_head);
        assertEquals(ImageActivity.class.getName(), GameTests.started(page).getComponent().getClassName());

        // block: the server's black list takes bob, the chat with him closes
        menu(page, "Block");
        // The block goes through a confirmation dialog, confirmed here with its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Blocking must reach the server's black list and also close the open chat with bob.
        CoreTests.waitUntil(() -> ann.blacklist.contains(bob.userId) && chat.isFinishing());
        assertTrue(!ann.friends.contains(bob.userId));
    }

    @Test
    public void reportsAPlayerWithAnImagePickedOnItsDetailScreen() throws Exception {
        System.setProperty("vs.host.upload", System.getProperty("vs.host.files"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers `FakeMediaStore` under the `media` authority, so the picker's queries reach
        // it.
        FakeMediaStore media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        media.addImage(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        media.addImage(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_2.jpg");
        AccomTests.signIn(ann);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toOtherUserActivity(home, bob.userId, "4");
        OtherUserActivity page = GameTests.next(home, OtherUserActivity.class);
        CoreTests.waitUntil(() -> "bob".equals(text(page, R.id.tv_name)));
        menu(page, "Report");
        ReportOthersActivity report = GameTests.next(page, ReportOthersActivity.class);

        // the add button opens the picker; an image opens its detail screen, where it is picked
        ViewGroup strip = (ViewGroup) ((ViewGroup) report.findViewById(R.id.image_preview_container)).getChildAt(0);
        // The strip's first child holds the add button as its own first child.
        AccomTests.tap(((ViewGroup) strip.getChildAt(0)).getChildAt(0));
        Intent pickIntent = shadowOf(report).getNextStartedActivityForResult().intent;
        // Each screen is built from the intent the previous one started, and results are handed
        // back by hand in reverse order.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pickIntent).setup().get();
        GridView grid = picker.findViewById(R.id.grid_view);
        // Waits for three grid cells to be laid out with the two images; cell 1 is then tapped.
        CoreTests.waitUntil(() -> grid.getChildCount() == 3, 10000, 20);
        ((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
        Intent detailIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.cb_select).performClick();
        detail.onBackPressed();
        // The detail screen's result, set when it is left after ticking the checkbox, goes back to
        // the picker.
        shadowOf(picker).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        AccomTests.tap(picker, R.id.btn_confirm);
        // The picker's confirmed result hands the picked image to the report screen.
        shadowOf(report).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // commit: the image is uploaded, then the report goes to the server with its address
        AccomTests.tap(report, R.id.commit_btn);
        CoreTests.waitUntil(() -> report.isFinishing(), 10000, 20);
        AccomMineStandIn.Complaint complaint = AccomMineStandIn.shared().complaints.get(AccomMineStandIn.shared().complaints.size() - 1);
        assertEquals(bob.userId, complaint.target);
        assertEquals(1, complaint.complainType);
        // The complaint must carry the download address of the uploaded image on the file host,
        // ending in its numeric id.
        assertTrue(complaint.files.matches(System.getProperty("vs.host.files") + "/file/download/\\d+"));
    }
}
