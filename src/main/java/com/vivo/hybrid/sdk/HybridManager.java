/*
 * Keeps one process-wide connection to the platform's bound service and routes each Request
 * through it. execute first validates the request. It then lazily captures the application context
 * and two main-looper handlers and records the request and its callback. The request is sent at
 * once when bound; otherwise it is queued and a bind starts. On connect, a registerClient request
 * hands the service a binder callback object, and then the queue is drained. Replies come back as
 * JSON-encoded requests that match the stored entries through Request equality. Replies, timeouts,
 * bind failures and send errors all end in executeCallback, which removes the entry, so a second
 * result for the same request finds no callback.
 */
package com.vivo.hybrid.sdk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.hybrid.main.aidl.IHybridClient;
import com.vivo.hybrid.main.aidl.IHybridServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vivo.util.VLog;

class HybridManager {
    private static final String TAG = "SDK.HybridManager";
    private static final String PLATFORM_METADATA_VERSION_CODE = "platformVersion";
    private static final String PLATFORM_METADATA_VERSION_NAME = "platformVersionName";

    /**
     * Created lazily by getInstance; only that method is synchronized.
     */
    private static HybridManager instance;

    /**
     * Captured by the first initialize call and used for binding and package queries; contexts
     * passed to later calls are ignored.
     */
    private Context context;
    /**
     * mainHandler runs callbacks and the bind guard. messageHandler carries timeout messages whose
     * what field is the request id.
     */
    private Handler mainHandler;
    private Handler messageHandler;
    /**
     * Computed once by generateClientId and reused for every call to the service.
     */
    private String clientId;

    /**
     * executingRequests holds requests accepted but not yet finished and rejects duplicates.
     * callbacks has no entry when the caller passed a null callback. pendingRequests waits for the
     * bind.
     */
    private Set<Request> executingRequests = new HashSet<Request>();
    private Map<Request, Hybrid.AbsCallback> callbacks = new HashMap<Request, Hybrid.AbsCallback>();
    private List<Request> pendingRequests = new ArrayList<Request>();

    private static final int UNBIND = 0;
    private static final int BINDING = 1;
    private static final int BOUND = 2;
    /**
     * Moves UNBIND to BINDING to BOUND. It returns to UNBIND on disconnect, on a failed
     * bindService call, or when the 3000 ms guard finds it still BINDING.
     */
    private int bindStatus = 0;
    private IHybridServer hybridServer;
    private ServiceConnection serviceConnection;

    private HybridManager() {

    }

    static synchronized HybridManager getInstance() {
        if (instance == null) {
            instance = new HybridManager();
        }
        return instance;
    }

    void execute(Context context, Request request, final Hybrid.AbsCallback callback, long timeout) {
        int resultCode;
        // Checks run in order: context, then request, then duplicates. A null context therefore
        // wins even when the request is also invalid.
        if (context == null) {
            resultCode = Hybrid.ERR_CHECK_CONTEXT;
        } else if (request == null || TextUtils.isEmpty(request.getRequestKey())) {
            resultCode = Hybrid.ERR_CHECK_REQUEST;
        } else {
            resultCode = Hybrid.SUCCESS;
            if (executingRequests.contains(request)) {
                resultCode = Hybrid.ERR_CHECK_REPEAT;
            }
        }

        if (resultCode != Hybrid.SUCCESS) {
            VLog.e(TAG, "execute check failed! resultCode = " + resultCode);
            // The failed request is never recorded, and the callback runs right away on the
            // caller's thread instead of being posted.
            dispatchCallback(callback, resultCode, null, null);
            return;
        }

        // init
        initialize(context);

        // prepare
        prepareRequest(request, callback, timeout);

        // execute
        if (bindStatus == BOUND) {
            executeRequest(request);
        } else {
            // connectToServer starts a bind only from UNBIND, so requests arriving while BINDING
            // just wait in the queue for onServiceConnected or onBindFailed.
            pendingRequests.add(request);
            connectToServer();
        }
    }

    /**
     * Turns a missing binder or a failed send into a result through notifyCallback. The internal
     * registerClient request has no callback entry, so its failure is only logged.
     */
    private void executeRequest(Request request) {
        VLog.i(TAG, "execute request = " + request);
        int resultCode = Hybrid.SUCCESS;
        if (hybridServer == null) {
            resultCode = Hybrid.ERR_EXECUTE;
            VLog.e(TAG, "execute request failed! mHybridServer = " + hybridServer);
        } else if (!executeRemote(request)) {
            resultCode = Hybrid.ERR_EXECUTE_REMOTE;
        }
        if (resultCode != Hybrid.SUCCESS) {
            notifyCallback(request, resultCode, null);
        }
    }

