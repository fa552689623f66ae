/*
 * Runs the optional-upgrade flow. checkIgnoredDays decides whether to suppress the prompt, using
 * two preference-backed policies: at most once per day, or a user-chosen number of ignored days.
 * The dialogs built here close instead of exiting the app. While a download runs, the user can
 * move it to the background; mWorkingBack then lets updateNotificationState forward state codes to
 * the shared UpgradeWorkingBack instance. After the download, an Md5Task checks the file and
 * either shows an error toast or proceeds to showDialogAfterDownload.
 */
package com.vivo.upgradelibrary.upmode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.utils.ActivityUtils;
import com.vivo.upgradelibrary.utils.PackageUtils;

public class UpgradeModeNormal extends UpgradeModeBase {
	public static final String TAG = "UpgradeModeNormal";
	public static final int mModeLevel = 1;
	/**
	 * These four keys are fixed in the constructor. They index values in
	 * mModifySharedPreferencesImpl_Upgrade that keep the ignore policy across runs.
	 */
	private final String mKeyIgnoredDays;
	private final String mKeyIgnoredByDays;
	private final String mKeyLatestUsedTime;
	private final String mKeyIgnoredStartTime;
	/**
	 * Starts at 7. It is replaced only by a non-negative stored value and is shown as the ignore
	 * count in the pre-download dialog.
	 */
	private int mIgnoreDays;
	/**
	 * Set to true only when startDownloadWorkingBack moves a running task to the background.
	 * cancelDownloadWorkingBack clears it.
	 */
	private boolean mWorkingBack = false;
	private UpgradeWorkingBack mUpgradeWorkingBackInstance = null;
	public UpgradeModeNormal(Context context,
			JsonPraserManager.AppUpdateInfo appUpdateInfo, int isSelfCheck) {
		super(context, appUpdateInfo, isSelfCheck);
		mKeyIgnoredDays = "vivo_upgrade_pref_normal_mode_ignore_days";
		mKeyIgnoredByDays = "vivo_upgrade_pref_normal_mode_ignore_by_days";
		mKeyLatestUsedTime = "vivo_upgrade_pref_normal_mode_lastest_used_time";
		mKeyIgnoredStartTime = "vivo_upgrade_pref_normal_mode_ignore_start_time";
		// default ignore period in days
		mIgnoreDays = 7;
		LogPrinter.print(TAG, "UpgradeModeNormal constructor");
	}

	/**
	 * Returns true when the prompt should be suppressed. A user-triggered check or an
	 * ensure-update never suppresses. With no positive ignoredByDays stored, it suppresses only if
	 * the last recorded use was today. Otherwise the first call records a start time and
	 * suppresses, and later calls keep suppressing until the elapsed time exceeds the window.
	 * Example: with 3 days, a call 2 days after the start returns true. A call 3 days plus 1 ms
	 * after the start exceeds 259,200,000 ms, resets, and returns false.
	 */
	@Override
	protected boolean checkIgnoredDays() {
		if (isCheckedByUser() || isEnsureUpdate()) {
			LogPrinter.print(TAG, " checkIgnoredDays", "isCheckedByUser>>",
					isCheckedByUser(),"isEnsureUpdate>>",
					isEnsureUpdate());
			return false;
		}
		
		int notifyDays = mModifySharedPreferencesImpl_Upgrade.getInt(mKeyIgnoredDays, -1);
		// A missing key yields -1, which setIgnoreDays rejects, so the default of 7 stays.
		setIgnoreDays(notifyDays);
		int ignoredByDays = mModifySharedPreferencesImpl_Upgrade.getInt(mKeyIgnoredByDays, -1);
		//if set ignore use the old checkpolicy
		if(ignoredByDays<=0){
			final boolean sameDay = checkAndRecordUsedTime();
			LogPrinter.print(TAG, "sameDay:" + sameDay);
			return sameDay;
		}
		LogPrinter.print(TAG, "isgnore days:" + ignoredByDays);
		///ignored by days
		long startTime = mModifySharedPreferencesImpl_Upgrade.getLong(mKeyIgnoredStartTime, -1);
		//first not to notify record start time
		if(startTime<=0){
			mModifySharedPreferencesImpl_Upgrade.putLong(mKeyIgnoredStartTime, System.currentTimeMillis());
			return true;
		}
		long currentTime = System.currentTimeMillis();
		// The 24L forces long arithmetic. In int, 30 days would be 2,592,000,000 ms, which
		// overflows past 2,147,483,647.
		if( currentTime-startTime>ignoredByDays*24L*3600*1000){
			LogPrinter.print(TAG, "currentTime:" , currentTime,"startTime:",startTime);
			resetIgnoredTime();
			// Recording now as the latest use means that if the per-day policy applies next, it
			// sees a use dated today.
			mModifySharedPreferencesImpl_Upgrade.putLong(mKeyLatestUsedTime, System.currentTimeMillis());
			return false;
		}
		return true;
		
	}

