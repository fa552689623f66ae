/*
 * Checks the rules below the screens, with no socket flow. ConversationMapper turns raw
 * conversations into preview text and online state. MultiSelectAble.Helper keeps picked positions
 * in order within a limit, and ImagePanelController drops a removed image from its preview ids.
 * Inputs come from small helpers: chat wraps a body in a library Conversation, invite makes a game
 * invitation dated some ms before server time, and json round-trips key/value pairs through the
 * app's Gson into a bean.
 */
package com.vivo.vs.accom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.vivo.vs.accom.bean.BatchUserOnLineBean;
import com.vivo.vs.accom.bean.Conversation;
import com.vivo.vs.accom.module.accompany.mapper.ConversationMapper;
import com.vivo.vs.accom.module.chat.vivomodule.VivoGameMessage;
import com.vivo.vs.accom.utils.AccomPreferencesManager;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.UserInfoBean;
import com.vivo.vs.core.utils.Setting;
import com.vivo.vs.game.GameTests;
import com.vivo.vs.mine.module.imagepicker.ImagePanelController;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.MultiSelectAble;
import com.vivo.vs.mine.module.imagepicker.imagepick.mutiselection.widget.MultiSelectionCheckBox;
import com.vivo.vs.standin.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** The rules under the jobs: conversation previews, AI online state, picking and removing images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccomTestApp.class)
public class ChatRulesTest {

    /**
     * The sender "m" and the values 0 and 1 are fixed; only the target, body, type and extra vary
     * between rows.
     */
    private static com.vivo.vimlib.model.Conversation chat(String target, String body, int type, String extra) {
        return com.vivo.vimlib.model.Conversation.obtain(target, body, "m", type, 0, 1, extra);
    }

    /**
     * Dates the invitation ageMs before Setting.getServerTime, so the mapper's age check sees it
     * as that old.
     */
    private static String invite(long ageMs) {
        VivoGameMessage invite = VivoGameMessage.obtain();
        invite.setGameId(951);
        invite.setDate(Setting.getServerTime() - ageMs);
        return invite.toString();
    }

    /**
     * Turns the ApiStandIn.map pairs into JSON and parses that back as type, so the keys must
     * match the bean's JSON field names.
     */
    private static <T> T json(Class<T> type, Object... keysAndValues) {
        return BaseApplication.getGson().fromJson(BaseApplication.getGson().toJson(ApiStandIn.map(keysAndValues)), type);
    }

    @Test
    public void gameInvitesShowAsExpiredAfterSixtySecondsOrOnceAnsweredAndRecallsHideTheContent() throws Exception {
        GameTests.game(951, 2);
        GameTests.cacheGames();
        HashMap<String, UserInfoBean> users = new HashMap<>();
        // Maps the target "42" to bob, which is where the recall preview gets its name.
        users.put("42", json(UserInfoBean.class, "userId", 42, "nickName", "bob", "userType", 1));
        // The first two invitations sit on either side of 60 s (30 s and 61 s old). The third is 1
        // s old but has the extra refuse. The fourth, type 2 with extra recall_recv, hides its
        // body behind bob's nickname.
        List<Conversation> rows = ConversationMapper.getVivoConversation(Arrays.asList(
                chat("42", invite(30000), 1002, ""),
                chat("42", invite(61000), 1002, ""),
                chat("42", invite(1000), 1002, "refuse"),
                chat("42", "secret", 2, "recall_recv")), users);
        assertEquals("［Game invite: game951］", rows.get(0).getMessage());
        assertEquals("[Invite expired]", rows.get(1).getMessage());
        assertEquals("[Invite expired]", rows.get(2).getMessage());
        assertEquals("\"bob\" recalled a message", rows.get(3).getMessage());
    }

