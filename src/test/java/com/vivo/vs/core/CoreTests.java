package com.vivo.vs.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.protoc.ClientProto.CmdID;
import com.vivo.vs.core.protoc.ClientProto.LoginReq;
import com.vivo.vs.core.protoc.ClientProto.NetCmd;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.standin.ApiStandIn;
import com.vivo.vs.standin.BattleStandIn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Helpers of core's tests: the shared stand-ins, a signed-in user, waiting, a second player. */
public final class CoreTests {

    private CoreTests() {
    }

    public static ApiStandIn api() throws IOException {
        BattleStandIn.shared();
        return ApiStandIn.shared();
    }

    /** A user of the API stand-in stored as signed in (what api.login leaves), battle server listed. */
    public static ApiStandIn.User signedIn(String name) throws IOException {
        ApiStandIn.User user = api().addUser("open-" + name, name);
        LoginBean bean = new LoginBean();
        bean.setAuthToken(user.authToken);
        bean.setUserId(user.userId);
        bean.setNickName(name);
        bean.setBattleUrlList(Collections.singletonList(BattleStandIn.shared().address()));
        CorePreferencesManager.setUserLoginInfo(bean);
        UserInfoCache.getInstance().initCache();
        return user;
    }

    /** Runs the main looper (moving its clock on by step ms each round) until done, at most ms of real time. */
    public static void waitUntil(BooleanSupplier done, long ms, long step) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(10);
        }
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        waitUntil(done, 10000, 0);
    }

    /** Ends the app's battle socket of a test (the manager registers on the test's application). */
    public static void closeSocket() {
        SocketManager.getInstance().onDestory();
        UserInfoCache.getInstance().clearUserInfo();
    }

    /** Another player on the battle stand-in, speaking the frames itself. */
    public static class Peer {
        public final ApiStandIn.User user;
        public final BlockingQueue<NetCmd> received = new LinkedBlockingQueue<>();
        private final Socket socket;
        private final DataOutputStream out;

        public Peer(String name) throws IOException {
            this(api().addUser("open-" + name, name));
        }

        /** The same user on another device. */
        public Peer(ApiStandIn.User user) throws IOException {
            this.user = user;
            String[] address = BattleStandIn.shared().address().split(":");
            socket = new Socket(address[0], Integer.parseInt(address[1]));
            out = new DataOutputStream(socket.getOutputStream());
            Thread reader = new Thread(() -> {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        byte[] body = new byte[in.readUnsignedShort()];
                        in.readFully(body);
                        received.add(NetCmd.parseFrom(body));
                    }
                } catch (IOException ignored) {
                    // closed
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        public Peer login() throws Exception {
            send(NetCmd.newBuilder().setCmdId(CmdID.LOGIN_REQ)
                    .setLoginReq(LoginReq.newBuilder().setUserId(user.userId).setToken(user.authToken)).build());
            expect(CmdID.LOGIN_ACK);
            return this;
        }

        public void send(NetCmd cmd) throws IOException {
            byte[] body = cmd.toByteArray();
            out.writeShort(body.length);
            out.write(body);
            out.flush();
        }

        /** The next command of this id (others before it are skipped). */
        public NetCmd expect(CmdID id) throws InterruptedException {
            while (true) {
                NetCmd cmd = received.poll(10, TimeUnit.SECONDS);
                if (cmd == null) {
                    throw new AssertionError("no " + id);
                }
                if (cmd.getCmdId() == id) {
                    return cmd;
                }
            }
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
