/*
 * BaseSdk implementation that SdkManager creates for code 0. This is the code its field
 * initializer and getManager both request, so it is the SDK the shared SdkManager normally hands
 * out. Its methods take the same parameters as AccountSdk's.
 */
package com.vivo.vs.core.sdkmanager;

import android.app.Activity;

import java.util.HashMap;

/**
 * vivo SDK
 * 
 */
public class VivoSdk implements BaseSdk{
	
	@Override
	public void initSDK(String appID) {
	}

	@Override
	public void login(Activity activity, SdkLoginListener listener,String... args) {
		
	}
	
	/**
	 * 获取用户信息
	 */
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

	@Override
	public void exit(Activity activity, SdkExitListener mSdkExitListener) {

	}
	@Override
	public void reportUserGameInfo(ReportGameInfoListener mReportGameInfoListener,
			HashMap<String, String>... args) {

	}
}