    private boolean executeRemote(Request request) {
        VLog.d(TAG, "executeRemote()");
        // Registration sends a binder stub that the service calls back for every later result. No
        // timeout is scheduled for it.
        if ("registerClient".equals(request.getRequestKey())) {
            try {
                hybridServer.registerClient(generateClientId(), new IHybridClient.Stub() {
                    @Override
                    public void callback(String requestJson, int resultCode, String response) throws RemoteException {
                        // The rebuilt request equals the original because equality uses only id,
                        // key and package. That lets it key into the callback map and the timeout
                        // messages.
                        Request request = Request.fromJsonString(requestJson);
                        if (request == null) {
                            VLog.e(TAG, "callback data exception, requestJson = " + requestJson);
                            return;
                        }
                        // These binder methods run off the main thread. executeCallback re-posts
                        // to the main looper before touching the maps.
                        cancelTimeout(request);
                        notifyCallback(request, resultCode, response);
                    }

                    @Override    // 处理携带文件描述符的回调
                    public void callbacks(String requestJson, int resultCode, Bundle files) throws RemoteException {
                        Request request = Request.fromJsonString(requestJson);
                        if (request == null) {
                            VLog.e(TAG, "callback data exception, requestJson = " + requestJson);
                            return;
                        }
                        cancelTimeout(request);
                        // File replies carry no separate response string; a single-file callback
                        // reads its text from the bundle instead.
                        executeCallback(request, resultCode, null, files);
                    }
                }, 102050);
            } catch (RemoteException e) {
                VLog.e(TAG, "executeRemote exception: ", e);
                return false;
            }
            return true;
        }
        // The timeout is scheduled before the send, and it is cancelled if the send throws. This
        // way the ERR_EXECUTE_REMOTE result is not followed by a timeout result.
        scheduleTimeout(request);
        try {
            hybridServer.execute(generateClientId(), request.toJsonString());
        } catch (RemoteException e) {
            VLog.e(TAG, "executeRemote exception: ", e);
            cancelTimeout(request);
            return false;
        }
        return true;
    }

    private void notifyCallback(final Request request, final int resultCode, final String response) {
        executeCallback(request, resultCode, response, null);
    }

