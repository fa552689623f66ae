/*
 * Provides a process-wide facade over the Android AccountManager entry of type BBKOnLineService
 * and a bound account service, giving apps login, profile reads, password checks and token checks.
 * Local reads go straight to AccountManager user data. Network work is posted as a message code to
 * a lazily started background HandlerThread; HttpConnect responders turn each answer into a
 * Message holding a result code and text, and a main-looper UIHandler routes it to the matching
 * listener list. Remote profile requests bind the account service, register an AIDL callback, and
 * feed its answer back into the same token check. Request state lives in shared fields (mRemoute,
 * forOutsideApp, url, mToken, passWordInput), so a second request started before the first answers
 * overwrites it.
 */
package com.evmerel.account.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;
import com.vivo.md5.Wave;
import com.vivo.utils.DeviceInfo;
import com.vivo.utils.EncrptUtils;
import com.vivo.utils.VALog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * Singleton: every caller in the process shares the same listener lists, flags and cached account
 * values held in these instance fields.
 */
public class BBKAccountManager {

    public static final String KEY_OPENTOKEN = "opentoken";

    /**
     * Message.what codes that the token-check and retrieved-info responders put on the UI handler.
     * They share the what space with the literal codes 13, 34, 35, 40, 41, 200 and 400 used
     * elsewhere, so a new code must not equal any of them.
     */
    private final int MSG_GETTOKENINFO_SUCCESS = 21;
    private final int MSG_GETTOKENINFO_FAILD = 22;
    private final int MSG_GETTOKENINFO_INVALID = 20;
    /**
     * Not a Message.what value: it is written as the "stat" field of the JSON reported when the
     * installed account app's version is too low.
     */
    private final int MSG_VERSION_NOSUPPORT = -4;
    private final int MSG_GETRETRIEVEDINFO_INVALID = 23;

    public final String TAG_MESSAGE = "msg";

    /**
     * Created once by getInstance and never cleared, so the first context passed there decides
     * mContext for the life of the process.
     */
    private static BBKAccountManager instance = null;
    /**
     * Always the application context (see the constructor), never an Activity, which matters for
     * the instanceof Activity checks further down.
     */
    private Context mContext;
    /**
     * Activity kept between calls for the verification screen; verifyPasswordInfo(int, ...) falls
     * back to it when given null, and several unregister methods clear it.
     */
    Activity mActivity;
    /**
     * Main-looper handler created lazily by whichever path needs it first; used to move AIDL
     * callbacks and delayed binding steps onto the main thread.
     */
    Handler mHandler;
    /**
     * The background thread, its handler and the UI handler are all created on the first
     * doInBackground call; quitThread drops only the thread so the next call builds a new one.
     */
    private HandlerThread mBackgroundThread = null;
    private BackgroundHandler mBackgroundHandler = null;
    private Handler mUIHandler;

    private static final String TAG = "BBKAccountManager";
    /**
     * Keys requested by getAccountInfoForResult; the UI handler reads them when a local token
     * check succeeds, so they must be set before that check is started.
     */
    String[] mParams;

    private OnAccountDataListener mAccountDataListener;

    /**
     * Codes handled by BackgroundHandler; each selects one network routine to run off the main
     * thread.
     */
    private final int MSG_CHECK_TOKEN_VALID_INFO = 1;
    private final int MSG_CHECK_PWD_VALID_INFO = 2;
    private final int MSG_CHECK_PWD_VALID_FOR_TOKEN_INFO = 3;
    private final int MSG_GETRETRIEVEDINFO = 4;
    private final int MSG_GET_OPENTOKEN = 5;

    public final String TAG_ACCOUNT_TOKEN = "token";
    public final String TAG_ACCOUNT_AUTHTOKEN = "authtoken";
    public final String TAG_ACCOUNT_ACCESS_TOKEN = "access_token";
    public final String TAG_ACCOUNT_ACCESS_TOKEN_UPGRADE = "upgrade";
    String KEY_RETRIEVEDINFO = "retrievedinfo";

    /**
     * Base host taken from a system property, with a fixed default; every endpoint below and the
     * password and profile paths are built by appending to it.
     */
    public final String USRSYS_DOMAIN = System.getProperty("vs.host.accounts", "https://accounts.example");
    public final String ACCOUNT_GETTOKEN_URL = USRSYS_DOMAIN + "/login/validateVivoToken";
    /**
     * Not final: getAccountInfoForResult can replace it for one calling package. The responders
     * compare the url field against this field to decide how to parse an answer, so both must
     * change together.
     */
    public String ACCOUNT_GETTOKEN_URL_ORGINAL = USRSYS_DOMAIN + "/login/user/validateSDKToken";
    public final String ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED = USRSYS_DOMAIN + "/auth/user/validateToken";
    /**
     * Last intent used to bind the account service; handed to the service again through
     * updateIntent once a connection exists.
     */
    private Intent mIntent;
    /**
     * AIDL proxy set in onServiceConnected and reset to null on disconnect; startRemoteService
     * reuses it only while it is non-null and mIsBind is true.
     */
    private ConnectServiceAIDL connectService;
    public final String TAG_LOGIN_TIME_INFO = "logintimeinfo";

    public int MSG_KIND_INFO = 0;

    /**
     * Copy-on-write lists let a listener unregister itself from inside a callback without breaking
     * the loop that is delivering to it. Several single-result paths deliver only to the last
     * element of a list, so registration order decides who gets those results.
     */
    private CopyOnWriteArrayList<OnBBKAccountsUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnAccountsChangeListener> OnAccountsChangeListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnPasswordInfoVerifyListener> onPasswordInfoVerifyListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnAccountInfoRemouteResultListener> onAccountInfoRemouteResultListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnRetrievedInfoListener> onRetrievedInfoListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnAccountInfoResultListener> onAccountInfoResultListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<OnOpentokenResultListener> mOnOpentokenResultListeners = new CopyOnWriteArrayList<>();

    OnRetrievedInfoListener mRetrievedInfoListener;
    String mSignKey = "mSignKey";
    String KEY_VIVO_TOKEN = "vivoToken";
    String PARAM_VIVO_TOKEN = "vivotoken";
    String KEY_OPENID = "openid";
    String KEY_UUID = "uuid";
    String KEY_PHONE_NUM = "phonenum";
    String KEY_EMAIL = "email";
    String KEY_USERNAME = "username";
    String KEY_SK = "sk";
    /**
     * These maps are reused across calls without being cleared, so keys put by an earlier result
     * stay in later JSON unless overwritten.
     */
    HashMap<String, String> accountInfoHashMap = new HashMap<>();
    HashMap<String, String> accountsChangeInfoHashMap = new HashMap<>();
    HashMap<String, String> accountVerifyInfoHashMap = new HashMap<>();
    HashMap<String, String> accountInfoRemoteHashMap = new HashMap<>();
    String[] mAccountInfoKeys = {PARAM_VIVO_TOKEN, KEY_OPENID, KEY_UUID,
            KEY_PHONE_NUM, KEY_EMAIL, KEY_USERNAME};
    /**
     * Inputs for the background password check; they are read on the background thread when the
     * message is handled, not when it is sent.
     */
    private String openid;
    private String passWordInput;
    /**
     * True when the current token check started from the service callback; it selects the request
     * parameters, whether results are written to user data, and which listener list is told.
     */
    boolean mRemoute = false;
    /**
     * Endpoint chosen by the most recent token or opentoken request; responders compare it to
     * ACCOUNT_GETTOKEN_URL_ORGINAL to choose how to parse the response.
     */
    String url = ACCOUNT_GETTOKEN_URL_ORGINAL;
    /**
     * When true, an invalid-token answer opens the account verification screen before the
     * listeners are told.
     */
    boolean showDialog = true;
    /**
     * Profile values cached from the latest service callback or server response; the UI handler
     * builds result JSON from them.
     */
    private String mOpenid = "";
    private String mToken = "";
    private String mName = "";
    private String mPhoneName = "";
    private String mEmail = "";
    private String mSk = "";
    private String mOpentoken = "";
    private String mAccountName = null;
    boolean mIsAuthtoken = false;
    /**
     * Set true after each bind attempt without checking the bind result, and set false only by
     * unbindService or a service disconnect.
     */
    boolean mIsBind = false;
    /**
     * Package name passed to verifyPasswordInfo when a token check comes back invalid.
     */
    String pkgName = "com.evmerel.account";
    String fromcontext = "";
    /**
     * One-shot flag: while set, the next service callback starts a token check instead of going to
     * mAccountDataListener, and the callback clears it.
     */
    boolean isOnAccountInfoResult = false;
    /**
     * When set, a successful password check removes the local account right after the listener is
     * told.
     */
    boolean isRemoveAccount = false;
    /**
     * Marks a request made for an external app: it adds externalapp=1 to the token request and
     * narrows the success payload to username, openid and opentoken.
     */
    boolean forOutsideApp = false;
    boolean getexternalappAccountInfo = false;
    String EXTERNALAPP = "externalapp";
    /**
     * Connection shared by every bind in this class, so unbinding it ends all of them at once.
     */
    ServiceConnection mserviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both listener groups get a stat -2 JSON message so callers waiting on the service
            // learn it has gone.
            VALog.e(TAG, "---------onServiceDisconnected() enter--------");
            if (OnAccountsChangeListeners != null) {
                VALog.e(TAG, "onServiceDisconnected, OnAccountsChangeListeners != null ");
                // Replacing the map drops any keys an earlier report left in it before the
                // disconnect message is built.
                accountVerifyInfoHashMap = new HashMap<>();
                accountVerifyInfoHashMap.put("stat", "-2");
                accountVerifyInfoHashMap.put("msg", "service_disconnected");
                accountVerifyInfoHashMap.put("fromcontext", "service_disconnected");
                final String jsonString = jsonEnclose(accountVerifyInfoHashMap).toString();
                for (OnAccountsChangeListener listener : OnAccountsChangeListeners) {
                    listener.onAccountsChanged(jsonString);
                    VALog.i(TAG, "--------onAccountsChange----------");
                }
            }

