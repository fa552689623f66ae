/*
 * Account-mode BaseSdk implementation, which SdkManager.createManager returns for any code other
 * than 0.
 */
package com.vivo.vs.core.sdkmanager;

import android.app.Activity;

import java.util.HashMap;

/**
 * 账户模式的SDK
 *
 */
public class AccountSdk implements BaseSdk{
    
	@Override
	public void initSDK(String appID) {
	}
	/**
	 * 登录
	 */
	@Override
	public void login(Activity activity, SdkLoginListener listener,String... args) {
		// login needs at least two varargs entries, because indexing args[0] and args[1] throws
		// ArrayIndexOutOfBoundsException when fewer are passed.
		String first = args[0];
		String second = args[1];
	}

	@Override
	public void getUserInfo(Activity activity, String openid, String token,
			UserInfoListener listener) {
		
	}
	/**
	 * 校验authToken
	 */
	@Override
	public void checkAuthToken(String token, String openid,
			CheckAuthTokenListener listener) {

	}
	
	/**
	 * pay 支付
	 */
	@Override
	public void pay(Activity activity, String resultKey, 
			SdkPayListener listener,
			HashMap<String, String>... args) {

	}
	/**
	 * 获取实名认证的信息
	 */
	@Override
	public void verifiedInfo(Activity activity,
			VerifiedInfoListener mVerifiedInfoListener) {

	}
	
	
	/**
	 * 退出游戏SDK
	 */
	@Override
	public void exit(Activity activity, SdkExitListener mSdkExitListener) {
	}
	
	@Override
	public void reportUserGameInfo(ReportGameInfoListener mReportGameInfoListener,
			HashMap<String, String>... args) {

	}
}