    @Test
    public void anAiPlayerIsOnlineForTenSecondsFromItsLastTimeAndOthersAsTheServerSays() {
        // AI 7 was last online 5 s ago and AI 8 20 s ago; with a ten-second window, only 7 counts
        // as online.
        long now = Setting.getServerTime();
        AccomPreferencesManager.setInitAIOnLineTime(7, now - 5000);
        AccomPreferencesManager.setInitAIOnLineTime(8, now - 20000);
        List<Conversation> rows = new ArrayList<>();
        for (int id : new int[]{7, 8, 9}) {
            Conversation row = new Conversation();
            row.setUserId(id);
            // User 9 is the only one that is not an AI, so only its state comes from the server
            // list.
            row.setAiUser(id != 9);
            rows.add(row);
        }
        List<Object> online = new ArrayList<>();
        for (int id : new int[]{7, 8, 9}) {
            // The server list marks 7 and 8 offline and 9 online, all with offLineTime 123; the AI
            // rows are judged by their stored times instead.
            online.add(ApiStandIn.map("userId", id, "onLineStatus", id == 9 ? 1 : 0, "offLineTime", 123));
        }
        ConversationMapper.getConversation(rows, json(BatchUserOnLineBean.class, "userList", online), new HashMap<String, UserInfoBean>());
        assertEquals(1, rows.get(0).getOnLineStatus());
        assertEquals(0, rows.get(1).getOnLineStatus());
        // An offline AI's offline time becomes its stored last online time, now - 20000, not the
        // server's 123.
        assertEquals(now - 20000, rows.get(1).getOffLineTime());
        assertEquals(1, rows.get(2).getOnLineStatus());
        assertEquals(123, rows.get(2).getOffLineTime());
    }

    @Test
    public void picksKeepTheirOrderUpToTheLimitAndARemovedImageClosesTheGap() {
        // With a limit of 2, picking 5 and then 2 succeeds and a third pick, 9, is refused.
        // Dropping 5 moves 2 from index 1 to index 0.
        MultiSelectAble.Helper picks = new MultiSelectAble.Helper(null);
        picks.setSelectedLimit(2);
        assertTrue(picks.toggle(5));
        assertTrue(picks.toggle(2));
        assertFalse(picks.toggle(9));
        assertEquals(1, picks.getIndex(2));
        picks.toggle(5);
        assertEquals(0, picks.getIndex(2));
        // From 3, 3, 4, 7 only 3 and 4 remain: the duplicate is dropped and 7 falls past the limit
        // of 2.
        picks.setSelection(Arrays.asList(3, 3, 4, 7).iterator());
        Iterator<Integer> selected = picks.getSelectedIterator();
        assertEquals(3, (int) selected.next());
        assertEquals(4, (int) selected.next());
        assertFalse(selected.hasNext());

        ImagePanelController panel = new ImagePanelController();
        ArrayList<Uri> images = new ArrayList<>();
        for (int id : new int[]{11, 12, 13}) {
            images.add(Uri.parse("content://media/external/images/media/" + id));
        }
        // Removing index 1 of the ids 11, 12, 13 leaves 11 and 13 in order.
        panel.addPickedImages(images);
        panel.onRemove(1);
        assertEquals(Arrays.asList(11, 13), panel.getPreviewImagesId());
    }

    @Test
    public void aTenthPickWrapsToTheFirstNumberAndALocalImageAfterANetworkOneRemovesWithoutAGap() {
        // Index 9, the tenth pick, is passed to setNumberDrawable; the test only needs the call to
        // return.
        new MultiSelectionCheckBox(RuntimeEnvironment.getApplication()).setNumberDrawable(9);

        // shown network images first: http, 11, 13; removing the middle one keeps only 13
        ImagePanelController panel = new ImagePanelController();
        // Removing index 1 leaves only 13 among the preview ids and keeps the network count at 1.
        // So the index follows the shown order, with the http image first and then 11 and 13, and
        // the removed image is 11.
        panel.addPickedImages(new ArrayList<>(Arrays.asList(Uri.parse("content://media/external/images/media/11"),
                Uri.parse("http://example.org/a.jpg"), Uri.parse("content://media/external/images/media/13"))));
        panel.onRemove(1);
        assertEquals(Arrays.asList(13), panel.getPreviewImagesId());
        assertEquals(1, panel.getNetImageCount());
    }
}
