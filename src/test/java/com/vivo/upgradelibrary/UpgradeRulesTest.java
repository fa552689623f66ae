/*
 * Unit checks of the rules beneath the upgrade jobs: how JsonPraserManager turns a query answer
 * into AppUpdateInfo, how CombineUrl encodes and joins parameters, and when Md5Task accepts a
 * downloaded package.
 */
package com.vivo.upgradelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.vivo.upgradelibrary.network.CollectNetRequestParamsManager.RequestType;
import com.vivo.upgradelibrary.network.CombineUrl;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.network.JsonPraserManager.AppUpdateInfo;
import com.vivo.upgradelibrary.upmode.Md5Task;
import com.vivo.upgradelibrary.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the update query and the package check rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeRulesTest {

    /**
     * Parses the text as a query answer; the cast holds for RequestType.QueryAppUpdateServer.
     */
    private static AppUpdateInfo parse(String json) {
        return (AppUpdateInfo) JsonPraserManager.parseData(RequestType.QueryAppUpdateServer, json);
    }

    @Test
    public void queryAnswerGivesFailedLatestOrUpdateWithItsPatch() {
        // retcode 5 gives stat 300 with the server's message, retcode 0 without data gives 200,
        // and text that is not JSON gives -1.
        AppUpdateInfo failed = parse("{\"retcode\":5,\"message\":\"busy\"}");
        assertEquals(300, failed.stat);
        assertEquals("busy", failed.msg);
        assertEquals(200, parse("{\"retcode\":0}").stat);
        assertEquals(-1, parse("not json").stat);

        // With data the stat is 210; the patch field 12_11:40:123:456 yields old version 11 after
        // the underscore, size 40, and 456 as the old md5 hash.
        AppUpdateInfo update = parse("{\"retcode\":0,\"data\":{\"pkgName\":\"p\",\"versionCode\":12,\"versionName\":\"1.2\","
                + "\"apkSize\":300,\"apkMd5\":\"ab\",\"level\":3,\"patch\":\"12_11:40:123:456\"}}");
        assertEquals(210, update.stat);
        assertEquals(12, update.vercode);
        assertEquals(3, update.originalLevel);
        assertEquals(11, update.patchProperties.oldVersionCode);
        assertEquals(40, update.patchProperties.patchSize);
        assertEquals(456, update.patchProperties.oldMd5Hash);

        // A patch field with too few parts leaves patchProperties null but still reports the
        // update as 210.
        AppUpdateInfo badPatch = parse("{\"retcode\":0,\"data\":{\"versionCode\":12,\"patch\":\"12_11:40\"}}");
        assertEquals(210, badPatch.stat);
        assertNull(badPatch.patchProperties);
    }

    @Test
    public void parametersAreEncodedAndJoinedToTheUrl() {
        Map<String, String> params = new LinkedHashMap<>();
        // A space becomes +, a null value is written as null, and insertion order is kept.
        params.put("model", "a b");
        params.put("e", null);
        assertEquals("http://h/q?model=a+b&e=null", new CombineUrl("http://h/q", params).getCombineUrl());
        // An existing query is extended with &; an empty map leaves the URL as given.
        assertEquals("http://h/q?x=0&model=a+b&e=null", new CombineUrl("http://h/q?x=0", params).getCombineUrl());
        assertEquals("http://h/q", new CombineUrl("http://h/q", Collections.<String, String>emptyMap()).getCombineUrl());
    }

    @Test
    public void fullPackageCheckNeedsAnApkWithTheAnnouncedMd5() throws Exception {
        File apk = File.createTempFile("pkg", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        String md5 = Md5Utils.calculateMdFive(apk.getPath());
        Md5Task task = new Md5Task(Md5Task.Mode.CHECK_MD5);

        // The md5 matches regardless of case, and a match returns the path; a different md5
        // returns null.
        assertEquals(apk.getPath(), task.checkMd5Helper(apk.getPath(), md5.toUpperCase(), null, "installed"));
        assertNull(task.checkMd5Helper(apk.getPath(), Md5Utils.getMd5FromBytes(new byte[]{1}), null, "installed"));
        // The same bytes under a .bin name are refused by both overloads, even with the right md5.
        File other = new File(apk.getPath().replace(".apk", ".bin"));
        apk.renameTo(other);
        assertNull(task.checkMd5Helper(other.getPath(), md5, null, "installed"));
        assertNull(task.checkMd5Helper(other.getPath(), md5));
    }
}
