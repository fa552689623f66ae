/*
 * Exercises the IM library through VimManager's public calls against StandInImServer with two
 * users, 101 (openA, tokenA) and 202 (openB, tokenB). The device holds one signed-in user at a
 * time, so a test signs in as the sender, sends, then signs in as the recipient, whose sign-in
 * pull delivers what was sent; peerSends instead lets the other user post straight to the server.
 * The library answers through callbacks, many posted to the main looper, so await polls a
 * condition while idling it and settle gives in-flight work a fixed time. Received and updated
 * messages are gathered by the listener setUp registers, and signIn empties both lists.
 */
package com.vivo.vimlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.vimlib.apiservice.EmptyPushImpl;
import com.vivo.vimlib.apiservice.PushInterface;
import com.vivo.vimlib.apiservice.PushServiceFactory;
import com.vivo.vimlib.bean.SendResultBean;
import com.vivo.vimlib.bean.parse.SendResultParser;
import com.vivo.vimlib.db.DatabaseOperator;
import com.vivo.vimlib.message.RecallMessage;
import com.vivo.vimlib.message.TextMessage;
import com.vivo.vimlib.message.UnknownMessage;
import com.vivo.vimlib.message.VoiceMessage;
import com.vivo.vimlib.model.Conversation;
import com.vivo.vimlib.model.Message;
import com.vivo.vimlib.model.MessageBody;
import com.vivo.vimlib.net.NetClient;
import com.vivo.vimlib.net.adapter.VsRequestCreator;
import com.vivo.vimlib.net.adapter.VsResponseDecoder;
import com.vivo.vimlib.provider.VimConversationTable;
import com.vivo.vimlib.provider.VimRecordTable;
import com.vivo.vimlib.push.SyncManager;
import com.vivo.vs.push.PushMessageReceiverImpl;
import com.vivo.vs.standin.StandInImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The IM jobs through VimManager, two users (101 and 202) on the stand-in IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VimManagerTest {
    private StandInImServer server;
    /**
     * Messages handed to onReceive and onUpdate; signIn clears both, so counts refer to the
     * current user only.
     */
    private final List<Message> received = new ArrayList<>();
    private final List<Message> updated = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Registers users 101 and 202 with the open IDs and tokens that signIn and peerSends use.
        server = new StandInImServer().addUser("101", "openA", "tokenA").addUser("202", "openB", "tokenB").useForApp();
        // No push provider, so PushServiceFactory falls back to EmptyPushImpl, as the first test
        // asserts.
        PushServiceFactory.registerProvider(null);
        VimManager.init(RuntimeEnvironment.getApplication(), true);
        // InviteTestMessage must be registered to be decoded on receipt; unregistered types read
        // as UnknownMessage.
        VimManager.registerMessageType(InviteTestMessage.class);
        // the library's database outlives each test's application: start empty
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimRecordTable.CONTENT_URI, null, null);
        RuntimeEnvironment.getApplication().getContentResolver().delete(VimConversationTable.CONTENT_URI, null, null);
        VimManager.registerChatMessageReceiver(new VimManager.IReceiveMessageListener() {
            @Override
            public void onUpdate(int state, Message message) {
                updated.add(message);
            }

            @Override
            public void onReceive(Message message) {
                received.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        // Signs out, stops the server and clears the host properties so the next test starts
        // without them.
        VimManager.unRegisterIMUser();
        server.stop();
        for (String host : new String[]{"im-api", "msgbox", "files"}) {
            System.clearProperty("vs.host." + host);
        }
    }

    @Test
    public void registersAndUnregistersUserWithPushHookup() {
        assertTrue(PushServiceFactory.newInstance() instanceof EmptyPushImpl);
        final List<String> pushCalls = new ArrayList<>();
        // Records the order of the calls the library makes on a push provider.
        PushServiceFactory.registerProvider(new PushInterface() {
            @Override
            public void startWork() {
                pushCalls.add("startWork");
            }

            @Override
            public void bindPush() {
                pushCalls.add("bindPush");
            }
        });
        // init is called again after the provider is registered; sign-in must then call bindPush
        // before startWork.
        VimManager.init(RuntimeEnvironment.getApplication(), true);
        VimManager.registerIMUser("101", "openA", "tokenA");
        assertEquals("[bindPush, startWork]", pushCalls.toString());
        assertTrue(RawMessageManager.getInstance().hasRegisterUser());

        VimManager.unRegisterIMUser();
        // After sign-out a send fails with USER_EMPTY and reports no message.
        assertFalse(RawMessageManager.getInstance().hasRegisterUser());
        Result result = send("202", TextMessage.obtain("hi"));
        assertEquals(VimManager.SendErrorCode.USER_EMPTY, result.errorCode);
        assertNull(result.message);
    }

    @Test
    public void sendsTextMessageToPeer() {
        signIn("101");
        Result result = send("202", TextMessage.obtain("hello B"));
        // Send state 2 on success, and the message passed to onSaveLocal is the one reported as
        // sent.
        assertEquals(2, result.message.getSendState());
        assertEquals(result.message, result.saved);

        // Signing in as 202 pulls the message: it arrives once, from 101, with its text.
        signIn("202");
        await(() -> received.size() == 1);
        assertEquals("hello B", ((TextMessage) received.get(0).getMsgBody()).getContent());
        assertEquals("101", received.get(0).getFromUserID());
    }

    @Test
    public void sendsVoiceFileMessageAndPeerDownloadsIt() throws Exception {
        File voice = File.createTempFile("voice", ".amr");
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        signIn("101");
        // A voice message with a 4-byte file is uploaded and then sent.
        Result result = send("202", VoiceMessage.obtain(4, voice.getPath()));
        assertEquals(2, result.message.getSendState());

        signIn("202");
        // The peer gets the voice message through onUpdate; its body carries the duration, a
        // server URL on the loopback address and a local file downloaded at full size.
        await(() -> updated.size() == 1);
        VoiceMessage got = (VoiceMessage) updated.get(0).getMsgBody();
        assertEquals(4, got.getDuration());
        assertTrue(got.getServerUrl().startsWith("http://127.0.0.1:"));
        assertEquals(4, Files.readAllBytes(new File(got.getLocalFilePath()).toPath()).length);
    }

    @Test
    public void sendWithoutCallbackStoresTheSentState() {
        signIn("101");
        // With a null callback the outcome exists only in the stored message, so the test waits
        // for history to show state 2.
        VimManager.sendMessage("202", TextMessage.obtain("no callback"), null);
        await(() -> history("202").size() == 1 && history("202").get(0).getSendState() == 2);
    }

    @Test
    public void sendFailuresMarkTheMessageFailed() {
        signIn("101");
        // Four failures: unknown user 303 gives SERVER_ERROR, a missing file UPLOAD_FILE_FAIL, a
        // stale token USER_INVALID, and a stopped server NET_ERROR with send state 1.
        assertEquals(VimManager.SendErrorCode.SERVER_ERROR, send("303", TextMessage.obtain("nobody")).errorCode);
        assertEquals(VimManager.SendErrorCode.UPLOAD_FILE_FAIL,
                send("202", VoiceMessage.obtain(1, "/no/such/file.amr")).errorCode);
        // Re-registers 101 with a token the server does not know.
        VimManager.registerIMUser("101", "openA", "stale-token");
        assertEquals(VimManager.SendErrorCode.USER_INVALID, send("202", TextMessage.obtain("x")).errorCode);
        server.stop();
        Result result = send("202", TextMessage.obtain("offline"));
        assertEquals(VimManager.SendErrorCode.NET_ERROR, result.errorCode);
        assertEquals(1, result.message.getSendState());
        // The three sends to 202 (voice, stale token, offline) are all stored with state 1; the
        // message to 303 belongs to another conversation.
        List<Message> history = history("202");
        assertEquals(3, history.size());
        for (Message message : history) {
            assertEquals(1, message.getSendState());
        }
    }

    @Test
    public void receivesByPushSignalAndCountsUnread() {
        signIn("202");
        peerSends("101", "tokenA", "202", "one");
        peerSends("101", "tokenA", "202", "two");
        // Posting alone delivers nothing to a signed-in device; a push signal is needed.
        assertTrue(received.isEmpty());
        // the push SDK hands the pass-through message to the app's receiver
        new PushMessageReceiverImpl().onMessage(RuntimeEnvironment.getApplication(), "{\"pushType\":1}");
        // The signal triggers a pull: both messages arrive in order with direction 1 for incoming,
        // and the conversation counts 2 unread.
        await(() -> received.size() == 2);
        assertEquals("two", ((TextMessage) received.get(1).getMsgBody()).getContent());
        assertEquals(1, received.get(1).getMessageDirection());
        assertEquals(2, conversations().get(0).getUnreadMessageCount());
    }

    @Test
    public void pullsAgainWhileTheServerHasMore() {
        signIn("202");
        for (int i = 0; i < 25; i++) {
            peerSends("101", "tokenA", "202", "m" + i);
        }
        RawMessageManager.getInstance().syncPushSignal();
        // All 25 arrive from one signal, the last being m24, so pulling carries on while the
        // server has more.
        await(() -> received.size() == 25);
        assertEquals("m24", ((TextMessage) received.get(24).getMsgBody()).getContent());
    }

    @Test
    public void messagesPulledAgainAreNotDeliveredOrCountedTwice() {
        signIn("202");
        peerSends("101", "tokenA", "202", "once");
        RawMessageManager.getInstance().syncPushSignal();
        await(() -> received.size() == 1);
        // a lost version cursor makes the next pull return everything again
        VimManagerImpl.getInstance().getSharedPreferences().edit().remove("im_msg_version_openB").commit();
        // Signing in again pulls the same message; it must not reach received, and both the unread
        // count and history stay at 1.
        signIn("202");
        settle();
        assertTrue(received.isEmpty());
        assertEquals(1, conversations().get(0).getUnreadMessageCount());
        assertEquals(1, history("101").size());
    }

    @Test
    public void recallIsDeliveredNotStoredAndMarksTheRecalledMessage() {
        signIn("202");
        Message original = peerSends("101", "tokenA", "202", "oops");
        // A recall of the first message's ID, posted like any other message.
        peerSends("101", "tokenA", "202", RecallMessage.obtain(original.getID()));
        RawMessageManager.getInstance().syncPushSignal();
        // Both are delivered to the listener, but history keeps only the original, marked
        // RECALL_RECV, and the conversation is marked the same way.
        await(() -> received.size() == 2);
        settle();
        List<Message> history = history("101");
        assertEquals(1, history.size());
        assertEquals(RecallMessage.RECALL_RECV, history.get(0).getExtra());
        assertEquals(RecallMessage.RECALL_RECV, conversations().get(0).getExtra());
    }

    @Test
    public void pullsInALoopOnlyWhileAChatIsOpen() {
        signIn("202");
        // Opening a chat with 101 starts pulling in a loop; the test waits for the first pull to
        // end.
        VimManager.resumeChatActivity("101");
        await(() -> !isPulling());
        peerSends("101", "tokenA", "202", "first");
        // Advancing the looper clock by 3 minutes runs the next scheduled pull, which delivers the
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> received.size() == 1);
        settle();
        peerSends("101", "tokenA", "202", "second");
        // Without advancing the clock no pull happens, so the second message has to wait.
        settle();
        assertEquals(1, received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        await(() -> received.size() == 2);

        // Once the chat is paused, even 5 minutes of looper time bring nothing.
        VimManager.pauseChatActivity("101");
        settle();
        peerSends("101", "tokenA", "202", "third");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        assertEquals(2, received.size());
    }

    @Test
    public void listsConversationsAndHistoryDeletesAndMarksRead() {
        signIn("202");
        // 202 sends two messages to 101; signing in as 101 receives them, then 101 replies.
        send("101", TextMessage.obtain("from B 1"));
        send("101", TextMessage.obtain("from B 2"));
        signIn("101");
        await(() -> received.size() == 2);
        Result mine = send("202", TextMessage.obtain("reply"));

        List<Conversation> conversations = conversations();
        assertEquals(1, conversations.size());
        assertEquals("202", conversations.get(0).getTargetID());
        assertEquals("reply", ((TextMessage) conversations.get(0).getLastMessage()).getContent());
        // One conversation with 202, whose last message is the reply and which still has 2 unread.
        assertEquals(2, conversations.get(0).getUnreadMessageCount());
        List<Message> history = history("202");
        assertEquals(3, history.size());
        // History is newest first: the reply (direction 0, sent) leads, and the oldest received
        // message (direction 1) is last.
        assertEquals(0, history.get(0).getMessageDirection());
        assertEquals(1, history.get(2).getMessageDirection());

        // Marking the conversation read brings the total unread count to 0.
        assertTrue(done(cb -> VimManager.clearMessagesUnreadState("202", cb)));
        final int[] total = {-1};
        VimManager.getTotalUnreadCount(count -> total[0] = count);
        await(() -> total[0] == 0);

        // Removing the reply makes the latest received message the conversation's last;
        // clearMessages then removes the conversation and its history.
        assertTrue(done(cb -> VimManager.removeMessage("202", mine.message.getID(), cb)));
        assertEquals(2, history("202").size());
        assertEquals("from B 2", ((TextMessage) conversations().get(0).getLastMessage()).getContent());
        assertTrue(done(cb -> VimManager.clearMessages("202", cb)));
        assertTrue(conversations().isEmpty());
        assertTrue(history("202").isEmpty());
    }

    @Test
    public void customTypesAreEncodedAndDecodedThroughTheRegistry() {
        InviteTestMessage invite = new InviteTestMessage();
        invite.gameId = 7;
        invite.gameName = "chess";
        signIn("101");
        assertEquals(2, send("202", invite).message.getSendState());

        signIn("202");
        await(() -> received.size() == 1);
        InviteTestMessage got = (InviteTestMessage) received.get(0).getMsgBody();
        assertEquals(7, got.gameId);
        assertEquals("chess", got.gameName);
        assertTrue(history("101").get(0).getMsgBody() instanceof InviteTestMessage);
        // a type this client has not registered reads as an unknown message
        assertTrue(Message.convertToMessageBody(9999, "{}", "") instanceof UnknownMessage);
    }

    /**
     * Switches the device to the given user with that user's open ID and token, emptying received
     * and updated first.
     */
    private void signIn(String battleId) {
        received.clear();
        updated.clear();
        VimManager.unRegisterIMUser();
        VimManager.registerIMUser(battleId, battleId.equals("101") ? "openA" : "openB",
                battleId.equals("101") ? "tokenA" : "tokenB");
        // the sign-in's own pull ("launch_login") ends before the test goes on
        await(() -> !isPulling());
    }

    /**
     * Idles the main looper, then reads SyncManager's private pulling flag through
     * RawMessageManager's syncManager field; a missing field fails the test.
     */
    private static boolean isPulling() {
        idle();
        try {
            Field sync = RawMessageManager.class.getDeclaredField("syncManager");
            sync.setAccessible(true);
            Field pulling = SyncManager.class.getDeclaredField("pulling");
            pulling.setAccessible(true);
            return pulling.getBoolean(sync.get(RawMessageManager.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Filled by send's callback: saved from onSaveLocal, message and errorCode from the final
     * callback, and done once onSuccess or onFail has run.
     */
    private static class Result {
        Message saved;
        Message message;
        int errorCode;
        boolean done;
    }

    /**
     * Sends and blocks until onSuccess or onFail; the idle afterwards lets main-looper work that
     * follows the callback finish.
     */
    private Result send(String target, MessageBody body) {
        final Result result = new Result();
        VimManager.sendMessage(target, body, new VimManager.ISendCallBack() {
            @Override
            public void onSuccess(Message message) {
                result.message = message;
                result.done = true;
            }

            @Override
            public void onSaveLocal(Message message) {
                result.saved = message;
            }

            @Override
            public void onFail(String errorMsg, int errorCode, Message message) {
                result.message = message;
                result.errorCode = errorCode;
                result.done = true;
            }
        });
        await(() -> result.done);
        idle();
        return result;
    }

    private Message peerSends(String from, String token, String to, String text) {
        return peerSends(from, token, to, TextMessage.obtain(text));
    }

    /** The peer's own client posting a message while this device is signed in as someone else. */
    private Message peerSends(String from, String token, String to, MessageBody body) {
        // The message is built as the peer's, so its server text names the peer as sender.
        Message message = Message.obtain(to, body);
        message.setFromUserID(from);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", from);
        params.put("token", token);
        params.put("toUserId", to);
        // The body goes in the server's text format, the same convertToServerText the library
        // uses.
        params.put("text", message.convertToServerText());
        final List<SendResultBean> out = new ArrayList<>();
        // Posts with the peer's token through NetClient and the library's own request and response
        // adapters; a failure adds nothing, so await would time out.
        new NetClient<SendResultBean>().url("https://im-api.example/message/send").params(params)
                .jsonParser(new SendResultParser()).requestCreator(new VsRequestCreator())
                .responseDecoder(new VsResponseDecoder()).callBack(new NetClient.INetCallBack<SendResultBean>() {
                    @Override
                    public void onRequestFinish(SendResultBean result) {
                        out.add(result);
                    }

                    @Override
                    public void onRequestFail(String error) {
                    }
                }).execute();
        await(() -> !out.isEmpty());
        // Server code 0 is required; the message is returned so that a recall can use its ID.
        assertEquals(0, out.get(0).getCode());
        return message;
    }

    private List<Message> history(String target) {
        final List<List<Message>> out = new ArrayList<>();
        // First page: offset 0, up to 20 messages, handed to the callback.
        VimManager.getHistoryMessages(target, 0, 20, out::add);
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    private List<Conversation> conversations() {
        final List<List<Conversation>> out = new ArrayList<>();
        VimManager.getAllConversation(out::add);
        await(() -> !out.isEmpty());
        return out.get(0);
    }

    private interface DbCall {
        void run(DatabaseOperator.IDataBaseCallBack callBack);
    }

    /**
     * Runs a database call and waits for its callback; ok stays null until then, which tells an
     * answer apart from no answer.
     */
    private boolean done(DbCall call) {
        final Boolean[] ok = {null};
        call.run(new DatabaseOperator.IDataBaseCallBack() {
            @Override
            public void onSuccess() {
                ok[0] = true;
            }

            @Override
            public void onFail() {
                ok[0] = false;
            }
        });
        await(() -> ok[0] != null);
        return ok[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets in-flight requests and their callbacks finish. */
    private static void settle() {
        // 15 rounds of idling plus a 20 ms sleep, about 300 ms, for work with no condition to wait
        // on.
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Times out after 10 s; the condition is checked before each idle, so one that is
            // already true returns at once without idling.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