    private void executeCallback(final Request request, final int resultCode, final String response, final Bundle files) {
        // The first post moves work to the main looper, so the maps are only changed on that
        // thread.
        if (Looper.myLooper() != mainHandler.getLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeCallback(request, resultCode, response, files);
                }
            });
            return;
        }
        final Hybrid.AbsCallback callback = callbacks.remove(request);
        executingRequests.remove(request);
        // With no callback left, for example because the timeout already fired, the reply's
        // descriptors are closed here. Otherwise they would stay open with no receiver.
        if (callback == null) {
            closeFiles(files);
        }

        VLog.i(TAG, "executeCallback, request = " + request + ", responseCode = " + resultCode + ", callback = " + callback);
        if (callback != null) {
            // The dispatch is posted a second time, so the callback runs in a later main-looper
            // message, not inside this one.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallback(callback, resultCode, response, files);
                }
            });
        }
    }

    /**
     * Picks the callback shape by instanceof. A null callback is logged and any descriptors in the
     * bundle are left open.
     */
    private void dispatchCallback(Hybrid.AbsCallback callback, int resultCode, String response, Bundle files) {
        if(callback != null) {
            if (callback instanceof Hybrid.Callback) {
                closeFiles(files);
                ((Hybrid.Callback) callback).callback(resultCode, response);
            } else if (callback instanceof Hybrid.SingleFileCallback) {
                if(files != null) {
                    // Single-file replies use the key parcel_file_desc for the descriptor and
                    // response_params for the text.
                    ParcelFileDescriptor parcelFileDescriptor = files.getParcelable("parcel_file_desc");
                    String responseData = files.getString("response_params");
                    ((Hybrid.SingleFileCallback) callback).callback(resultCode, responseData, parcelFileDescriptor);
                }
                else {
                    ((Hybrid.SingleFileCallback) callback).callback(resultCode, null,null);
                }
            } else if (callback instanceof Hybrid.MultiFilesCallback) {
                if(files != null) {
                    Parcelable[] parcelableArrays = files.getParcelableArray("parcel_file_descs");
                    if(parcelableArrays != null) {
                        // The elements are copied one by one because getParcelableArray returns a
                        // Parcelable[], which cannot be cast to ParcelFileDescriptor[] as a whole.
                        ParcelFileDescriptor[] parcelFileDescriptors = new ParcelFileDescriptor[parcelableArrays.length];
                        for (int i=0; i<parcelFileDescriptors.length; i++) {
                            parcelFileDescriptors[i] = (ParcelFileDescriptor) parcelableArrays[i];
                        }
                        ((Hybrid.MultiFilesCallback) callback).callback(resultCode, parcelFileDescriptors);
                    }
                    else {
                        ((Hybrid.MultiFilesCallback) callback).callback(resultCode, null);
                    }
                }
                else {
                    ((Hybrid.MultiFilesCallback) callback).callback(resultCode, null);
                }
            }
        } else {
            VLog.w(TAG, "Callback is null.");
        }
    }

    private void closeFiles(Bundle files) {
        if (files == null) {
            return;
        }
        // Closes both the array entry and the single entry, since the callback shape that would
        // have received them is not known here.
        Parcelable[] descs = files.getParcelableArray("parcel_file_descs");
        if (descs != null) {
            for (Parcelable desc : descs) {
                closeQuietly(desc);
            }
        }
        closeQuietly(files.getParcelable("parcel_file_desc"));
    }

    private void closeQuietly(Parcelable parcelable) {
        // Nulls and other Parcelable types are skipped; close failures are only logged.
        if (parcelable instanceof ParcelFileDescriptor) {
            try {
                ((ParcelFileDescriptor) parcelable).close();
            } catch (IOException e) {
                VLog.e(TAG, "close file descriptor exception: ", e);
            }
        }
    }

    private void scheduleTimeout(Request request) {
        // The message's what is the request id and its obj is the request. The delay comes from
        // getTimeout, for example 30000 ms when the caller passed 0.
        Message message = messageHandler.obtainMessage(request.getId());
        message.obj = request;
        messageHandler.sendMessageDelayed(message, request.getTimeout());
    }

    private void cancelTimeout(Request request) {
        // Removes by id alone, which is unique per request within the process because Request
        // draws ids from one counter.
        messageHandler.removeMessages(request.getId());
    }

    private void initialize(Context context) {
        // Only the first call sets up state. The application context is preferred, and the given
        // context is used when it is null.
        if(this.context == null) {
            this.context = context.getApplicationContext();
            if (this.context == null) {
                this.context = context;
            }
            mainHandler = new Handler(this.context.getMainLooper());

            messageHandler = new Handler(this.context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof Request) {
                        Request request = (Request) msg.obj;
                        // The timeout result goes through executeCallback, so a reply arriving
                        // later finds no callback and its files are closed.
                        notifyCallback(request, Hybrid.ERR_CALLBACK_TIMEOUT, null);
                    }
                }
            };
        }
    }

    private void prepareRequest(Request request, Hybrid.AbsCallback callback, long timeout) {
        // The own package is always written here. Equality includes clientPkg, and fromJsonString
        // rejects replies with an empty package.
        request.setClientPkg(context.getPackageName());
        request.setTimeout(timeout);
        executingRequests.add(request);
        if(callback != null) {
            callbacks.put(request, callback);
        }
    }

    /**
     * One ServiceConnection object is created once and reused for every bind attempt.
     */
    private void connectToServer() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    bindStatus = BOUND;
                    hybridServer = IHybridServer.Stub.asInterface(service);
                    VLog.i(TAG, "onServiceConnected -- mHybridServer = " + hybridServer);

                    // Registration goes first so the service has the client callback before the
                    // queued requests are sent in arrival order.
                    Request request = new Request("registerClient");
                    request.setClientPkg(context.getPackageName());
                    executeRequest(request);

                    int size = pendingRequests.size();
                    for (int i = 0; i < size; i++ ) {
                        Request pendingRequest = pendingRequests.get(i);
                        executeRequest(pendingRequest);
                    }
                    pendingRequests.clear();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    VLog.i(TAG, "onServiceDisconnected");
                    // Returning to UNBIND makes the next execute rebind. Requests already sent
                    // keep their timeouts, which will fire if no reply comes.
                    hybridServer = null;
                    bindStatus = UNBIND;
                }
            };
        }
        VLog.i(TAG, "connectToServer -- mBindStatus = " + bindStatus);
        if (bindStatus == UNBIND) {
            bindStatus = BINDING;
            // An explicit intent limited to the platform package; BIND_AUTO_CREATE starts the
            // service if it is not running.
            Intent intent = new Intent("com.vivo.hybrid.main.BindHybrid");
            intent.setPackage("com.vivo.hybrid");
            boolean bindService = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
            VLog.i(TAG, "connectToServer -- bindService = " + bindService);
            if (!bindService) {
                bindStatus = UNBIND;
                onBindFailed();
            } else {
                // If bindService succeeded but no connection has arrived 3000 ms later, the queued
                // requests are failed. A connection arriving after that still sets BOUND.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(bindStatus == BINDING) {
                            bindStatus = UNBIND;
                            onBindFailed();
                        }
                    }
                }, 3000);
            }
        }
    }

    private void onBindFailed() {
        VLog.e(TAG, "Bind service failed.");
        // Example: when the package is missing, getPlatformInfo leaves the version code at 0 and
        // every queued request gets ERR_PLATFORM_NOT_INSTALLED. With code 5 they get
        // ERR_BIND_SERVICE.
        HybridPlatformInfo hybridPlatformInfo = getPlatformInfo(context);
        int versionCode = hybridPlatformInfo.getPkgVersionCode();
        int count = pendingRequests.size();
        for (int i = 0; i < count; i++) {
            Request request = pendingRequests.get(i);
            notifyCallback(request, versionCode > 0 ? Hybrid.ERR_BIND_SERVICE : Hybrid.ERR_PLATFORM_NOT_INSTALLED, null);
        }
        pendingRequests.clear();
    }

    private String generateClientId() {
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        // Uses the name of the running process whose pid matches this one, then appends "@" and a
        // random UUID. For example, process com.example.app yields com.example.app@ followed by
        // the UUID. The result is cached for the life of the process.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo ai : processInfoList) {
                if (ai.pid == pid) {
                    clientId = ai.processName;
                    break;
                }
            }
        } else {
            VLog.e(TAG, "Null of ActivityManager.getRunningAppProcesses()");
        }
        this.clientId += "@" + UUID.randomUUID().toString();
        return clientId;
    }

    boolean isPlatformInstalled(Context context) {
        initialize(context);
        HybridPlatformInfo hybridPlatformInfo = getPlatformInfo(context);
        // A version code above 0 means the package was found; getPlatformInfo leaves it at 0
        // otherwise.
        return hybridPlatformInfo.getPkgVersionCode() > 0;
    }

    boolean isDeepLink(Context context, String deepLink) {
        initialize(context);
        // A plain prefix match against fixed schemes and hosts; null returns false.
        return deepLink != null &&
                (deepLink.startsWith("http://hybrid.vivo.com/app/")
                || deepLink.startsWith("https://hybrid.vivo.com/app/")
                || deepLink.startsWith("http://hapjs.org/app/")
                || deepLink.startsWith("https://hapjs.org/app/")
                || deepLink.startsWith("hap://app/"));
    }

    String getPlatformPkgName(Context context) {
        initialize(context);
        return "com.vivo.hybrid";
    }

    HybridPlatformInfo getPlatformInfo(Context context) {
        initialize(context);
        HybridPlatformInfo hybridPlatformInfo = new HybridPlatformInfo();

        PackageInfo packageInfo = null;
        PackageManager packageManager = this.context.getPackageManager();
        if (packageManager != null) {
            try {
                // GET_META_DATA is needed so applicationInfo.metaData is filled for the platform
                // version entries read below.
                packageInfo = packageManager.getPackageInfo("com.vivo.hybrid", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                VLog.e(TAG, "getHybridPlatformInfo -- NameNotFoundException: ", e);
            }
        } else {
            VLog.e(TAG, "Null of PackageManager.");
        }
        if (packageInfo != null) {
            hybridPlatformInfo.setPkgVersionName(packageInfo.versionName);
            hybridPlatformInfo.setPkgVersionCode(packageInfo.versionCode);
            Bundle metaData = packageInfo.applicationInfo.metaData;
            if (metaData != null) {
                Object versionCode = metaData.get(PLATFORM_METADATA_VERSION_CODE);
                Object versionName = metaData.get(PLATFORM_METADATA_VERSION_NAME);
                if (versionCode != null) {
                    // Metadata values are read as Object and parsed through toString, so a value
                    // stored as a number or as a string both work.
                    hybridPlatformInfo.setPlatformVersionCode(Integer.valueOf(versionCode.toString()));
                }
                if (versionName != null) {
                    hybridPlatformInfo.setPlatformVersionName(versionName.toString());
                }
            }
        } else {
            VLog.e(TAG, "Null of PackageInfo.");
        }

        return hybridPlatformInfo;
    }
}