	/**
	 * Reads the previous timestamp, then overwrites it with now before deciding. The first call
	 * ever sees -1 and returns false. A second call on the same day returns true.
	 */
	private boolean checkAndRecordUsedTime(){
		long date = -1;
		date = mModifySharedPreferencesImpl_Upgrade.getLong(mKeyLatestUsedTime, date);
		mModifySharedPreferencesImpl_Upgrade.putLong(mKeyLatestUsedTime, System.currentTimeMillis());
		if (date <= 0) {
			return false;
		}
		return isToday(date);
	}

	public void setIgnoreDays(int ignoreDays) {
		// Negative values, such as the -1 for a missing preference, are ignored.
		if(ignoreDays>=0){
			mIgnoreDays = ignoreDays;
		}
	}

	@Override
	protected void showDialogFileAlreadyExistsAfterCheck(final String filepath) {
		LogPrinter.print(TAG, "showDialogFileAlreadyExistsAfterCheck", filepath, "exits and is right");
		VivoUpgradeDialogInfo vivoUpgradeDialogInfo = this.getDefaultVivoUpgradeDialogInfo(true);
		vivoUpgradeDialogInfo.addViewInfo(
				8,
				willBeReplaceBymDialogStringMap("本地新版本"));
		vivoUpgradeDialogInfo.addViewInfo(6,
				willBeReplaceBymDialogStringMap("本地检测到新版本"));
		vivoUpgradeDialogInfo.addViewInfo(
				5, mAppUpdateInfo.description);
		vivoUpgradeDialogInfo.addViewInfo(
				1,
				willBeReplaceBymDialogStringMap("安装"));
		vivoUpgradeDialogInfo.addViewInfo(
				3,
				willBeReplaceBymDialogStringMap("下次再说"));
		// Only the install button gets a handler here. The "下次再说" button in slot 3 has only a
		// label.
		vivoUpgradeDialogInfo.addViewListener(1,
				new BuriedPointOnClickListenerProxy(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								installApk(filepath);
							}
						}, getUpgradeModeCode(),1));

		this.showDialog(vivoUpgradeDialogInfo, true);
	}

	@Override
	protected void showDialogBeforeDownload(boolean canShowActivity) {
		LogPrinter.print(TAG, "showDialogBeforeDownload start");
		VivoUpgradeDialogInfo vivoUpgradeDialogInfo = this.getDefaultVivoUpgradeDialogInfo(true);
		vivoUpgradeDialogInfo.addViewInfo(
				5, mAppUpdateInfo.description);
		// The ignore-days count is offered only for automatic checks, which matches
		// checkIgnoredDays never suppressing user or ensure-update checks.
		if(!isCheckedByUser() && !isEnsureUpdate()){
			LogPrinter.print(TAG, " showDialogBeforeDownload", "isCheckedByUser false");
			vivoUpgradeDialogInfo.addViewInfo(
					7, Integer.toString(mIgnoreDays));
		}
		vivoUpgradeDialogInfo.addViewInfo(
				1,
				this.getDownloadTipString(willBeReplaceBymDialogStringMap("立即更新")));
		vivoUpgradeDialogInfo.addViewInfo(
				3,
				willBeReplaceBymDialogStringMap("忽略本次"));
		this.tryAddVFunGuide(vivoUpgradeDialogInfo);
		this.showDialog(vivoUpgradeDialogInfo, true);
	}

	@Override
	public void onDownloadTaskPrepare() {
		LogPrinter.print(TAG, "onDownloadTaskPrepare");
		prepareDialog(0, true);
	}

	/**
	 * 下载对话框初始化
	 */
	public void prepareDialog(int progress, boolean canShowActivity) {
		// progress is written as a decimal string, for example 45 becomes "45".
		// isSupportBackDownloading chooses between two buttons (background plus cancel) and a
		// single cancel in slot 2.
		LogPrinter.print(TAG, "prepareDialog");
		VivoUpgradeDialogInfo vivoUpgradeDialogInfo = this.getDefaultVivoUpgradeDialogInfo();
		vivoUpgradeDialogInfo.addViewInfo(
				5, mAppUpdateInfo.description);
		vivoUpgradeDialogInfo.addViewInfo(10, ""
				+ progress);
		if (isSupportBackDownloading()) {
			vivoUpgradeDialogInfo.addViewInfo(1,
					willBeReplaceBymDialogStringMap("后台下载"));
			vivoUpgradeDialogInfo.addViewListener(1,
					new BuriedPointOnClickListenerProxy(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogPrinter.print(TAG,
											"prepareDialog LEFT_OK clicked");
									// The dialog is closed before going to the background.
									// startDownloadWorkingBack itself calls prepareDialog again
									// with canShowActivity false.
									closeDialog();
									startDownloadWorkingBack();
								}
							}, getUpgradeModeCode(),1));
			vivoUpgradeDialogInfo.addViewInfo(
					3,
					willBeReplaceBymDialogStringMap("取消下载"));
			vivoUpgradeDialogInfo.addViewListener(
					3,
					new BuriedPointOnClickListenerProxy(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogPrinter.print(TAG,
											"prepareDialog RIGHT_CANCEL clicked");
									cancleDownload();
									closeDialog();
								}
							},getUpgradeModeCode(), 3));
		} else {
			vivoUpgradeDialogInfo.addViewInfo(2,
					willBeReplaceBymDialogStringMap("取消下载"));
			vivoUpgradeDialogInfo.addViewListener(2,
					new BuriedPointOnClickListenerProxy(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogPrinter.print(TAG,
											"prepareDialog MIDDLE_CANCEL clicked");
									cancleDownload();
									closeDialog();
								}
							}, getUpgradeModeCode(),2));
		}
		this.showDialog(vivoUpgradeDialogInfo, canShowActivity);
	}

	@Override
	public void onDownloadTaskNetWorkFailed(int errorCode) {
		LogPrinter.print(TAG, "onDownloadTaskNetWorkFailed", "download net failed");
		// 下载途中网络异常
		 Activity currentActivity = ActivityUtils.getVisibleActivity();
		 LogPrinter
		 .print(TAG, "onDownloadTaskNetWorkFailed", "onDownloadTaskNetWorkFailed activity:",
		 currentActivity);
		 // An activity dialog is allowed if any activity is visible or the activity dialog is
		 // already active; otherwise false is passed.
		 if(currentActivity!=null||(VivoUpgradeActivityDialog.isActive())){
		 showDownloadTaskNetWorkFailedDialog(true);
		 }else{
		 showDownloadTaskNetWorkFailedDialog(false);
		 }
	}
	@Override
	public void onDownloadTaskCanceled() {
		LogPrinter.print(TAG, "onDownloadTaskCanceled", "download canceled");
		closeDialog();
	}

	@Override
	public void onDownloadTaskLowDisk(long downloadSize) {
		super.onDownloadTaskLowDisk(downloadSize);
		// Unlike the forced mode, this passes true, which this override uses as canShowActivity.
		showDialogBeforeDownload(true);
	}
	
	
	/**
	 * 对下载好的apk执行校验操作
	 */
	@Override
	protected void doCheckAfterDownload(String downloadingFilepath) {
		// 执行MD5操作
		Md5Task md5Task = new Md5Task(
				Md5Task.Mode.CHECK_MD5);
		// An empty MD5 result is treated as a failed check: the notification gets 2100, the dialog
		// closes, and a toast appears. A non-empty result sends 2200 and opens the post-download
		// dialog.
		md5Task.setOnMd5TaskListener(new Md5Task.OnMd5TaskListener() {

			@Override
			public void onMd5TaskCalculateOver(final String resultMd5) {
				if (TextUtils.isEmpty(resultMd5)) {
					// 下载文件异常
					LogPrinter.print(TAG, "doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 wrong");
					updateNotificationState(2100);
					closeDialog();
					// 提示下载文件校验错误
					VivoUpgradeActivityDialog.showToast(
							mContext,
							"vivo_upgrade_download_file_check_error");
					return ;
				}
				updateNotificationState(2200);
				showDialogAfterDownload(resultMd5);
				LogPrinter.print(TAG, "doCheckAfterDownload", "onMd5TaskCheckOver", "download file md5 right");
			}
		});

		// 执行md5校验
		String md5Str = null;
		// The patch hash is passed as its decimal string only when patch properties exist;
		// otherwise null is passed.
		if(mAppUpdateInfo.patchProperties!=null){
			md5Str =Long.toString( mAppUpdateInfo.patchProperties.patchMd5Hash);
		}
		// The task receives the downloaded file, the expected MD5, the patch hash string, and the
		// installed app's APK path.
		md5Task.executeParallel(
				downloadingFilepath,
				mAppUpdateInfo.md5, md5Str,
				mCurrentPackageInfo.applicationInfo.sourceDir);
	}
	@Override
	protected boolean installApk(String filePath) {
		LogPrinter.print(TAG, "installApk:" ,filePath);
		super.installApk(filePath);
		updateNotificationState(3000);
		// Unlike the forced mode, the installer's own result is returned, and the app keeps
		// running.
		return PackageUtils.installNormal(mContext, filePath);
	}
	@Override
	public void startDownloadWorkingBack() {
		LogPrinter.print(TAG, "startDownloadWorkingBack");
		// When the default notifier is in use, its app name is refreshed before any background
		// notification is posted.
		NotifyDealer notifyDealerTemp = UpgrageModleHelper.getInstance()
				.getNotifyDealer();// 是否使用户自己定义的通知方案
		if (notifyDealerTemp instanceof DefaultNotifyDealer) {
			((DefaultNotifyDealer) notifyDealerTemp).updateAppName();
		}

		// Only a running task is moved to the background. The progress is mCurrentProgress times
		// 100, truncated by the cast, so 0.456 gives 45.
		if (downloadTaskIsRunning()) {
			LogPrinter.print(TAG, "startDownloadWorkingBack", "downloadTaskIsRunning true");
			mWorkingBack = true;
			getWorkingBackInstance().OnDownloadTaskWorkingBack((int) (mCurrentProgress * 100));
			mDownloadTask.setWorkBackground(true, getWorkingBackInstance());
		}
		// This runs even when no task is running, re-showing the progress dialog with
		// canShowActivity false.
		prepareDialog((int) (mCurrentProgress * 100), false);
	}

	public void cancelDownloadWorkingBack() {
		if (downloadTaskIsRunning()) {
			mWorkingBack = false;
			mDownloadTask.setWorkBackground(false, null);
		}
	}

	private void updateNotificationState(int state) {
		// State codes are dropped unless the download was moved to the background.
		if(!mWorkingBack){
			return;
		}
		getWorkingBackInstance().OnDownloadTaskWorkingBack(state);
	}

	private UpgradeWorkingBack getWorkingBackInstance() {
		// Created on first use and cached, so every later call reuses the same UpgradeWorkingBack.
		if (mUpgradeWorkingBackInstance == null) {
			mUpgradeWorkingBackInstance = UpgradeWorkingBack
					.getInstance(mContext);
		}
		return mUpgradeWorkingBackInstance;
	}
	
	/**
	 * 判断date时间是否在今天
	 */
	public boolean isToday(final long date) {
		// Compares calendar year, month, and day of the date and of now, not elapsed time. So
		// 23:59 yesterday against 00:01 today gives false even though they are two minutes apart.
		Time t = new Time();
		t.set(date);
		final int year = t.year;
		final int month = t.month;
		final int monthDay = t.monthDay;

		t.set(System.currentTimeMillis());
		if (year == t.year && month == t.month && monthDay == t.monthDay) {
			return true;
		}
		return false;
	}


	@Override
	protected int getUpgradeModeCode() {
		return mModeLevel;
	}
}
