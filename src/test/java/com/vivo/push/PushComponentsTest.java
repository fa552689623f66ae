/*
 * Tests single push components under Robolectric: the command path from CommandSender into
 * PushService, the package-added receiver, the permissions screen, the message ContentProvider and
 * the device key pair. Robolectric only records started services and does not run them. So
 * nextStartedService polls the started-service queue while idling the main looper, and each test
 * then builds the service itself with the captured intent.
 */
package com.vivo.push;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.vivo.push.sdk.service.PushService;
import com.vivo.push.sdk.service.RegistrationReceiver;
import com.vivo.push.sdk.service.RequestPermissionsActivity;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.db.MessageContract;
import com.vivo.push.server.db.MsgProvider;
import com.vivo.push.server.security.RsaKeyUtils;
import com.vivo.push.server.security.SecurityManager;
import com.vivo.push.server.task.StopServiceCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushComponentsTest {

    /**
     * Tries up to 200 times, 10 ms apart (about 2 s), since the intent may be handed over after
     * other work finishes. It returns null when nothing was started, and
     * packageAddedBecomesCommand relies on that.
     */
    private static Intent nextStartedService(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Command 2008 makes the push service start itself with the stop flag, and it stops. */
    @Test
    public void stopServiceCommandStopsThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommandSender.send(app, new StopServiceCommand(null));
        Intent command = nextStartedService(app);
        assertEquals(2008, command.getIntExtra("command", -1));
        // The first run (startId 1) only re-starts the service with the stop flag. The second run
        // with that intent (startId 2) is the one the shadow reports as stopped by itself.
        Robolectric.buildService(PushService.class, command).create().startCommand(0, 1);
        Intent stop = nextStartedService(app);
        assertEquals(1, stop.getIntExtra("extra_stop_service_flag", 0));
        PushService service = Robolectric.buildService(PushService.class, stop).create().startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A package install (the manifest receiver as the system calls it) reaches the push service as command 1006; a replacing install does not. */
    @Test
    public void packageAddedBecomesCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegistrationReceiver receiver = new RegistrationReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        // Null here comes only after the full polling wait, which is what shows the replacing
        // install started nothing.
        assertNull(nextStartedService(app));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Intent command = nextStartedService(app);
        assertEquals(1006, command.getIntExtra("command", -1));
        assertEquals("com.example.game", command.getStringExtra("package_name"));
    }

    /** Once the permissions are granted, the screen starts the service intent it was given. */
    @Test
    public void permissionScreenStartsPreviousIntentWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS};
        // The test application has none of the three permissions yet, so the check reports them
        // missing.
        assertTrue(RequestPermissionsActivity.lacksPermissions(app));
        Intent previous = new Intent("com.vivo.pushservice.action.METHOD").setClassName(app, PushService.class.getName());
        RequestPermissionsActivity activity = Robolectric.buildActivity(RequestPermissionsActivity.class,
                new Intent(app, RequestPermissionsActivity.class).putExtra("previous_intent", previous)).create().get();
        // Grants all three permissions so lacksPermissions turns false. The callback then gets 0,
        // which is PackageManager.PERMISSION_GRANTED, for each.
        shadowOf(app).grantPermissions(permissions);
        assertFalse(RequestPermissionsActivity.lacksPermissions(app));
        activity.onRequestPermissionsResult(1357, permissions, new int[]{0, 0, 0});
        // The started intent is the one passed in as previous_intent, identified by its
        // PushService component.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The message provider stores and returns messages, also by row URI with an extra selection. */
    @Test
    public void messageProviderInsertsAndQueries() {
        // Registers MsgProvider under its authority so the content resolver routes MessageContract
        // URIs to it.
        Robolectric.setupContentProvider(MsgProvider.class, MessageContract.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put("msgid", 7L);
        values.put("appid", 105L);
        values.put("reachtimestamp", 1L);
        values.put("realtimestamp", 2L);
        values.put("data", "hello");
        // insert returns the URI of the new row, and both queries below address that row through
        // it.
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MessageContract.CONTENT_URI, values);
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, null, null, "_id");
        assertTrue(cursor.moveToFirst());
        assertEquals("hello", cursor.getString(cursor.getColumnIndex("data")));
        cursor.close();
        // The row from the URI is combined with an extra appid selection. 105 matches the inserted
        // row, so it is still found.
        cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row, null, "appid=?", new String[]{"105"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("hello", cursor.getString(cursor.getColumnIndex("data")));
        cursor.close();
    }

    /** The device key pair is made once, kept, and its private key decodes. */
    @Test
    public void deviceKeyPairIsKeptAndDecodes() throws Exception {
        com.vivo.push.server.PushServer.getInstance().init(RuntimeEnvironment.getApplication());
        String privateKey = SecurityManager.getInstance().getPrivateKey();
        // The stored private key string must be accepted by RsaKeyUtils.decodePrivateKey. A second
        // read must return the same string.
        assertNotNull(RsaKeyUtils.decodePrivateKey(privateKey));
        assertEquals(privateKey, SecurityManager.getInstance().getPrivateKey());
        // The public key must not be the text "unknow".
        assertFalse(SecurityManager.getInstance().getPublicKey().equals("unknow"));
    }
}