            if (onPasswordInfoVerifyListeners != null) {
                VALog.e(TAG, "onServiceDisconnected, onPasswordInfoVerifyListeners != null");
                accountVerifyInfoHashMap = new HashMap<>();
                accountVerifyInfoHashMap.put("stat", "-2");
                accountVerifyInfoHashMap.put("msg", "service_disconnected");
                accountVerifyInfoHashMap.put("fromcontext", "service_disconnected");
                final String jsonString = jsonEnclose(accountVerifyInfoHashMap).toString();
                for (OnPasswordInfoVerifyListener listener : onPasswordInfoVerifyListeners) {
                    listener.onPasswordInfoVerifyResult(jsonString);
                    VALog.i(TAG, "--------onAccountsChange----------");
                }
            }
            // Clearing these makes the next startRemoteService bind again instead of posting to a
            // proxy whose process is gone.
            mIsBind = false;
            connectService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the AIDL proxy; asInterface returns null for a null binder,
            // and in that case nothing is registered.
            connectService = ConnectServiceAIDL.Stub.asInterface(service);
            VALog.i(TAG, "mCallBack:" + mCallBack + "mContext" + mContext + "connectService" + connectService);
            if (connectService != null) {
                if (mHandler == null) {
                    mHandler = new Handler(mContext.getMainLooper());
                }
                synchronized (this) {
                    // Runs on the main thread: the intent is handed to the service first, then the
                    // callback is registered, the same order as the delayed reuse path in
                    // startRemoteService.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateIntent(mIntent);
                            registerCallback();
                        }
                    });
                }
                VALog.i(TAG, "mCallBack:" + mCallBack);
            }
        }
    };
    /**
     * AIDL callback passed to the service in registerCallback. Binder calls from another process
     * arrive on binder threads: onAccountInfoResult moves its work to the main looper, while the
     * verify and change callbacks deliver to listeners on the calling thread.
     */
    IAccountCallBack.Stub mCallBack = new IAccountCallBack.Stub() {
        @Override
        public void onAccountInfoResult(final String name, final String openid, final String accessToken, final boolean isAuthToken) {
            VALog.i(TAG, "onAccountInfoResult");
            // A pending remote info request consumes the flag, caches the service's name, openid
            // and token in fields and switches to remote mode; the token check is then queued from
            // the main thread so the background and UI handlers are created there.
            if (isOnAccountInfoResult) {
                isOnAccountInfoResult = false;
                mRemoute = true;
                mIsAuthtoken = isAuthToken;
                mName = name;
                mOpenid = openid;
                mToken = accessToken;
                if (mHandler == null) {
                    mHandler = new Handler(mContext.getMainLooper());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doInBackground(MSG_CHECK_TOKEN_VALID_INFO);
                    }
                });

            } else {
                // With no pending request the raw values go to mAccountDataListener on the main
                // thread; a throwing listener is logged so the exception does not reach the binder
                // call.
                if (mAccountDataListener != null) {
                    if (mHandler == null) {
                        mHandler = new Handler(mContext.getMainLooper());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mAccountDataListener.onAccountInfo(name, openid, accessToken, isAuthToken);
                            } catch (Throwable throwable) {
                                VALog.e(TAG, "mAccountDataListener", throwable);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onAccountVerifyResult(int stat, String msg, String fromcontext) {
            VALog.i(TAG, "onAccountVerifyResult" + "\t" + stat + "\t" + msg + "\t" + fromcontext);
            // The map is built once; each listener gets its own JSON string, and an exception from
            // one listener is logged without skipping the rest.
            final HashMap<String, String> verifyInfoHashMap = new HashMap<>();
            verifyInfoHashMap.put("stat", String.valueOf(stat));
            verifyInfoHashMap.put("msg", String.valueOf(msg));
            verifyInfoHashMap.put("fromcontext", fromcontext);

            if (onPasswordInfoVerifyListeners == null) {
                return;
            }
            VALog.i(TAG, "onAccountsChange" + onPasswordInfoVerifyListeners.size());
            if (onPasswordInfoVerifyListeners.size() > 0) {
                for (OnPasswordInfoVerifyListener listener : onPasswordInfoVerifyListeners) {
                    try {
                        final String jsonString = jsonEnclose(verifyInfoHashMap).toString();
                        listener.onPasswordInfoVerifyResult(jsonString);
                    } catch (Throwable e) {
                        VALog.e(TAG, "onAccountVerifyResult throwable", e);
                    }
                    VALog.i(TAG, "--------onAccountsChange----------");
                }
            }
        }

        @Override
        public void onAccountsChange(int stat, String msg, String fromcontext) {
            VALog.i(TAG, "onAccountsChange" + stat + "fromcontext" + fromcontext);
            // Same pattern as the verify callback, but for account-change listeners; msg is stored
            // as given, so a null msg stays null in the map.
            final HashMap<String, String> changeInfoHashMap = new HashMap<>();
            changeInfoHashMap.put("stat", String.valueOf(stat));
            changeInfoHashMap.put("msg", msg);
            changeInfoHashMap.put("fromcontext", fromcontext);

            if (OnAccountsChangeListeners == null) {
                return;
            }
            VALog.i(TAG, "onAccountsChange" + OnAccountsChangeListeners.size());
            if (OnAccountsChangeListeners.size() > 0) {
                for (OnAccountsChangeListener listener : OnAccountsChangeListeners) {
                    try {
                        final String jsonString = jsonEnclose(changeInfoHashMap).toString();
                        listener.onAccountsChanged(jsonString);
                    } catch (Throwable e) {
                        VALog.e(TAG, "onAccountsChange throwable", e);
                    }
                    VALog.i(TAG, "--------onAccountsChange----------");
                }
            }
        }
    };

    /**
     * The single platform listener registered with AccountManager; it fans each update out to
     * every entry in listeners.
     */
    OnAccountsUpdateListener onAccountsUpdateListener;

    /**
     * Stores the application context so the singleton never holds an Activity, and initialises
     * DeviceInfo once, since the constructor runs only once per process.
     */
    private BBKAccountManager(Context context) {
        mContext = context.getApplicationContext();
        DeviceInfo.initInfo(mContext);
    }

    /**
     * Synchronized so two threads cannot create two instances; the context of later calls is
     * ignored.
     */
    public static synchronized BBKAccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new BBKAccountManager(context);
        }
        return instance;
    }

    /**
     * Returns the first account of the BBKOnLineService type, or null when none exists; the count
     * of all accounts is read only for logging.
     */
    public Account getNativeAccount() {
        if (mContext == null) {
            throw new IllegalArgumentException("Context is null");
        }
        AccountManager am = AccountManager.get(mContext);
        Account[] accounts = am.getAccountsByType("BBKOnLineService");
        if (accounts != null && accounts.length > 0) {
            VALog.i(TAG, "accounts" + accounts.length + "am" + am.getAccounts().length);
            return accounts[0];
        }
        return null;
    }

    /**
     * Removes the current account with no callback or handler, so the caller gets no completion
     * result from this method.
     */
    private void accountRemove() {
        AccountManager am = AccountManager.get(mContext);
        am.removeAccount(getNativeAccount(), null, null);
    }

    /**
     * Logged in means an account of the BBKOnLineService type exists on the device; no token is
     * checked.
     */
    public boolean isLogin() {
        if (getNativeAccount() != null) {
            return true;
        }

        return false;
    }

    /**
     * Uses the activity's toString() as the fromcontext tag; listeners receive a fromcontext field
     * that they can compare with it.
     */
    public void accountLogin(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        accountLogin(pkgName, fromDetail, loginJumpPage, activity, activity.toString());
    }

    public void accountLogin(String pkgName, String fromDetail, String loginJumpPage, Activity activity, String fromcontext) {
        AccountManager am;
        // An empty package name makes the call a silent no-op; an empty fromDetail falls back to
        // the package name.
        if (pkgName == null || TextUtils.isEmpty(pkgName) || pkgName == "") {
            return;
        }

        if (fromDetail == null || TextUtils.isEmpty(fromDetail) || fromDetail == "") {
            fromDetail = pkgName;
        }
        VALog.i(TAG, "pkgName" + pkgName + "fromDetail" + fromDetail + "activity" + activity.toString());
        am = AccountManager.get(activity);

        Bundle options = new Bundle();
        options.putString("loginpkgName", pkgName);
        options.putString("fromDetail", fromDetail);
        options.putString("fromcontext", fromcontext);
        options.putString("loginJumpPage", loginJumpPage);

        // The activity is passed so the platform can show the authenticator's login screen; with
        // no callback, this method reports nothing back itself.
        am.addAccount("BBKOnLineService", null, null, options, activity, null, null);
    }

    /**
     * Differs from accountLogin: the fromcontext tag is always the activity's toString(), and one
     * hard-coded package is refused when the account app's version is below 24.
     */
    public void accountLoginForExternalApp(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        AccountManager am;
        if (pkgName == null || TextUtils.isEmpty(pkgName) || pkgName == "") {
            return;
        }

        if (fromDetail == null || TextUtils.isEmpty(fromDetail) || fromDetail == "") {
            fromDetail = pkgName;
        }

        if (pkgName.equals("com.chaozh.iReader")) {
            if (getVersion(mContext) < 24) {
                if (OnAccountsChangeListeners.size() > 0) {
                    // Reports stat -4 to every account-change listener through the shared verify
                    // map, tagged with the fromcontext field last set by verifyPasswordInfo rather
                    // than a value from this call.
                    accountVerifyInfoHashMap.put("stat", String.valueOf(MSG_VERSION_NOSUPPORT));
                    accountVerifyInfoHashMap.put("msg", "版本不支持");
                    accountVerifyInfoHashMap.put("fromcontext", fromcontext);
                    for (OnAccountsChangeListener listener : OnAccountsChangeListeners) {
                        listener.onAccountsChanged(jsonEnclose(accountVerifyInfoHashMap).toString());
                        VALog.i(TAG, "--------onAccountsChange----------");
                    }
                }
                return;
            }
        }
        VALog.i(TAG, "pkgName" + pkgName + "fromDetail" + fromDetail + "activity" + activity.toString());
        am = AccountManager.get(mContext);

        Bundle options = new Bundle();
        options.putString("loginpkgName", pkgName);
        options.putString("fromDetail", fromDetail);
        options.putString("fromcontext", activity.toString());
        options.putString("loginJumpPage", loginJumpPage);
        am.addAccount("BBKOnLineService", null, null, options, activity, null, null);
    }

    /**
     * Builds a list of the caller's package name and the current account name (null when logged
     * out), passes it to Wave.getM2ForPost and URL-decodes the result as UTF-8; returns "" if
     * decoding throws. getAccountData sends this value to the service as its sign key.
     */
    public String getSignKey() {
        ArrayList<String> values = new ArrayList<>();
        values.add(mContext.getPackageName()); // package name
        values.add(getUserName());
        String sign = "";
        try {
            sign = URLDecoder.decode(Wave.getM2ForPost(mContext, values), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Detaches the shared platform listener whenever called, so any listeners still in the list
     * stop getting updates until registBBKAccountsUpdateListener runs again.
     */
    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        if (onAccountsUpdateListener != null) {
            AccountManager am = AccountManager.get(mContext);
            am.removeOnAccountsUpdatedListener(onAccountsUpdateListener);
            onAccountsUpdateListener = null;

        }

        if (listener != null) {
            listeners.remove(listener);
        }

    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        registBBKAccountsUpdateListener(listener, true);
    }

    /**
     * Adds the listener without a duplicate check, so one listener added twice is called twice.
     * The platform listener is replaced on each call; with updateImmediately true the platform
     * reports the current accounts right away, and the null handler means updates arrive on the
     * main thread.
     */
    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean updateImmediately) {

        if (listener != null) {
            listeners.add(listener);
        }

        AccountManager am = AccountManager.get(mContext);
        if (onAccountsUpdateListener != null) {
            am.removeOnAccountsUpdatedListener(onAccountsUpdateListener);
        }
        onAccountsUpdateListener = new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                VALog.i(TAG, "getNativeAccount()" + getNativeAccount());
                for (OnBBKAccountsUpdateListener listener : listeners) {
                    listener.onAccountsUpdated(accounts);
                }
            }
        };
        am.addOnAccountsUpdatedListener(onAccountsUpdateListener, null, updateImmediately);
    }

    /**
     * Ignores null and already present listeners, so each listener is held at most once in this
     * list.
     */
    public void registeOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        if (listener != null && !onPasswordInfoVerifyListeners.contains(listener)) {
            onPasswordInfoVerifyListeners.add(listener);
            VALog.i(TAG, "register add listener : " + listener);
        }
        VALog.i(TAG, "onPasswordInfoVerifyListeners.size(): " + onPasswordInfoVerifyListeners.size());
    }

    /**
     * Besides removing the listener it forgets mActivity and tries to unbind; the unbind only
     * happens once both the password and account-change lists are empty.
     */
    public void unRegistOnPasswordInfoVerifyListener(OnPasswordInfoVerifyListener listener) {
        VALog.i(TAG, "unRegistOnPasswordInfoVerifyListener.size(): before " + onPasswordInfoVerifyListeners.size());
        if (listener != null && onPasswordInfoVerifyListeners.contains(listener)) {
            onPasswordInfoVerifyListeners.remove(listener);
            VALog.i(TAG, "register remove listener : " + listener);
        }
        VALog.i(TAG, "unRegistOnPasswordInfoVerifyListener.size(): after " + onPasswordInfoVerifyListeners.size());

        mActivity = null;
        unbindService();
    }

    /**
     * When findbyphone is true the screen opens in a new task and requestCode is unused; otherwise
     * it opens for a result under requestCode. A failed launch is only logged.
     */
    public void accountFindPwd(int requestCode, boolean findbyphone, Activity activity) {

        Intent intent = new Intent();
        intent.putExtra("findphone", findbyphone);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.FindPasswordActivity");

        if (findbyphone) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the bind-phone screen for a result; the tips text goes as an extra and a failed launch
     * is only logged.
     */
    public void accountBindPhone(int requestCode, CharSequence tips, Activity activity) {

        Intent intent = new Intent();
        intent.putExtra("bindTips", tips);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.BindPhoneActivity");

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an account present it opens the account main screen by action; without one it starts
     * the add-account flow through the activity.
     */
    public void toVivoAccount(Activity activity) {
        AccountManager am = AccountManager.get(mContext);
        Account[] accounts = am.getAccountsByType("BBKOnLineService");
        if (accounts != null && accounts.length > 0) {
            Intent openAccountPortal = new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN");
            activity.startActivity(openAccountPortal);
        } else {
            am.addAccount("BBKOnLineService", null, null, null, activity, null, null);
        }
    }

    /**
     * The listener is added without a duplicate check. Only the last listener in the list receives
     * the answer, which arrives later on the main thread; the password is read from the field when
     * the background message runs.
     */
    public void verifyPasswordInfo(String passWordInput, OnPasswordInfoVerifyListener listener) {
        this.isRemoveAccount = false;
        this.passWordInput = "";
        this.passWordInput = passWordInput;
        if (listener != null) {
            onPasswordInfoVerifyListeners.add(listener);
        }
        doInBackground(MSG_CHECK_PWD_VALID_INFO);
    }

    /**
     * The openid is used only when the account has no uuid user data; it stays in the field for
     * later checks.
     */
    public void verifyPasswordInfo(String openid, String passWordInput, OnPasswordInfoVerifyListener listener) {
        this.isRemoveAccount = false;
        this.passWordInput = "";
        this.passWordInput = passWordInput;
        this.openid = openid;
        if (listener != null) {
            onPasswordInfoVerifyListeners.add(listener);
        }
        doInBackground(MSG_CHECK_PWD_VALID_INFO);
    }

    /**
     * Same check as verifyPasswordInfo, but a code-200 answer also removes the local account after
     * the listener is told.
     */
    public void verifyPasswordInfoForRemoveAccount(String passWordInput, OnPasswordInfoVerifyListener listener) {
        this.passWordInput = "";
        this.passWordInput = passWordInput;
        this.isRemoveAccount = true;
        if (listener != null) {
            onPasswordInfoVerifyListeners.add(listener);
        }
        doInBackground(MSG_CHECK_PWD_VALID_INFO);
    }

    /**
     * Opens the verification screen and binds the account service. A null activity falls back to
     * the stored mActivity, and without either the call does nothing; pkgname must be non-null.
     * verifyType 1 adds from=tokeninvalid.
     */
    public void verifyPasswordInfo(int verifyType, String pkgname, Activity activity, CharSequence verifyTips) {
        VALog.i(TAG, "verifyType:" + verifyType);
        if (activity != null) {
            mActivity = activity;
        }
        if (mActivity == null) {
            return;
        }
        VALog.i(TAG, "verifyType:" + verifyType + "mActivity" + mActivity + "mContext" + mContext);
        Intent intent = new Intent();
        if (verifyType == 1) {
            intent.putExtra("from", "tokeninvalid");
        }
        Intent intent1 = new Intent("com.evmerel.account.aidlService");
        intent1.setPackage("com.evmerel.account");
        // Only the package-installer caller gets its package name passed on and a no-history
        // screen.
        if (pkgname.equals("com.android.packageinstaller")) {
            intent.putExtra("pkgName", pkgname);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        fromcontext = mActivity.toString();
        intent.putExtra("fromcontext", fromcontext);
        intent.putExtra("verifytips", verifyTips);
        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
        // Returns before binding when no activity in the account app matches the intent, so
        // nothing is bound if the screen cannot be shown.
        if (mActivity.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS).size() == 0) {

            return;
        }
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding still happens if startActivity threw, and mIsBind is set whatever bindService
        // returned.
        boolean result = bindService(intent1);
        VALog.d(TAG, "bind result: " + result);
        mIsBind = true;
        // Below Android 8 the service is also started, since background startService is restricted
        // from Android 8 onward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mContext.startService(intent1);
        }
    }

    /**
     * Unlike the other variant, this one returns without binding when the screen fails to launch,
     * and it clears mActivity at the end. The fromcontext argument goes into the intent, but the
     * field is set to the activity's toString().
     */
    public void verifyPasswordInfo(Activity activity, String fromcontext, int verifyType, Boolean noHistory, String verifyTips, String verifyContent, String verifyHint) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        VALog.i(TAG, "verifyType:" + verifyType + "mActivity" + mActivity);
        Intent intent = new Intent();
        intent.putExtra("pkgName", activity.getPackageName());
        intent.putExtra("fromcontext", fromcontext);

        intent.putExtra("verifyType", verifyType);
        intent.putExtra("verifytips", verifyTips);
        intent.putExtra("verifyContent", verifyContent);
        intent.putExtra("verifyHint", verifyHint);
        if (noHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        this.fromcontext = mActivity.toString();

        intent.setClassName("com.evmerel.account", "com.evmerel.account.activity.AccountVerifyActivity");
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        Intent intent1 = new Intent("com.evmerel.account.aidlService");
        intent1.setPackage("com.evmerel.account");
        bindService(intent1);
        mIsBind = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mContext.startService(intent1);
        }
        mActivity = null;
    }

    /**
     * Reads the "accountNameType" user data; getUserName(true) compares it with "phonenum" and
     * "email" to choose how to mask.
     */
    public String getAccountType() {

        return getAccountInfo("accountNameType");
    }

    /**
     * Falls back to the account name when no uuid user data exists; returns null when logged out.
     */
    public String getUuid() {
        String uuid = getAccountInfo(KEY_UUID);
        if (uuid == null) {
            uuid = getUserName();
        }
        return uuid;
    }

    public String getSk() {
        String sk = getAccountInfo(KEY_SK);
        VALog.i(TAG, "------sk---------");
        return sk;
    }

    /**
     * Returns null when there is no account or when the key has no user data; the key must match
     * exactly, since user data keys are case-sensitive strings.
     */
    private String getAccountInfo(String k) {
        Account account = getNativeAccount();
        AccountManager am = AccountManager.get(mContext);
        String accountInfos = null;

        if (account == null) {
            return accountInfos;
        }
        VALog.i(TAG, "------k:" + k + "---------");
        accountInfos = am.getUserData(account, k);

        return accountInfos;
    }

    /**
     * Prefers the cached platform auth token. When that is null or empty it reads the "vivoToken"
     * user data and stores it as the auth token, so the next call hits the cache; if the user data
     * is also missing, null is stored and returned.
     */
    public String getToken() {
        String token = getAuthToken();
        if (token == null || token.equals("")) {
            token = getAccountInfo(KEY_VIVO_TOKEN);
            setAuthToken("BBKOnLineServiceAuthToken", token);
        }
        VALog.i(TAG, "------getToken is called---------");

        return token;
    }

    /**
     * Uses the "vivotoken" user data when present and the account app's version is at least 24,
     * otherwise getToken. Note "vivotoken" and "vivoToken" differ only in case and are separate
     * user data entries.
     */
    public String getvivoToken() {
        String vivoToken = getAccountInfo(PARAM_VIVO_TOKEN);
        if (getAccountInfo(PARAM_VIVO_TOKEN) != null && getVersion(mContext) >= 24) {
            vivoToken = getAccountInfo(PARAM_VIVO_TOKEN);
        } else {
            vivoToken = getToken();
        }
        VALog.i(TAG, "------getvivoToken is called---------");
        return vivoToken;
    }

    /**
     * peekAuthToken only reads the cached token and never asks the authenticator, so it returns
     * null when nothing is cached.
     */
    private String getAuthToken() {
        Account account = getNativeAccount();
        AccountManager am = AccountManager.get(mContext);
        String token = null;
        if (account == null) {
            return token;
        }
        token = am.peekAuthToken(account, "BBKOnLineServiceAuthToken");
        return token;
    }

    public String getPhonenum() {
        return getPhonenum(false);
    }

    /**
     * With secret true the stored number goes through EncrptUtils.getSecretPhone; with false it is
     * returned as stored.
     */
    public String getPhonenum(boolean secret) {
        String phonenum = getAccountInfo(KEY_PHONE_NUM);
        if (!secret)
            return phonenum;

        return EncrptUtils.getSecretPhone(phonenum);
    }

    public String getEmail(boolean secret) {
        String email = getAccountInfo(KEY_EMAIL);
        if (!secret)
            return email;

        return EncrptUtils.getSecretEmail(email);
    }

    // Returns the account name, masked when secret is true.
    public String getUserName(boolean secret) {
        // Masking prefers a server-provided value in encryptPhone or encryptEmail and masks the
        // name locally only when that is empty. For example, type "phonenum" with no encryptPhone
        // gives EncrptUtils.getSecretPhone(name); any other type returns the name unmasked.
        String username = getUserName();
        if (!secret)
            return username;

        String accountType = getAccountType();
        if (!TextUtils.isEmpty(accountType)) {
            if (accountType.equals(KEY_PHONE_NUM)) {
                String encrypted = getAccountInfo("encryptPhone");
                return TextUtils.isEmpty(encrypted) ? EncrptUtils.getSecretPhone(username) : encrypted;
            } else if (accountType.equals(KEY_EMAIL)) {
                String encrypted = getAccountInfo("encryptEmail");
                return TextUtils.isEmpty(encrypted) ? EncrptUtils.getSecretEmail(username) : encrypted;
            }
        }
        return username;
    }

    public String getEmail() {
        return getEmail(false);
    }

    public String getOpenid() {
        return getAccountInfo(KEY_OPENID);
    }

    /**
     * Returns the platform account name, or null when logged out, in which case the cached
     * mAccountName is also cleared.
     */
    public String getUserName() {
        String account = null;
        Account account1 = getNativeAccount();
        if (account1 != null) {
            account = account1.name;
        } else {
            mAccountName = null;
        }
        return account;
    }

    /**
     * The listener is removed and added again so it sits last in the list, which is the entry
     * single-result deliveries use.
     */
    public void getRetrievedInfo(OnRetrievedInfoListener listener) {
        String isRetrievedInfo = getAccountInfo(KEY_RETRIEVEDINFO);
        mRetrievedInfoListener = listener;
        if (mRetrievedInfoListener != null) {
            onRetrievedInfoListeners.remove(mRetrievedInfoListener);
            onRetrievedInfoListeners.add(mRetrievedInfoListener);
        }
        // Answers from the cache only when retrievedinfo is "true", the email is non-empty, and
        // the token request would use the older path (no vivotoken, version below 24, or no
        // openid). Otherwise it asks the server in the background.
        if (isRetrievedInfo != null && isRetrievedInfo.equals("true") && (getAccountInfo(PARAM_VIVO_TOKEN) == null ||
                getVersion(mContext) < 24 || getAccountInfo(KEY_OPENID) == null) && !TextUtils.isEmpty(getEmail())) {
            if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put("stat", 34);
                    object.put("msg", getAccountInfo(KEY_RETRIEVEDINFO));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cached answer is delivered at once on the caller's thread, to the last
                // listener only, as stat 34 with msg "true".
                onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1).onRetrievedInfoResult(object.toString());
            }
            return;
        } else
            doInBackground(MSG_GETRETRIEVEDINFO);
    }

    /**
     * Adds without a duplicate check; getRetrievedInfo moves its own listener to the end instead.
     */
    public void registeonRetrievedInfoListener(OnRetrievedInfoListener listener) {
        if (listener != null) {
            onRetrievedInfoListeners.add(listener);
        }
    }

    public void unRegistonRetrievedInfoListener(OnRetrievedInfoListener listener) {
        if (listener != null) {
            onRetrievedInfoListeners.remove(listener);
        }
    }

    /**
     * Stored password of the account, which VerifyPasswordForTokenResponed saves via setPassword;
     * getRetrievedInfo sends it hashed. Null when logged out.
     */
    private String getPassword() {
        Account account = getNativeAccount();
        String password = null;
        AccountManager am = AccountManager.get(mContext);
        if (account == null) {
            return password;
        }
        password = am.getPassword(account);

        return password;
    }

    /**
     * Does nothing when logged out, so results that arrive after logout are not saved.
     */
    private void setAuthToken(String authTokenType, String authToken) {
        Account account = getNativeAccount();
        if (account == null) {
            return;
        }
        AccountManager am = AccountManager.get(mContext);
        am.setAuthToken(account, authTokenType, authToken);
    }

    /**
     * Writes one user data entry on the current account; does nothing when logged out.
     */
    private void updateAccountInfo(String k, String v) {
        Account account = getNativeAccount();
        if (account == null) {
            return;
        }
        AccountManager am = AccountManager.get(mContext);
        am.setUserData(account, k, v);
    }

    /**
     * The message carries only a code; its inputs are read from fields when the background thread
     * handles it, so a later call made before then changes what is sent.
     */
    private void doInBackground(int msg) {
        VALog.d(TAG, "MSG_CHECK_PWD_VALID_INFO" + "doInBackground");
        if (mBackgroundThread == null) {
            // 初始化后台线程
            mBackgroundThread = new HandlerThread("com.evmerel.ACCOUNT_INFO");
            mBackgroundThread.start();
            mBackgroundHandler = new BackgroundHandler(mBackgroundThread.getLooper());
        }

        if (mUIHandler == null) {
            VALog.d(TAG, "Looper.myLooper()" + Looper.myLooper());
            // The UI handler is bound to the main looper, so every responder's result is delivered
            // to listeners on the main thread whatever thread sent it.
            mUIHandler = new UIHandler(mContext.getMainLooper());
            VALog.d(TAG, "Looper.myLooper()" + mContext.getMainLooper());
        }

        mBackgroundHandler.sendEmptyMessage(msg);
    }

    /**
     * Looper.quit discards messages still queued, so pending requests are dropped with no listener
     * callback. The UI handler stays, and the next doInBackground starts a new thread and handler.
     */
    public void quitThread() {
        if (mBackgroundThread != null && mBackgroundThread.getLooper() != null) {
            mBackgroundThread.getLooper().quit();
            mBackgroundThread = null;
        }
    }

    /**
     * Each case catches its exception so one failed request does not stop the background looper; a
     * request that throws before sending a message leaves its listener uncalled.
     */
    private class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TOKEN_VALID_INFO:
                    try {
                        gettokenvalidInfo();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;

                case MSG_CHECK_PWD_VALID_INFO:
                    VALog.d(TAG, "MSG_CHECK_PWD_VALID_INFO" + "MSG_CHECK_PWD_VALID_INFO");
                    try {
                        verifyPassword(passWordInput);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                case MSG_CHECK_PWD_VALID_FOR_TOKEN_INFO:
                    VALog.d(TAG, "MSG_CHECK_PWD_VALID_INFO" + "MSG_CHECK_PWD_VALID_INFO");
                    try {
                        verifyPasswordForToken(passWordInput);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                case MSG_GETRETRIEVEDINFO:
                    VALog.d(TAG, "MSG_CHECK_PWD_VALID_INFO" + "MSG_CHECK_PWD_VALID_INFO");
                    try {
                        getRetrievedInfo();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                case MSG_GET_OPENTOKEN:
                    try {
                        getopentoken();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recursively turns a HashMap into a JSONObject and an ArrayList into a JSONArray by writing
     * them with JSONStringer and parsing the text back; other values are returned as they are. Any
     * exception, including a Map that is not a HashMap failing the cast, makes it return the
     * exception message, so callers' toString() then yields that text instead of JSON.
     */
    public static Object jsonEnclose(Object json) {
        try {
            if (json instanceof Map) {
                Iterator<Map.Entry<String, Object>> it = ((HashMap) json).entrySet()
                        .iterator();
                JSONStringer jstrswer = new JSONStringer().object();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entiy = it.next();
                    jstrswer.key(entiy.getKey()).value(jsonEnclose(entiy.getValue()));
                }
                return new JSONObject(new JSONTokener(jstrswer.endObject().toString()));
            } else if (json instanceof ArrayList) {
                ArrayList<?> l = (ArrayList<?>) json;
                JSONStringer jstrswer = new JSONStringer().array();
                for (int i = 0; i < l.size(); i++) {
                    jstrswer.value(jsonEnclose(l.get(i)));
                }
                return new JSONArray(new JSONTokener(jstrswer.endArray().toString()));
            } else {
                return json;
            }
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Returns the installed account app's versionCode, or 1 when it is not installed or the lookup
     * fails, so every "at least 24" or "at least 5000" check fails then.
     */
    public int getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.evmerel.account", 0);
            int version = info.versionCode;
            VALog.i(TAG, "version" + version);
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Chooses endpoint and parameters. Remote with an auth token: original URL with access_token.
     * Remote without: validate URL with vivotoken and the service's openid. Local: validate URL
     * with stored vivotoken and openid when present and the version is at least 24, else the
     * original URL with getToken(). The chosen url stays in the field for the responder.
     */
    private Map<String, String> gettokenvalidInfo() {
        VALog.d(TAG, "gettokenvalidInfo()------");
        HashMap<String, String> values = new HashMap<>();
        if (mRemoute) {
            if (mIsAuthtoken) {
                url = ACCOUNT_GETTOKEN_URL_ORGINAL;
                values.put(TAG_ACCOUNT_ACCESS_TOKEN, mToken);
                if (forOutsideApp) {
                    values.put(EXTERNALAPP, "1");
                }
            } else {
                url = ACCOUNT_GETTOKEN_URL;
                values.put(PARAM_VIVO_TOKEN, mToken);
                values.put("openid", mOpenid);
                if (forOutsideApp) {
                    values.put(EXTERNALAPP, "1");
                }
            }
        } else {
            if (getAccountInfo(PARAM_VIVO_TOKEN) != null && getVersion(mContext) >= 24) {
                url = ACCOUNT_GETTOKEN_URL;
                // In local mode mToken is overwritten here; the UI handler later returns it under
                // the "vivotoken" key.
                mToken = getAccountInfo(PARAM_VIVO_TOKEN);
                values.put(PARAM_VIVO_TOKEN, mToken);
                values.put(KEY_OPENID, getAccountInfo(KEY_OPENID));
            } else {
                url = ACCOUNT_GETTOKEN_URL_ORGINAL;
                mToken = getToken();
                values.put(TAG_ACCOUNT_ACCESS_TOKEN, mToken);
            }
        }
        // The answer comes through GettokenINFOResponed; the returned map is only the posted
        // parameters and BackgroundHandler discards it.
        new HttpConnect(mContext, null, null).connect(url, null, values, 2,
                1, null, new GettokenINFOResponed());
        return values;
    }

    /**
     * Same local endpoint choice as the token check, but always marked externalapp=1 and answered
     * by GetOpentokenINFORespond.
     */
    private Map<String, String> getopentoken() {
        VALog.d(TAG, "gettokenvalidInfo()------");
        HashMap<String, String> values = new HashMap<>();
        values.put(EXTERNALAPP, "1");
        if (getAccountInfo(PARAM_VIVO_TOKEN) != null && getVersion(mContext) >= 24) {
            url = ACCOUNT_GETTOKEN_URL;
            mToken = getAccountInfo(PARAM_VIVO_TOKEN);
            values.put(PARAM_VIVO_TOKEN, mToken);
            values.put(KEY_OPENID, getAccountInfo(KEY_OPENID));
        } else {
            url = ACCOUNT_GETTOKEN_URL_ORGINAL;
            mToken = getToken();
            values.put(TAG_ACCOUNT_ACCESS_TOKEN, mToken);
        }
        new HttpConnect(mContext, null, null).connect(url, null, values, 2,
                1, null, new GetOpentokenINFORespond());
        return values;
    }

    /**
     * Reports straight to opentoken listeners from respond instead of going through the UI
     * handler, so listeners run on whatever thread HttpConnect calls respond on.
     */
    private class GetOpentokenINFORespond implements HttpResponed {

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode, String str) {
            connect.disconnect();
            VALog.d(TAG, "GetOpentokenINFORespond" + " connStatus...");

            if (resultCode == 300) {
                try {
                    VALog.d(TAG, "GetOpentokenINFORespond" + " connStatus success");
                    JSONObject object = new JSONObject(str);
                    int state = object.optInt("stat");

                    // On the original endpoint a non-empty uid counts as success whatever the
                    // stat. Otherwise stat 200 is success, 441 or 20002 is an invalid token, and
                    // anything else fails. For example, {"stat":441} goes to
                    // callbackForTokenInvalid with the raw body.
                    if (url.equals(ACCOUNT_GETTOKEN_URL_ORGINAL)) {
                        String openid = object.optString("uid");
                        if (!TextUtils.isEmpty(openid)) {
                            mOpenid = openid;
                            parseData(object);
                            callbackForGetOpentokenSuccess();
                        } else {
                            if (state == 200) {
                                mOpenid = object.optString("openid");
                                parseData(object);
                                callbackForGetOpentokenSuccess();
                            } else if (state == 441 || state == 20002) {
                                callbackForTokenInvalid(str);
                            } else {
                                // This failure passes the server's msg text alone, while the
                                // parse-error and network branches pass JSON strings, so listeners
                                // get both forms.
                                callbackForOpenTokenFailed(object.optString("msg"));
                            }
                        }
                    } else {
                        if (state == 200) {
                            String openid = object.optString("openid");
                            if (!TextUtils.isEmpty(openid)) {
                                mOpenid = openid;
                            } else {
                                // Stat 200 without an openid in the body falls back to the openid
                                // stored in user data.
                                mOpenid = getOpenid();
                            }
                            parseData(object);
                            callbackForGetOpentokenSuccess();
                        } else if (state == 441 || state == 20002) {
                            callbackForTokenInvalid(str);
                        } else {
                            callbackForOpenTokenFailed(object.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("stat", 13);
                        object.put("msg", "获取数据出错");
                        callbackForOpenTokenFailed(object.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // Every result code other than 300 is reported as the stat 13 network error.
                try {
                    VALog.d(TAG, "GettokenINFOResponed" + " connStatus failed: " + str);
                    JSONObject object = new JSONObject();
                    object.put("stat", 13);
                    object.put("msg", "网络连接错误");
                    callbackForOpenTokenFailed(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Bitmap answers are not used for these requests and are ignored.
         */
        @Override
        public void respond(HttpConnect connect, Object request, int resultCode,
                            Bitmap bitmap) {
        }
    }

    /**
     * optString gives "" for a missing key, so fields become "" rather than null. An empty name
     * falls back to the phone number, then the email: name "" with phonenum "123" gives mName
     * "123". mOpentoken keeps its earlier value when the key is absent.
     */
    private void parseData(JSONObject object) {
        if (object == null) return;
        mName = object.optString("name");
        mEmail = object.optString("email");
        mPhoneName = object.optString("phonenum");
        mSk = object.optString(KEY_SK);
        if (TextUtils.isEmpty(mName)) {
            if (!TextUtils.isEmpty(mPhoneName)) {
                mName = mPhoneName;
            } else {
                mName = mEmail;
            }
        }
        mAccountName = mName;
        if (object.has("opentoken"))
            mOpentoken = object.optString("opentoken");
    }

    /**
     * Success payload has only username, openid and opentoken, built fresh each time so no stale
     * keys are carried over.
     */
    private void callbackForGetOpentokenSuccess() {
        HashMap<String, String> mHashMap = new HashMap<>();
        mHashMap.put(KEY_USERNAME, mName);
        mHashMap.put(KEY_OPENID, mOpenid);
        mHashMap.put("opentoken", mOpentoken);
        for (OnOpentokenResultListener lisener : mOnOpentokenResultListeners) {
            lisener.onOpentokenResult(jsonEnclose(mHashMap).toString());
        }
    }

    /**
     * mContext is always the application context, so the instanceof check fails and
     * verifyPasswordInfo falls back to the stored mActivity; with none stored no screen opens. The
     * listeners still get the raw body afterwards.
     */
    private void callbackForTokenInvalid(String str) {
        if (showDialog) {
            if (mContext instanceof Activity) {
                verifyPasswordInfo(1, pkgName, (Activity) mContext, null);
            } else {
                verifyPasswordInfo(1, pkgName, null, null);
            }
        }
        for (OnOpentokenResultListener l : mOnOpentokenResultListeners) {
            l.onOpentokenResult(str);
        }
    }

    private void callbackForOpenTokenFailed(String str) {
        for (OnOpentokenResultListener l : mOnOpentokenResultListeners) {
            l.onOpentokenResult(str);
        }
    }

    /**
     * Always ends by sending one message to the UI handler. A result code other than 300 or 202
     * leaves what at 0, which the UI handler ignores, so no listener is told.
     */
    private class GettokenINFOResponed implements HttpResponed {

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode, String str) {
            connect.disconnect();

            Message msg = mUIHandler.obtainMessage();

            VALog.d(TAG, "GettokenINFOResponed" + " connStatus...");

            if (resultCode == 300) {
                try {
                    VALog.d(TAG, "GettokenINFOResponed" + " connStatus success");
                    JSONObject object = new JSONObject(str);
                    int state = 0;

                    // A missing stat leaves state at 0, which the branches below treat as not-200.
                    try {
                        state = object.getInt("stat");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String retMsg = "";
                    // On the original endpoint a non-empty uid means success whatever the stat;
                    // the profile fields must all be present, because getString throws on a
                    // missing key and the catch below turns it into a failure.
                    if (url.equals(ACCOUNT_GETTOKEN_URL_ORGINAL)) {
                        String openid = "";
                        try {
                            openid = object.getString("uid");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (openid != null && openid != "" && !TextUtils.isEmpty(openid)) {
                            msg.what = MSG_GETTOKENINFO_SUCCESS;
                            msg.obj = str;
                            String name = object.getString("name");
                            String email = object.getString("email");
                            String phonenum = object.getString("phonenum");
                            mPhoneName = phonenum;
                            mEmail = email;
                            mOpenid = openid;
                            mSk = object.getString(KEY_SK);
                            if (object.has("opentoken")) {
                                mOpentoken = object.getString("opentoken");
                            }
                            // Only the locally stored account gets its user data rewritten; in
                            // remote mode the values are kept only in fields for the UI handler.
                            if (!mRemoute) {
                                updateAccountInfo(KEY_EMAIL, email);
                                updateAccountInfo(KEY_PHONE_NUM, phonenum);
                                updateAccountInfo(KEY_OPENID, mOpenid);
                                updateAccountInfo(KEY_SK, mSk);
                            }
                            // Same name fallback as parseData: phone number first, then email,
                            // when the server name is empty.
                            if (name == null || name.equals("")) {
                                if (phonenum != null && !phonenum.equals("")) {
                                    name = phonenum;
                                } else {
                                    name = email;
                                }
                            }
                            mAccountName = name;
                            if (!mRemoute)
                                updateAccountInfo("name", name);
                        } else if (state != 200) {
                            if (state == 441 || state == 20002) {
                                msg.what = MSG_GETTOKENINFO_INVALID;
                                msg.obj = str;
                            } else {
                                retMsg = object.getString("msg");
                                msg.obj = retMsg;
                                msg.what = MSG_GETTOKENINFO_FAILD;
                            }
                        } else {
                            // Stat 200 without a uid takes the openid from the "openid" field
                            // instead.
                            msg.what = MSG_GETTOKENINFO_SUCCESS;
                            msg.obj = str;
                            String name = object.getString("name");
                            String email = object.getString("email");
                            String phonenum = object.getString("phonenum");
                            mPhoneName = phonenum;
                            mEmail = email;
                            mOpenid = object.getString("openid");
                            mSk = object.getString(KEY_SK);
                            if (object.has("opentoken")) {
                                mOpentoken = object.getString("opentoken");
                            }
                            if (!mRemoute) {
                                updateAccountInfo(KEY_EMAIL, email);
                                updateAccountInfo(KEY_PHONE_NUM, phonenum);
                                updateAccountInfo(KEY_OPENID, mOpenid);
                                updateAccountInfo(KEY_SK, mSk);
                            }
                            if (name == null || name.equals("")) {
                                if (phonenum != null && !phonenum.equals("")) {
                                    name = phonenum;
                                } else {
                                    name = email;
                                }
                            }
                            mAccountName = name;
                            if (!mRemoute)
                                updateAccountInfo("name", name);
                        }
                    } else if (state != 200) {
                        if (state == 441 || state == 20002) {
                            msg.what = MSG_GETTOKENINFO_INVALID;
                            msg.obj = str;
                        } else {
                            retMsg = object.getString("msg");
                            msg.obj = retMsg;
                            msg.what = MSG_GETTOKENINFO_FAILD;
                        }
                    } else {
                        msg.what = MSG_GETTOKENINFO_SUCCESS;
                        msg.obj = str;
                        String name = object.getString("name");
                        String email = object.getString("email");
                        String phonenum = object.getString("phonenum");
                        mPhoneName = phonenum;
                        mEmail = email;
                        mSk = object.getString(KEY_SK);
                        if (object.has("opentoken")) {
                            mOpentoken = object.getString("opentoken");
                        }
                        if (!mRemoute) {
                            updateAccountInfo(KEY_EMAIL, email);
                            updateAccountInfo(KEY_PHONE_NUM, phonenum);
                            updateAccountInfo(KEY_SK, mSk);
                        }
                        if (name == null || name.equals("")) {
                            if (phonenum != null && !phonenum.equals("")) {
                                name = phonenum;
                            } else {
                                name = email;
                            }
                        }
                        mAccountName = name;
                        if (!mRemoute)
                            updateAccountInfo("name", name);
                    }
                } catch (JSONException e) {
                    // A parse error or missing field becomes a failure with a stat 13 JSON body;
                    // fields already assigned before the throw keep their new values.
                    e.printStackTrace();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("stat", 13);
                        object.put("msg", "获取数据出错");
                        msg.obj = object.toString();
                        msg.what = MSG_GETTOKENINFO_FAILD;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            } else if (resultCode == 202) {
                try {
                    VALog.d(TAG, "GettokenINFOResponed" + " connStatus failed: " + str);
                    JSONObject object = new JSONObject();
                    object.put("stat", 13);
                    object.put("msg", "网络连接错误");
                    msg.obj = object.toString();
                    msg.what = 13;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mUIHandler.sendMessage(msg);
        }

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode,
                            Bitmap bitmap) {
        }
    }

    /**
     * Code 41 with arg1 = 1 goes to the last retrieved-info listener, with 0 to the last password
     * listener.
     */
    private void sendNoUuidMessage(boolean forRetrievedInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("stat", 41);
            object.put("msg", "no uuid error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mUIHandler.sendMessage(mUIHandler.obtainMessage(41, forRetrievedInfo ? 1 : 0, 0, object.toString()));
    }

    /**
     * A null password returns with no listener call. The request identifies the user by uuid user
     * data, falling back to the openid field from verifyPasswordInfo; with neither, code 41 is
     * reported. The password is passed through MD5.encode32 and sent with e=1.
     */
    private Map<String, String> verifyPassword(String password) {
        VALog.d(TAG, "----------verifyPassword---------");
        if (password == null) {
            return null;
        }
        HashMap<String, String> values = new HashMap<>();

        String uuid = getAccountInfo("uuid");
        if (uuid == null) {
            VALog.e(TAG, "no uuid error");
            if (TextUtils.isEmpty(openid)) {
                sendNoUuidMessage(false);
                return null;
            } else {
                values.put("openid", openid);
            }
        } else {
            values.put("uuid", uuid);
        }

        values.put("e", "1");
        password = MD5.encode32(password);
        values.put("pwd", password);
        new HttpConnect(mContext, null, null).connect(
                USRSYS_DOMAIN + "/v2/main/verifyPwd", null, values, 3,
                1, null, new VerifyPasswordResponed());
        return values;
    }

    /**
     * The uuid is only checked for presence and is not sent; without it code 41 is reported to the
     * password listener.
     */
    private Map<String, String> verifyPasswordForToken(String password) {
        VALog.d(TAG, "--------------verifyPasswordForToken------------");
        if (password == null) {
            return null;
        }
        String uuid = getAccountInfo("uuid");
        if (uuid == null) {
            VALog.e(TAG, "no uuid error");
            sendNoUuidMessage(false);
            return null;
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("e", "1");
        password = MD5.encode32(password);
        values.put("pwd", password);
        new HttpConnect(mContext, null, null).connect(
                USRSYS_DOMAIN + "/v3s2/pwdCheck/getVivotoken", null, values, 3,
                1, null, new VerifyPasswordForTokenResponed());
        return values;
    }

    /**
     * On code 300 the response's authtoken is saved as the platform auth token and as "vivoToken"
     * user data, its vivotoken as "vivotoken" user data, and the typed password via setPassword;
     * then code 200 carries the raw body. A missing field gives code 13 with the raw body, because
     * obj was set before parsing.
     */
    private class VerifyPasswordForTokenResponed implements HttpResponed {

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode, String str) {
            connect.disconnect();
            Message msg = mUIHandler.obtainMessage();
            VALog.d(TAG, "connStatus=" + resultCode + " VerifyPasswordForTokenResponed");
            if (resultCode == 300) {
                msg.obj = str;
                try {
                    VALog.d(TAG, "connStatus=" + resultCode + " VerifyPasswordForTokenResponed success");
                    JSONObject object = new JSONObject(str);
                    setAuthToken("BBKOnLineServiceAuthToken", object.getString("authtoken"));
                    updateAccountInfo("vivoToken", object.getString("authtoken"));
                    updateAccountInfo(PARAM_VIVO_TOKEN, object.getString(PARAM_VIVO_TOKEN));
                    setPassword(passWordInput);
                    msg.what = 200;
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 13;
                }
            } else if (resultCode == 202) {
                try {
                    VALog.d(TAG, "connStatus=" + resultCode + " VerifyPasswordForTokenResponed failed: " + str);
                    JSONObject object = new JSONObject();
                    object.put("stat", 13);
                    object.put("msg", "网络连接错误");
                    msg.obj = object.toString();
                    msg.what = 13;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mUIHandler.sendMessage(msg);
        }

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode,
                            Bitmap bitmap) {
        }
    }

    /**
     * Success means only that the body parses and has an authtoken; the stat field is not checked.
     * A body without authtoken gives code 13 carrying the raw body, which the UI handler sends to
     * password, retrieved-info and account-info listeners.
     */
    private class VerifyPasswordResponed implements HttpResponed {

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode, String str) {
            connect.disconnect();
            Message msg = mUIHandler.obtainMessage();
            VALog.d(TAG, "VerifyPasswordResponed" + " connStatus=" + resultCode);
            if (resultCode == 300) {
                VALog.d(TAG, "VerifyPasswordResponed" + " connStatus" + " success");
                msg.obj = str;
                try {
                    JSONObject object = new JSONObject(str);
                    setAuthToken("BBKOnLineServiceAuthToken", object.getString("authtoken"));
                    updateAccountInfo("vivoToken", object.getString("authtoken"));
                    msg.what = 200;
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 13;
                }
            } else if (resultCode == 202) {
                try {
                    VALog.d(TAG, "VerifyPasswordResponed" + " connStatus" + " failed: " + str);
                    JSONObject object = new JSONObject();
                    object.put("stat", 13);
                    object.put("msg", "网络连接错误");
                    msg.obj = object.toString();
                    msg.what = 13;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mUIHandler.sendMessage(msg);
        }

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode,
                            Bitmap bitmap) {

        }
    }

    /**
     * Stores the password on the current account; does nothing when logged out.
     */
    private void setPassword(String password) {
        Account account = getNativeAccount();
        if (account == null) {
            return;
        }
        AccountManager am = AccountManager.get(mContext);
        am.setPassword(account, password);
    }

    /**
     * uuid is required (code 41 with arg1 = 1 otherwise). The hashed stored password is added only
     * when one exists, and vivotoken and openid only when the account app's version is at least
     * 24.
     */
    private Map<String, String> getRetrievedInfo() {
        String uuid = getAccountInfo("uuid");
        if (uuid == null) {
            VALog.e(TAG, "no uuid error");
            sendNoUuidMessage(true);
            return null;
        }
        HashMap<String, String> values = new HashMap<>();

        values.put("uuid", uuid);
        if (!TextUtils.isEmpty(getPassword())) {
            values.put("e", "1");
            values.put("pwd", MD5.encode32(getPassword()));
        }
        if (getAccountInfo(PARAM_VIVO_TOKEN) != null && getVersion(mContext) >= 24) {
            values.put(PARAM_VIVO_TOKEN, getAccountInfo(PARAM_VIVO_TOKEN));
            values.put(KEY_OPENID, getAccountInfo(KEY_OPENID));
        }
        new HttpConnect(mContext, null, null).connect(
                USRSYS_DOMAIN + "/v2/main/user/show", null, values, 3,
                1, null, new getRetrievedInfoResponed());
        return values;
    }

    /**
     * Stat 200 gives code 34, 400, 441 or 20002 give code 23 with the raw body, and other stats
     * give code 35 with the server's msg. Example:
     * {"stat":200,"question":"q","email":"","upemail":"0"} stores retrievedinfo "false", and the
     * listener gets {"stat":34,"msg":"false"}.
     */
    private class getRetrievedInfoResponed implements HttpResponed {

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode, String str) {
            connect.disconnect();
            Message msg = mUIHandler.obtainMessage();
            VALog.d(TAG, "connStatus=" + resultCode + " getRetrievedInfoResponed");
            if (resultCode == 300) {
                try {
                    VALog.d(TAG, "connStatus=" + resultCode + " getRetrievedInfoResponed success");
                    JSONObject object = new JSONObject(str);
                    int state = object.getInt("stat");
                    String answer = null;
                    String email = null;
                    switch (state) {
                        case 200:
                            msg.what = 34;
                            answer = object.getString("question");
                            if (answer != null) {
                                answer.trim().equals("");
                            }
                            email = object.getString("email");
                            // retrievedinfo becomes "false" only when upemail is "0" and the email
                            // is empty; in every other stat-200 case the email is stored and the
                            // flag becomes "true".
                            if ("0".equals(object.getString("upemail")) && (email == null || email.equals(""))) {
                                updateAccountInfo(KEY_RETRIEVEDINFO, "false");
                            } else {
                                updateAccountInfo(KEY_EMAIL, email);
                                updateAccountInfo(KEY_RETRIEVEDINFO, "true");
                            }
                            object = new JSONObject();
                            object.put("stat", 34);
                            // The msg is read back from user data, so when logged out it is null
                            // even though a value was just chosen.
                            object.put("msg", getAccountInfo(KEY_RETRIEVEDINFO));
                            msg.obj = object.toString();
                            break;
                        case 400:
                        case 441:
                        case 20002:
                            msg.what = MSG_GETRETRIEVEDINFO_INVALID;
                            msg.obj = str;

                            break;
                        default:
                            String retMsg = object.getString("msg");
                            object = new JSONObject();
                            object.put("stat", 35);
                            object.put("msg", retMsg);
                            msg.obj = object.toString();
                            msg.what = 35;
                            break;
                    }
                } catch (JSONException e) {
                    // A parse error or missing field is reported with the same stat 13 body as a
                    // network failure.
                    e.printStackTrace();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("stat", 13);
                        object.put("msg", "网络连接错误");
                        msg.obj = object.toString();
                        msg.what = 13;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            } else if (resultCode == 202) {
                try {
                    VALog.d(TAG, "connStatus=" + resultCode + " getRetrievedInfoResponed failed: " + str);
                    JSONObject object = new JSONObject();
                    object.put("stat", 13);
                    object.put("msg", "网络连接错误");
                    msg.obj = object.toString();
                    msg.what = 13;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mUIHandler.sendMessage(msg);
        }

        @Override
        public void respond(HttpConnect connect, Object request, int resultCode,
                            Bitmap bitmap) {

        }
    }

    /**
     * Runs on the main thread. msg.obj is cast to String, so every message sent here must carry a
     * String or null. Single-result codes go to the last listener of one list; token-check codes
     * go to every account-info listener.
     */
    private class UIHandler extends Handler {
        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            VALog.i(TAG, "msg:" + msg.what);
            switch (msg.what) {
                case 200:

                    // Account removal happens only if a password listener existed to receive the
                    // result.
                    if (onPasswordInfoVerifyListeners != null && onPasswordInfoVerifyListeners.size() > 0) {
                        onPasswordInfoVerifyListeners.get(onPasswordInfoVerifyListeners.size() - 1)
                                .onPasswordInfoVerifyResult(result);
                        if (isRemoveAccount) {
                            isRemoveAccount = false;
                            accountRemove();
                        }
                    }
                    break;
                case MSG_GETRETRIEVEDINFO_INVALID:

                    if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                        onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1)
                                .onRetrievedInfoResult(result);
                    }
                    break;
                case 34:
                    if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                        onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1)
                                .onRetrievedInfoResult(result);
                    }
                    break;
                case 35:
                    if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                        onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1)
                                .onRetrievedInfoResult(result);
                    }
                    break;
                // The verification screen opens first when showDialog is set, then the raw body
                // goes to the remote or local account-info listeners; the remote path also ends
                // the external-app mode.
                case MSG_GETTOKENINFO_INVALID:
                    if (showDialog) {
                        if (mContext instanceof Activity) {
                            verifyPasswordInfo(1, pkgName, (Activity) mContext, null);
                        } else {
                            verifyPasswordInfo(1, pkgName, null, null);
                        }
                    }

                    if (mRemoute) {
                        forOutsideApp = false;
                        for (OnAccountInfoRemouteResultListener listener : onAccountInfoRemouteResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    } else {
                        for (OnAccountInfoResultListener listener : onAccountInfoResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    }
                    break;
                case MSG_GETTOKENINFO_SUCCESS:

                    // For an external app only username, openid and opentoken are set. Because the
                    // map is reused, keys such as phonenum, email or sk from an earlier full
                    // remote result are still present in this payload.
                    if (mRemoute) {
                        if(forOutsideApp){
                            forOutsideApp = false;
                            accountInfoRemoteHashMap.put(KEY_USERNAME, mName);
                            accountInfoRemoteHashMap.put(KEY_OPENID, mOpenid);
                            accountInfoRemoteHashMap.put("opentoken", mOpentoken);
                        }else {
                            accountInfoRemoteHashMap.put(KEY_USERNAME, mName);
                            accountInfoRemoteHashMap.put(KEY_OPENID, mOpenid);
                            accountInfoRemoteHashMap.put(PARAM_VIVO_TOKEN, mToken);
                            accountInfoRemoteHashMap.put(KEY_PHONE_NUM, mPhoneName);
                            accountInfoRemoteHashMap.put(KEY_EMAIL, mEmail);
                            accountInfoRemoteHashMap.put(KEY_SK, mSk);
                        }
                        VALog.i(TAG, "-------bindAidlService() enter--------");

                        for (OnAccountInfoRemouteResultListener listener : onAccountInfoRemouteResultListeners) {
                            listener.onAccountInfoResult(jsonEnclose(accountInfoRemoteHashMap).toString());
                        }
                    } else {
                        // Builds the answer from the requested keys: username from the account
                        // name, vivotoken from mToken, everything else from user data just written
                        // by the responder. For example, keys {"username","openid"} give
                        // {"username":name,"openid":stored openid}.
                        for (String k : mParams) {
                            if (k.equals(KEY_USERNAME)) {
                                accountInfoHashMap.put(k, getUserName());
                            } else if (k.equals(PARAM_VIVO_TOKEN)) {
                                accountInfoHashMap.put(k, mToken);
                            } else {
                                accountInfoHashMap.put(k, getAccountInfo(k));
                            }
                        }
                        for (OnAccountInfoResultListener listener : onAccountInfoResultListeners) {
                            listener.onAccountInfoResult(jsonEnclose(accountInfoHashMap).toString());
                        }
                    }
                    break;
                case MSG_GETTOKENINFO_FAILD:

                    if (mRemoute) {
                        forOutsideApp = false;
                        for (OnAccountInfoRemouteResultListener listener : onAccountInfoRemouteResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    } else {
                        for (OnAccountInfoResultListener listener : onAccountInfoResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    }

                    break;
                case 400:
                    if (onPasswordInfoVerifyListeners != null && onPasswordInfoVerifyListeners.size() > 0) {
                        onPasswordInfoVerifyListeners.get(onPasswordInfoVerifyListeners.size() - 1)
                                .onPasswordInfoVerifyResult(result);
                    }
                    break;
                // Code 13 goes to the last password listener, the last retrieved-info listener,
                // and all account-info listeners of the current mode.
                case 13:
                    if (onPasswordInfoVerifyListeners != null && onPasswordInfoVerifyListeners.size() > 0) {
                        onPasswordInfoVerifyListeners.get(onPasswordInfoVerifyListeners.size() - 1)
                                .onPasswordInfoVerifyResult(result);
                    }
                    if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                        onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1)
                                .onRetrievedInfoResult(result);
                    }
                    if (!mRemoute) {
                        for (OnAccountInfoResultListener listener : onAccountInfoResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    } else {
                        forOutsideApp = false;
                        for (OnAccountInfoRemouteResultListener listener : onAccountInfoRemouteResultListeners) {
                            listener.onAccountInfoResult(result);
                        }
                    }
                    break;
                case 41:
                    // arg1 from sendNoUuidMessage decides which single listener gets the no-uuid
                    // error.
                    if (msg.arg1 == 1) {
                        if (onRetrievedInfoListeners != null && onRetrievedInfoListeners.size() > 0) {
                            onRetrievedInfoListeners.get(onRetrievedInfoListeners.size() - 1)
                                    .onRetrievedInfoResult(result);
                        }
                    } else if (onPasswordInfoVerifyListeners != null && onPasswordInfoVerifyListeners.size() > 0) {
                        onPasswordInfoVerifyListeners.get(onPasswordInfoVerifyListeners.size() - 1)
                                .onPasswordInfoVerifyResult(result);
                    }
                    break;
                case 40:
                    if (onPasswordInfoVerifyListeners != null && onPasswordInfoVerifyListeners.size() > 0) {
                        onPasswordInfoVerifyListeners.get(onPasswordInfoVerifyListeners.size() - 1)
                                .onPasswordInfoVerifyResult(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adds without a duplicate check; a listener added twice gets each remote result twice.
     */
    public void registeonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        if (listener != null) {
            onAccountInfoRemouteResultListeners.add(listener);
        }
    }

    /**
     * Also tries to unbind, which happens only once the password and account-change lists are
     * empty; remote listeners never keep the binding alive.
     */
    public void unRegistonAccountInfoRemouteResultListeners(OnAccountInfoRemouteResultListener listener) {
        if (listener != null) {
            onAccountInfoRemouteResultListeners.remove(listener);
        }

        unbindService();
        mActivity = null;
    }

    public void registeonAccountInfoResultListeners(OnAccountInfoResultListener listener) {
        if (listener != null) {
            onAccountInfoResultListeners.add(listener);
        }
    }

    /**
     * Clears mActivity but leaves the service binding as it is.
     */
    public void unRegistonAccountInfoResultListeners(OnAccountInfoResultListener listener) {
        if (listener != null) {
            onAccountInfoResultListeners.remove(listener);
        }

        mActivity = null;
    }

    /**
     * Binds on every call (and starts the service below Android 8) before adding the listener, so
     * the binding exists even when listener is null.
     */
    public void registeOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        bindService(intent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mContext.startService(intent);
        }
        mIsBind = true;
        if (listener != null) {
            if (!OnAccountsChangeListeners.contains(listener)) {
                OnAccountsChangeListeners.add(listener);
            }
        }
    }

    /**
     * The unbind happens only once both the password and account-change lists are empty.
     */
    public void unRegistOnAccountsChangeListeners(OnAccountsChangeListener listener) {
        if (listener != null) {
            OnAccountsChangeListeners.remove(listener);
        }

        unbindService();
    }

    /**
     * With showDialog a non-null activity is required. Logged-out callers get no callback. The
     * one-shot flag makes the service's answer start a remote token check, whose result goes to
     * the remote listeners.
     */
    public void getAccountInfoRemote(boolean showDialog, Activity activity, String signKey) {
        this.showDialog = showDialog;
        if (showDialog) {
            if (activity == null) {
                return;
            }
            mActivity = activity;
        }
        if (!isLogin()) {
            return;
        }
        isOnAccountInfoResult = true;
        VALog.i(TAG, "getAccountInfoRemote" + mIsBind);
        mSignKey = signKey;
        mRemoute = true;
        startRemoteService(signKey);
    }

    /**
     * The version check comes first: below 24 every remote listener gets stat -4 and nothing is
     * bound. Otherwise it follows getAccountInfoRemote, with forOutsideApp narrowing the success
     * payload.
     */
    public void getAccountInfoForExternalApp(boolean showDialog, Activity activity, String signKey) {
        VALog.i(TAG, "getAccountInfoForExternalApp" + mIsBind);
        this.showDialog = showDialog;
        if (getVersion(mContext) < 24) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("stat", -4);
                object.put("msg", "版本不支持");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (OnAccountInfoRemouteResultListener listener : onAccountInfoRemouteResultListeners) {
                listener.onAccountInfoResult(object.toString());
            }

            return;
        }

        if (showDialog) {
            if (activity == null) {
                return;
            }
            mActivity = activity;
        }
        if (!isLogin()) {
            return;
        }
        isOnAccountInfoResult = true;
        VALog.i(TAG, "getAccountInfoRemote" + mIsBind);
        mRemoute = true;
        forOutsideApp = true;
        startRemoteService(signKey);
    }

    /**
     * Builds a service intent carrying the sign key and the caller's package. If a live proxy
     * remains after the unbind attempt, the intent and callback are sent again after 100 ms;
     * otherwise a new bind runs and onServiceConnected does the same. mIsBind is set either way.
     */
    private void startRemoteService(String signKey) {
        mSignKey = signKey;
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("aidlService", "accountinforemote");
        intent.putExtra("signKey", signKey);
        intent.putExtra("PackageName", mContext.getPackageName());
        // If this unbind succeeds it clears mIsBind, so the check below takes the bind path
        // instead of reusing the old proxy.
        unbindService();
        mIntent = intent;
        if (mIsBind && connectService != null) {
            if (mHandler == null) {
                mHandler = new Handler(mContext.getMainLooper());
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIntent(mIntent);
                    registerCallback();
                }
            }, 100);
        } else {
            bindService(intent);
        }
        mIsBind = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (mHandler == null) {
                mHandler = new Handler(mContext.getMainLooper());
            }
            // Below Android 8 the service is also started 500 ms later with a plain intent that
            // carries no sign key or package; a failure there is only logged.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent("com.evmerel.account.aidlService");
                        intent.setPackage("com.evmerel.account");
                        intent.putExtra("aidlService", "accountinforemote");
                        mContext.startService(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
            VALog.i(TAG, "getAccountInfoRemotemIsBind" + mIsBind);
        }
    }

    /**
     * Records the intent for later updateIntent calls; BIND_AUTO_CREATE creates the service if it
     * is not running. The boolean is the platform's bind result.
     */
    private boolean bindService(Intent intent) {
        mIntent = intent;
        return mContext.bindService(intent, mserviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only from Android 8 is the intent handed over through AIDL; below that the service gets it
     * from the bind and start calls. A remote failure is logged and the call returns normally.
     */
    private void updateIntent(Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
                mIntent = intent;
                if (connectService != null) {
                    connectService.updateIntent(mIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the caller's package, the current mSignKey and mCallBack with the service; if this
     * throws, no callback results ever arrive for the request.
     */
    private void registerCallback() {
        try {
            if (connectService != null) {
                connectService.registerCallBack(mContext.getPackageName(), mSignKey, mCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two callers cannot both unbind the same connection. The binding is kept
     * while any password or account-change listener remains, and a failed unbind is only logged.
     */
    private synchronized void unbindService() {
        VALog.d(TAG, "unbindService");
        try {
            if (mIsBind && onPasswordInfoVerifyListeners.size() == 0 && OnAccountsChangeListeners.size() == 0) {
                VALog.d(TAG, "unbindService to do");
                mContext.unbindService(mserviceConnection);
                mIntent = null;
                mIsBind = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a local token check for the given keys. With showDialog a non-null activity is
     * required; logged-out callers get no callback.
     */
    public void getAccountInfoForResult(boolean showDialog, Activity activity,
                                        String... keyParams) {
        mParams = keyParams;
        this.showDialog = showDialog;
        if (showDialog) {
            if (activity == null) {
                return;
            }
            mActivity = activity;
        }

        // For this one calling package the original endpoint is replaced on the singleton for the
        // rest of the process; gettokenvalidInfo and the responders both read the field, so they
        // stay consistent.
        if (mContext != null && mContext.getPackageName().equals("com.evmerel.cloud")) {
            ACCOUNT_GETTOKEN_URL_ORGINAL = ACCOUNT_GETTOKEN_URL_ORGINAL_INVALED;
        }

        if (isLogin() && mParams != null && mParams.length >= 0) {
            // Local mode makes the responder write the profile back to user data and makes the UI
            // handler answer from mParams.
            mRemoute = false;
            doInBackground(MSG_CHECK_TOKEN_VALID_INFO);
        }

    }

    /**
     * Ignores null and already registered listeners.
     */
    public void registerOnOpentokenResultListener(OnOpentokenResultListener listener) {
        if (listener != null && !mOnOpentokenResultListeners.contains(listener)) {
            mOnOpentokenResultListeners.add(listener);
        }
    }

    public void unRegisterOnOpentokenResultListener(OnOpentokenResultListener listener) {
        if (listener != null) {
            mOnOpentokenResultListeners.remove(listener);
        }
    }

    /**
     * showDialog controls whether an invalid-token answer opens the verification screen;
     * logged-out callers get no callback.
     */
    public void getAccountInfoForOpentoken(boolean showDialog, Activity activity) {
        this.showDialog = showDialog;
        if (showDialog) {
            if (activity == null) {
                return;
            }
            mActivity = activity;
        }

        if (!isLogin()) {
            return;
        }

        doInBackground(MSG_GET_OPENTOKEN);
    }

    /**
     * Only forgets the listener; the service binding is left as it is.
     */
    public void unRegisterOnAccountDataListener() {
        mAccountDataListener = null;
    }

    /**
     * Sends getSignKey() as the sign key. Because isOnAccountInfoResult is not set here, the
     * service's answer goes to this listener unless a remote info request is still pending.
     */
    public void getAccountData(OnAccountDataListener listener) {
        mAccountDataListener = listener;
        startRemoteService(getSignKey());
    }

    // Returns the account's region code; "" when the account app's version is below 5000.
    public String getAccountRegionCode() {
        // When the version is at least 5000 but the user data has no regionCode, or there is no
        // account, the result is null rather than "".
        VALog.i(TAG, "-----getAccountRegionCode() enter------");
        String code = "";
        if (getVersion(mContext) >= 5000) {
            code = getAccountInfo("regionCode");
        }
        VALog.d(TAG, "regioncode:" + code);
        return code;
    }
}
