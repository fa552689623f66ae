/*
 * Defines one contract for the third-party platform SDK, covering initialization, login, user
 * lookup, token check, payment, real-name verification, exit and game-info reporting. No method
 * returns a value: results are reported through the nested listener interfaces, each with a
 * success and a failure callback, so callers pass a listener instead. SdkManager chooses which
 * implementation is used.
 */
package com.vivo.vs.core.sdkmanager;

import android.app.Activity;

import java.util.HashMap;

/**
 * 负责处理第三方SDK的业务代码
 * 
 */
public interface BaseSdk {
	
	/** 
	 * 初始化Sdk
	 */
	public void initSDK(String initStr);

	/**
	 * 登录
	 */
	public void login(Activity activity, SdkLoginListener listener, String... info);

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(Activity activity, String authToken, String userId, UserInfoListener listener);

	/**
	 * 校验授权码
	 */
	public void checkAuthToken(String authToken, String userId, 
			CheckAuthTokenListener listener);
	
	
	/**
	 * 退出游戏SDK
	 */
	public void exit(Activity activity,SdkExitListener mSdkExitListener);
	
	/**
	 * pay 支付
	 */
	public void pay(Activity activity, String resultKey,SdkPayListener listener,
			HashMap<String, String>... args);
	
	/**
	 * 获取实名认证的信息
	 */
	public void verifiedInfo(Activity activity,VerifiedInfoListener listener);
	/**
	 * 上报用户游戏信息
	 */
	public void reportUserGameInfo(ReportGameInfoListener listener , HashMap<String, String>... args);
	
	/**
	 * A successful login delivers its details as varargs strings, while a failed one gets a single
	 * message.
	 */
	public interface SdkLoginListener{
		public void loginSuccess(String... info);
		public void loginFailed(String msg);
	}

	public interface UserInfoListener{
		void onUserInfoFailed(String msg);
		void onUserInfoSuccess(String userInfo);
	}

	public interface CheckAuthTokenListener{
		void onCheckAuthTokenFailed(String msg);
		void onCheckAuthTokenSuccess(String ckeckInfo);
	}
	
	/**
	 * The payment and exit listeners follow the same shape as login: varargs strings on success
	 * and one message on failure.
	 */
	public interface SdkPayListener{
		public void paySuccess(String... info);
		public void payFailed(String msg);
	}
	
	public interface SdkExitListener{
		public void exitSuccess(String... info);
		public void exitFailed(String msg);
	}
	
	/**
	 * The verification, user-info, token-check and reporting listeners each pass a single string
	 * on both success and failure.
	 */
	public interface VerifiedInfoListener{
		void onVerifiedInfoFailed(String msg);
		void onVerifiedInfoSucces(String verifiedInfo);
	}
	
	public interface ReportGameInfoListener{
		void onReportGameInfoSuccess(String info);
		void onReportGameInfoFailed(String msg);
	}
	
}
