/*
 * Logs the user in through the account SDK, then trades the SDK's open id and token for the app's
 * own login data. When no SDK account exists, login opens the SDK's interactive login. When an
 * account exists, login runs AccountLoginTask, which registers accountInfoListener, asks for
 * account info and waits on loginLatch for up to 10 seconds. The listener calls exchangeUserInfo,
 * and its server callback stores the LoginBean, connects the socket and finishes. Failures from
 * the listener, the server or the task end in finishLoginFailure. loginInProgress blocks
 * overlapping attempts and drops stale callbacks.
 */
package com.vivo.vs.core.unite.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnAccountInfoResultListener;
import com.vivo.ic.VLog;
import com.vivo.hybrid.game.cardsdk.JsonParserUtils;
import com.vivo.vs.core.R;
import com.vivo.vs.core.apiservice.im.IMServiceFactory;
import com.vivo.vs.core.base.BaseApplication;
import com.vivo.vs.core.bean.LoginBean;
import com.vivo.vs.core.bean.cache.UserInfoCache;
import com.vivo.vs.core.bean.requestbean.RequestLogin;
import com.vivo.vs.core.net.NetWork;
import com.vivo.vs.core.net.utils.CoreRequestUrls;
import com.vivo.vs.core.observer.oftengameupdate.OftenGameUpdateDL;
import com.vivo.vs.core.socket.SocketManager;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.CorePreferencesManager;
import com.vivo.vs.core.utils.GlobalConfig;
import com.vivo.vs.core.utils.ToastUtil;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AccountSDKLoginImpl implements DialogInterface.OnCancelListener, ILoginInterface {
    /**
     * True means a login without UI: no progress dialog, no failure toast, no interactive SDK
     * login, and its negation is passed to getAccountInfoForResult.
     */
    private boolean loginInBack = true;
    /**
     * Set by the listener once the server exchange has been sent. The task returns it after
     * waiting, so true means only that the request went out, not that it succeeded.
     */
    private boolean loginSucceeded = false;
    
    /**
     * Set when an attempt starts and cleared by either finish method. It is also cleared by
     * cancellation while a dialog is showing.
     */
    private boolean loginInProgress = false;

    /**
     * Created only for a foreground login that has an activity; each finish path dismisses it and
     * sets it to null.
     */
    private CommonProgressDialog progressDialog;
    private AccountLoginTask loginTask;
    /**
     * Counted down by either finish method, so the background wait ends as soon as a result is
     * known instead of running to the timeout.
     */
    private CountDownLatch loginLatch;

    private ILoginResult loginResult;
    /**
     * Receives the SDK's account info as JSON. A missing openid or vivotoken, an attempt no longer
     * in progress, or a parse error all skip exchangeUserInfo. The finally block then sees the
     * local flag still false and reports failure.
     */
    private OnAccountInfoResultListener accountInfoListener = new OnAccountInfoResultListener() {
        @Override
        public void onAccountInfoResult(String accountInfo) {
            boolean exchangeUserInfo = false;
            try {
                JSONObject accountInfoObj = new JSONObject(accountInfo);
                String vivoToken = JsonParserUtils.getRawString("vivotoken", accountInfoObj);
                String openId = JsonParserUtils.getRawString("openid", accountInfoObj);
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(vivoToken) || !loginInProgress) {
                    return;
                }
                exchangeUserInfo(openId, vivoToken);
                exchangeUserInfo = true;
                // Only marks the hand-off; the real outcome arrives later in the network callback.
                loginSucceeded = true;

            } catch (Exception e) {
                VLog.e("AccountSDKLoginImpl", "Fail to loadAccountInfo", e);
            } finally {
                if (!exchangeUserInfo) {
                    finishLoginFailure();
                }
            }
        }
    };
    private BBKAccountManager accountManager = 
            BBKAccountManager.getInstance(BaseApplication.getInstance());

    @Override
    public void setLoginInBack(boolean loginInBack) {
        this.loginInBack = loginInBack;
    }

    @Override
    public void setLoginResult(ILoginResult loginResult) {
        this.loginResult = loginResult;
    }

    @Override
    public void login(Context context) {
        // A user who is already logged in locally gets no action and no result callback.
        if (UserInfoCache.getInstance().isHaveUserInfo()) {
            return;
        }
        // A non-activity context, such as the application, falls back to an activity taken from
        // ActivityStack when the stack is not empty.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null && ActivityStack.size() > 0) {
            activity = ActivityStack.takeInstance();
        }

        // Without an SDK account, only a foreground call with an activity may open the SDK login;
        // other calls return with no callback. LoginHelper's account-update listener calls login
        // again once the SDK reports an account.
        if (!accountManager.isLogin()) {
            if (activity == null || loginInBack) {
                VLog.w("AccountSDKLoginImpl", "Activity must be nonnull and isBack must be false");
                return;
            }
            accountManager.accountLogin(BaseApplication.getInstance().getPackageName(), 
                    "vs_game", "2", activity);

        } else {
            // An existing account goes ahead for a background login, or for a foreground login
            // that has an activity. A foreground call without an activity returns silently.
            if (loginInBack || activity != null) {
                // A dialog from an earlier call is dismissed before a new one may be shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (!loginInBack && activity != null) {
                    progressDialog = new CommonProgressDialog(activity);
                    progressDialog.setOnCancelListener(this);
                    progressDialog.setMessage(
                            BaseApplication.getInstance().getString(R.string.vs_login_in));
                    progressDialog.show();
                }
            } else {
                return;
            }

            // Only one attempt runs at a time; a second call during it gets no callback of its
            // own.
            if (loginInProgress) {
                return;
            }

            loginInProgress = true;
            loginSucceeded = false;

            // 在上次的连接线程不为空的情况下，如果还存在并没有停止 则停止并且新建一个线程
            if ((loginTask != null) && (loginTask.isCancelled() == false)) {
                loginTask.cancel(true);
            }

            // The task holds the activity weakly, so a long wait does not keep a closed activity
            // alive.
            loginTask = new AccountLoginTask(activity);
            loginTask.execute();
        }
    }

    @Override
    public void exchangeUserInfo(String openId, String vivoToken) {
        // Builds the request from the SDK's open id and token; the device id, nickname and device
        // type are fixed values.
        RequestLogin requestLogin = new RequestLogin();
        requestLogin.setDeviceId("1");
        requestLogin.setChannelAuthToken(vivoToken);
        requestLogin.setChannelNickName("");
        requestLogin.setChannelOpenId(openId);
        requestLogin.setDeviceType("android");
        NetWork.url(CoreRequestUrls.LOGIN)
               .requestData(requestLogin)
               .requestService("api.login")
               .reponseClass(LoginBean.class)
               .callBack(new NetWork.ICallBack() {

                   @Override
                   public void onRequestFinish(@NonNull Object o) {
                       LoginBean loginBean = (LoginBean) o;
                       handleLoginBean(loginBean);
                   }
            
                   public void handleLoginBean(@NonNull LoginBean loginBean) {

                       // A response that arrives after the attempt was cancelled or already
                       // finished is dropped.
                       if (!loginInProgress) {
                           return;
                       }

                       // The login info is stored first so the cache built next reflects it.
                       // finishLoginSuccess comes last, so the caller hears of success only after
                       // the socket connection and IM registration were started.
                       CorePreferencesManager.setUserLoginInfo(loginBean);
                       UserInfoCache.getInstance().initCache();
                       prepareLoginFlow();
                       VLog.d("SOCKETLOGIN", "socket connect in AccountSDKLoginImpl ");
                       SocketManager.getInstance().socketSwitchConnInfo();
                       SocketManager.getInstance().socketConnect();
                       registerImUser();
                       OftenGameUpdateDL.getInstance().notifyObserver();
                       finishLoginSuccess();
                   }

                   @Override
                    public void onRequestFail(int i, @Nullable String s) {
                       // Any request failure, whatever its code or message, is reported as a
                       // generic login failure.
                       finishLoginFailure();
                   }
               })
               .execute();
    }

    private void finishLoginSuccess() {
        // Cleared first so that late callbacks from this attempt are ignored. Then the dialog
        // closes, the waiting task is released and the caller is told.
        loginInProgress = false;
        
        if (null != progressDialog) {
            progressDialog.onDismiss();
            progressDialog = null;
        }

        if (loginLatch != null) {
            if (loginLatch.getCount() > 0) {
                loginLatch.countDown();
            }
        }

        if (loginResult != null) {
            loginResult.onLoginSucceeded();
        }
    }

    private void finishLoginFailure() {
        // Mirrors finishLoginSuccess, except that the caller receives an empty error string and a
        // toast appears only for a foreground login.
        loginInProgress = false;
        
        if (null != progressDialog) {
            progressDialog.onDismiss();
            progressDialog = null;
        }

        if (loginLatch != null) {
            if (loginLatch.getCount() > 0) {
                loginLatch.countDown();
            }
        }

        if (loginResult != null) {
            loginResult.onLoginFailed("");
        }

        if (loginInBack) {
            return;
        }

        ToastUtil.showToast(BaseApplication.getInstance()
                .getString(R.string.vs_constant_login_failed));
    }

    @Override
    public void saveLoginInfo(String message, String desc) {

    }

    @Override
    public void saveGameUID() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {//手动取消
        // Cancelling the dialog only cancels the task. Closing the dialog and resetting
        // loginInProgress happen in the task's onCancelled.
        if ((loginTask != null) && (loginTask.isCancelled() == false)) {
            loginTask.cancel(true);
        }
    }

    private void registerImUser() {
        // IM registration runs only when the accompany feature is on. Its exceptions are printed
        // and do not change the login result.
        if (GlobalConfig.getInstance().isShowAccompany()) {
            try {
                IMServiceFactory.newInstance("vim_provider_name")
                        .registerIMUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits off the main thread for the SDK's account info. Its Boolean result is loginSucceeded
     * once the wait ends.
     */
    class AccountLoginTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> activityRef;

        private AccountLoginTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return waitForAccountInfo(params);
        }

        protected Boolean waitForAccountInfo(Void[] params) {
            // A task cancelled before its wait begins cleans up and returns false without asking
            // the SDK.
            if (this.isCancelled()) {

                if (null != progressDialog) {
                    progressDialog.onDismiss();
                    progressDialog = null;
                    loginInProgress = false;
                }
                
                return false;
            }

            Activity activity = activityRef.get();
            // A new latch is made for each attempt; a finish call from the listener's path counts
            // it down and ends await early.
            loginLatch = new CountDownLatch(1);
            accountManager.registeonAccountInfoResultListeners(accountInfoListener);
            accountManager.getAccountInfoForResult(!loginInBack, activity,
                    "openid", "vivotoken");

            try {
                // Example: the SDK never answers, so after 10 seconds await returns false and
                // loginSucceeded is still false. onPostExecute then finds loginInProgress true and
                // calls finishLoginFailure.
                boolean stopWait = loginLatch.await(10L,
                        TimeUnit.SECONDS);
                // Released here too, so the latch is at zero once the wait is over, whether it
                // ended early or timed out.
                if (loginLatch != null) {
                    if (loginLatch.getCount() > 0) {
                        loginLatch.countDown();
                    }
                }

                VLog.i("AccountSDKLoginImpl", "login after register wait flag " + stopWait);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interruption, such as cancel(true) from onCancel, ends the wait the same way.
                if (loginLatch != null) {
                    if (loginLatch.getCount() > 0) {
                        loginLatch.countDown();
                    }
                }
            } finally {
                // The listener is removed whatever the wait's outcome, so this attempt stops
                // listening.
                accountManager.unRegistonAccountInfoResultListeners(accountInfoListener);
            }

            // May be true while the server has not yet answered; that answer finishes the attempt
            // itself.
            return loginSucceeded;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleLoginResult(aBoolean);
        }

        protected void handleLoginResult(Boolean aBoolean) {
            if (this.isCancelled()) {
                return;
            }

            // Only false needs handling here, because a true result is finished by the server
            // callback. A failure already finished by the listener is not reported again.
            if (!aBoolean && loginInProgress) {
                finishLoginFailure();
            }
        }

        @Override
        protected void onCancelled() {
            // When a dialog is showing, this closes it and ends the attempt so that a later login
            // call can start a new one.
            if (null != progressDialog) {
                progressDialog.onDismiss();
                progressDialog = null;
                loginInProgress = false;
            }
        }
    }
    
    /**
     * Empty; it is called in the success path before the socket connects.
     */
    private void prepareLoginFlow() {
    }
}
