/*
 * Stand-in, not a real server: the app self-upgrade host (query "appSelfUpgrade", package download
 * with Range resume) and the upgrade analytics host ("userOperationLog") of the upgrade library, on
 * this machine. A query is answered from the releases published here: when the release of the asked
 * package published last has a higher versionCode, it comes back as "data", otherwise no data (up
 * to date). Queries and reports encrypted by com.vivo.security.SecurityCipher (parameter
 * jvq_param) are read with it, and an encrypted query gets an encrypted answer. The app points at
 * it through the System properties vs.host.appupgrade and vs.host.upgradeservice (set them to
 * url() + "/"). When the query says the app takes patches (supPatch=1) and the installed
 * package (appMd5) is a release published here, the answer is a BSDIFF40 patch (io.sigpipe:jbsdiff)
 * from it to that release, described as "new_old:patchSize:patchMd5Hash:oldMd5Hash", where a hash
 * is the low 63 bits of the MD5's hex value.
 */
package com.vivo.vs.standin;

import com.vivo.security.SecurityCipher;

import org.json.JSONObject;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UpgradeStandIn {

    /** One published version of a package. apkMd5 is the MD5 the answer announces. */
    public static class Release {
        public final int versionCode;
        public final String versionName;
        public final int level;
        public final String notes;
        public final byte[] apk;
        public String apkMd5;

        public Release(int versionCode, String versionName, int level, String notes, byte[] apk) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.level = level;
            this.notes = notes;
            this.apk = apk;
            this.apkMd5 = md5(apk);
        }
    }

    private final StandInHttpServer server;
    private final SecurityCipher cipher = new SecurityCipher(null);
    /** Published releases by package, oldest first. */
    private final Map<String, List<Release>> releases = new ConcurrentHashMap<>();
    /** Downloadable files by name: the package published last of each app and the patches made. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Parameters of each update query and each analytics report received, in order. */
    public final List<Map<String, String>> queries = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The downloads, in order: the file name, then the Range header if one was sent. */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch downloadGate = new CountDownLatch(0);

    public UpgradeStandIn() throws IOException {
        server = new StandInHttpServer()
                .route("/appSelfUpgrade", this::query)
                .route("/download/", this::download)
                .route("/userOperationLog", this::report)
                .start();
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    /** Package downloads wait, as on a slow network, until releaseDownloads (at most 10 s). */
    public void holdDownloads() {
        downloadGate = new CountDownLatch(1);
    }

    public void releaseDownloads() {
        downloadGate.countDown();
    }

    public Release publish(String pkgName, Release release) {
        releases.computeIfAbsent(pkgName, k -> new CopyOnWriteArrayList<>()).add(release);
        files.put(pkgName + ".apk", release.apk);
        return release;
    }

    private Map<String, String> params(StandInHttpServer.Request request) throws Exception {
        String sealed = request.query.get(SecurityCipher.PARAM);
        return sealed == null ? request.query : StandInHttpServer.parse(cipher.decodeString(sealed));
    }

    private StandInHttpServer.Response query(StandInHttpServer.Request request) throws Exception {
        Map<String, String> params = params(request);
        queries.add(params);
        String pkg = params.get("pkgName");
        JSONObject answer = new JSONObject();
        if (pkg == null || params.get("versionCode") == null) {
            answer.put("retcode", 1).put("message", "pkgName and versionCode are needed");
        } else {
            answer.put("retcode", 0).put("message", "ok");
            List<Release> published = releases.get(pkg);
            Release release = published == null ? null : published.get(published.size() - 1);
            int installed = Integer.parseInt(params.get("versionCode"));
            if (release != null && release.versionCode > installed) {
                JSONObject data = new JSONObject()
                        .put("pkgName", pkg)
                        .put("versionCode", release.versionCode)
                        .put("versionName", release.versionName)
                        .put("downloadUrl", url() + "/download/" + pkg + ".apk")
                        .put("apkSize", release.apk.length)
                        .put("apkMd5", release.apkMd5)
                        .put("level", release.level)
                        .put("notifyContent", release.notes);
                for (Release old : published) {
                    if ("1".equals(params.get("supPatch")) && old.versionCode == installed
                            && md5(old.apk).equalsIgnoreCase(String.valueOf(params.get("appMd5")))) {
                        ByteArrayOutputStream patch = new ByteArrayOutputStream();
                        Diff.diff(old.apk, release.apk, patch);
                        String name = pkg + "-" + installed + ".patch";
                        files.put(name, patch.toByteArray());
                        String patchMd5 = md5(patch.toByteArray());
                        data.put("downloadUrl", url() + "/download/" + name)
                                .put("patchSize", patch.size())
                                .put("patchMd5", patchMd5)
                                .put("patch", release.versionCode + "_" + installed + ":" + patch.size() + ":"
                                        + hash(patchMd5) + ":" + hash(md5(old.apk)));
                    }
                }
                answer.put("data", data);
            }
        }
        String text = answer.toString();
        if (request.query.containsKey(SecurityCipher.PARAM)) {
            text = cipher.encodeString(text);
        }
        return new StandInHttpServer.Response(200, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private StandInHttpServer.Response download(StandInHttpServer.Request request) throws InterruptedException {
        downloadGate.await(10, TimeUnit.SECONDS);
        String name = request.path.substring("/download/".length());
        byte[] file = files.get(name);
        if (file == null) {
            return StandInHttpServer.Response.status(404);
        }
        String range = request.header("Range");
        downloads.add(range == null ? name : name + " " + range);
        if (range == null) {
            return new StandInHttpServer.Response(200, "application/octet-stream", file);
        }
        int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= file.length) {
            return StandInHttpServer.Response.status(416);
        }
        return new StandInHttpServer.Response(206, "application/octet-stream", Arrays.copyOfRange(file, from, file.length));
    }

    private StandInHttpServer.Response report(StandInHttpServer.Request request) throws Exception {
        reports.add(params(request));
        return StandInHttpServer.Response.json("{\"retcode\":0}");
    }

    private static long hash(String md5) {
        return new BigInteger(md5, 16).longValue() & Long.MAX_VALUE;
    }

    public static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
