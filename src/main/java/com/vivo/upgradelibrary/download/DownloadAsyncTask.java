/*
 * Downloads one APK on an AsyncTask set up through the nested Builder, and reports progress and
 * the final outcome to an OnDownloadTaskListener or, when the upgrade dialog is inactive or no
 * listener is set, to a working-background listener as integer codes. A task must be started from
 * the main thread through executeParallel or executeSerial. These record the update info's durl in
 * a static map, so hasTaskRunning can answer for that URL, and onPostExecute or onCancelled
 * removes the entry again. In the background the task first publishes any fraction already saved,
 * then runs MiniDownloadRunnable and retries only on NET_FAILED. A per-attempt callback rechecks
 * free storage and throttles publishProgress. The static sDownloadOver and sCurrentProgress are
 * shared by all instances: each constructor clears the over flag, handleAfterDownload sets it, and
 * releaseReferences resets the progress.
 */
package com.vivo.upgradelibrary.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeModleConfig;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.network.JsonPraserManager;
import com.vivo.upgradelibrary.upmode.VivoUpgradeActivityDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DownloadAsyncTask this class provide API to notify upper level for current status of download task
 */
public class DownloadAsyncTask extends AsyncTask<Void, Float, DownloadTaskState> {
  private static final String TAG = "DownloadAsyncTask";

  /**
   * Keyed by the update info's durl; the value is the id of the main thread that started the task,
   * and only whether a key is present is ever read.
   */
  private static final Map<String, Integer> sThreadMaps = new ConcurrentHashMap<String, Integer>();

  /**
   * Starts true, is set false by every constructor and true by handleAfterDownload, so with
   * several instances the last writer decides.
   */
  public static AtomicBoolean sDownloadOver = new AtomicBoolean(true);
  /**
   * Fraction from 0 to 1, written on the main thread in onProgressUpdate and set back to 0 by
   * releaseReferences.
   */
  public static float sCurrentProgress = 0f;

  /**
   * Attempt counter for the retry loop in tryToDownload, reset to 0 at the start of each call.
   */
  private int mNetCurTurn = 0;
  private int mConnectTimeOut = 0;

  private Context mContext;
  private JsonPraserManager.AppUpdateInfo mAppUpdateInfo;
  private String mDownloadUrl;
  private long mSize;
  /**
   * Target number of progress notifications over the whole file; computeNotifyBytes turns it into
   * a byte step.
   */
  private int mNotifyUpdateTimes;
  /**
   * Smallest byte step between progress notifications, also used as the step when the total size
   * is not positive.
   */
  private int mSizeDownload;
  /**
   * Bytes received between two free-storage checks in the progress callback.
   */
  private int mSizeCheck;
  private String mApkDir;
  Executor mDefaultExecutor;
  private int mNetTryTimes;
  /**
   * Block size from the first StatFs created; stays 0 until getStatFs first runs.
   */
  private int mBlockSize = 0;
  private StatFs mStatFs = null;

  private OnDownloadTaskListener mDownloadTaskListener;

  public static class Builder {
    private Context mContext;
    private JsonPraserManager.AppUpdateInfo mAppUpdateInfo;
    private String mDownloadUrl = null;
    /**
     * Defaults: 500 notifications, a 2048-byte minimum step, a 1048576-byte storage check step, 3
     * attempts and a 6000 ms connect timeout.
     */
    private int mNotifyUpdateTimes = 500;
    private int mSizeDownload = 2048;
    private int mSizeCheck = 1048576;
    private String mApkDir;
    Executor mDefaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    private int mNetTryTimes = 3;
    private int mConnectTimeOut = 6000;

    private OnDownloadTaskListener mDownloadTaskListener = null;
    private boolean mWorkBackground = false;

    /**
     * getInstance() is called before the static DOWNLOAD_FILE_PATH is read; setApkPath can replace
     * that directory only with a non-empty value.
     */
    public Builder(Context context, String mDownloadUrl, JsonPraserManager.AppUpdateInfo appUpdateInfo) {
      UpgradeModleConfig.getInstance();
      mApkDir = UpgradeModleConfig.DOWNLOAD_FILE_PATH;
      mContext = context;
      this.mDownloadUrl = mDownloadUrl;
      this.mAppUpdateInfo = appUpdateInfo;
    }

    /**
     * Accepts any value; zero or less makes computeNotifyBytes return twice the file size, so only
     * the write that reaches the full size publishes progress.
     */
    public Builder setNotifyUpdateTimes(int notifyUpdateTimes) {
      this.mNotifyUpdateTimes = notifyUpdateTimes;
      return this;
    }

    /**
     * This setter and the following ones ignore out-of-range input (zero, negative, empty or null)
     * and keep the current value.
     */
    public Builder setSizeDownload(int sizeDownload) {
      if (sizeDownload > 0) {
        mSizeDownload = sizeDownload;
      }
      return this;
    }

    public Builder setSizeCheck(int sizeCheck) {
      if (sizeCheck > 0) {
        mSizeCheck = sizeCheck;
      }
      return this;
    }

    public Builder setApkPath(String strApkDir) {
      if (!TextUtils.isEmpty(strApkDir)) {
        mApkDir = strApkDir;
      }
      return this;
    }

    public Builder setDefaultExecutor(Executor defaultExecutor) {
      if (defaultExecutor != null) {
        mDefaultExecutor = defaultExecutor;
      }
      return this;
    }

    public Builder setNetTryTimes(int netTryTime) {
      if (netTryTime >= 1) {
        mNetTryTimes = netTryTime;
      }
      return this;
    }

    public Builder setConnectTimeOutMs(int connectTimeOutMs) {
      if (connectTimeOutMs >= 1) {
        mConnectTimeOut = connectTimeOutMs;
      }
      return this;
    }

    public Builder setDownloadTaskListener(OnDownloadTaskListener downloadTaskListener) {
      this.mDownloadTaskListener = downloadTaskListener;
      return this;
    }

    public Builder setWorkBack(boolean working) {
      this.mWorkBackground = working;
      return this;
    }

    public DownloadAsyncTask build() {
      return new DownloadAsyncTask(this);
    }
  }

  /**
   * The size is read from the builder's update info, so that info must be non-null. Calling
   * resetDownloadOver here marks a download as unfinished as soon as a task is built, before it is
   * started.
   */
  private DownloadAsyncTask(Builder builder) {
    mContext = builder.mContext;
    mAppUpdateInfo = builder.mAppUpdateInfo;
    mDownloadUrl = builder.mDownloadUrl;
    mSize = builder.mAppUpdateInfo.size;
    mNotifyUpdateTimes = builder.mNotifyUpdateTimes;
    mSizeDownload = builder.mSizeDownload;
    mSizeCheck = builder.mSizeCheck;
    mApkDir = builder.mApkDir;
    mDefaultExecutor = builder.mDefaultExecutor;
    mNetTryTimes = builder.mNetTryTimes;
    mDownloadTaskListener = builder.mDownloadTaskListener;
    mConnectTimeOut = builder.mConnectTimeOut;
    mWorkBackground = builder.mWorkBackground;
    LogPrinter.print(TAG, "mApkDir:", mApkDir);
    LogPrinter.print(TAG, "ApkName:", mAppUpdateInfo.filename);
    LogPrinter.print(TAG, "apk size:", mSize);
    resetDownloadOver();
  }

  /**
   * Returns whatever the most recently reporting task published, and 0 after a task has released
   * its references.
   */
  public static float getCurrentProgress() {
    return sCurrentProgress;
  }

  private boolean mWorkBackground = false;
  private OnDownloadTaskWorkingBackListener mOnDownloadTaskWorkingBackListener = null;

  /**
   * When enabling with a different listener, 2000 first goes to the old listener if background
   * mode was already on, then the new listener is stored and receives 1000. When disabling, the
   * current listener receives -1000 and is dropped.
   */
  public void setWorkBackground(boolean working, OnDownloadTaskWorkingBackListener workingBackListener) {
    if (working && workingBackListener != null) {
      if (workingBackListener != mOnDownloadTaskWorkingBackListener) {
        tryToNotifyWorkingBack(2000);
      }
      mWorkBackground = true;
      mOnDownloadTaskWorkingBackListener = workingBackListener;
      tryToNotifyWorkingBack(1000);
    } else {
      mWorkBackground = false;
      if (mOnDownloadTaskWorkingBackListener != null) {
        mOnDownloadTaskWorkingBackListener.OnDownloadTaskWorkingBack(-1000);
        mOnDownloadTaskWorkingBackListener = null;
      }
    }
  }

  /**
   * Returns null without starting when not on the main thread. Below ICE_CREAM_SANDWICH it falls
   * back to execute() and does not use the configured executor.
   */
  public AsyncTask<Void, Float, DownloadTaskState> executeParallel() {
    if (!isMainThread()) {
      return null;
    }
    sThreadMaps.put(mAppUpdateInfo.durl, Process.myTid());
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return this.execute();
    } else {
      return this.executeOnExecutor(mDefaultExecutor);
    }
  }

  /**
   * Same main-thread guard, but always uses AsyncTask's SERIAL_EXECUTOR, so the builder's executor
   * is ignored and the task queues behind other serial tasks.
   */
  public AsyncTask<Void, Float, DownloadTaskState> executeSerial() {
    if (!isMainThread()) {
      return null;
    }
    sThreadMaps.put(mAppUpdateInfo.durl, Process.myTid());
    return executeOnExecutor(SERIAL_EXECUTOR);
  }

  /**
   * True from the start call until onPostExecute or onCancelled for a task with this durl.
   */
  public static boolean hasTaskRunning(String mDownloadUrl) {
    if (TextUtils.isEmpty(mDownloadUrl)) {
      return false;
    }
    Integer value = sThreadMaps.get(mDownloadUrl);
    return value != null ? true : false;
  }


  /**
   * The step is computed when each attempt's progress callback is created, so a change here
   * applies from the next attempt on.
   */
  public void setNotifyUpdateTimes(int notifyUpdateTimes) {
    mNotifyUpdateTimes = notifyUpdateTimes;
  }

  public static final int SLIENT_NON_UPDATE = 0;

  @Override
  protected void onPreExecute() {
    if (mDownloadTaskListener != null) {
      mDownloadTaskListener.onDownloadTaskPrepare();
    }
  }

  @Override
  protected DownloadTaskState doInBackground(Void... params) {
    return tryToDownload();
  }

  private DownloadTaskState tryToDownload() {
    // Resumed downloads show their saved share at once; for example, 3,000,000 of 10,000,000 bytes
    // already saved publishes 0.3 before any network work.
    long alreadyDownloadSize = MiniDownloadRunnable.getDownloadedSize(mContext, mAppUpdateInfo.durl);
    if (alreadyDownloadSize > 0 && mSize != 0) {
      float present = ((float) alreadyDownloadSize) / mSize;
      LogPrinter.print(TAG, "publishProgress: already download: " + present);
      publishProgress(present);
    }
    DownloadTaskState result;
    mNetCurTurn = 0;
    // At least one attempt always runs. Another follows only on NET_FAILED when not cancelled and
    // below mNetTryTimes, so the default allows 3. SD_LOW_SIZE, DONE and CANCEL_TASK end the loop
    // at once.
    do {
      mNetCurTurn++;
      result = doDownLoadWork();
      LogPrinter.print(TAG, "tryToDownload mNetCurTurn>>" + mNetCurTurn, " state>>" + result,
          "mNetTryTimes>>" + mNetTryTimes);
    } while (!isCanceled && result == DownloadTaskState.NET_FAILED && mNetCurTurn < mNetTryTimes);
    return result;
  }

  @Override
  protected void onProgressUpdate(Float... values) {
    // push state change notification to upper level
    sCurrentProgress = values[0];
    // When the background listener is used, the fraction is truncated to a whole percent, for
    // example 0.456 becomes 45; the main listener gets the raw fraction.
    if (!VivoUpgradeActivityDialog.isActive() || mDownloadTaskListener == null) {
      tryToNotifyWorkingBack((int) (values[0] * 100));
    } else {
      mDownloadTaskListener.onDownloadTaskProgressUpdate(values[0]);
    }
  }

  @Override
  protected void onPostExecute(DownloadTaskState result) {
    // get result of doInBackground
    LogPrinter.print(TAG, "onPostExecute result>>", result);
    // cancelTask has already called handleAfterDownload, so skipping it here keeps the outcome
    // from being reported twice.
    if (isCanceled) {
      LogPrinter.print(TAG, "user cancelled this thread ");
    } else {
      // handle cause which state
      handleAfterDownload(result);
    }
    LogPrinter.print(TAG, "onPostExecute() remove", mAppUpdateInfo.durl, "from sThreadMaps");
    sThreadMaps.remove(mAppUpdateInfo.durl);
  }

  @Override
  protected void onCancelled() {
    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the map entry must
    // also be removed here.
    super.onCancelled();
    LogPrinter.print(TAG, "onCancelled() remove", mAppUpdateInfo.durl, "from sThreadMaps");
    sThreadMaps.remove(mAppUpdateInfo.durl);
  }

  // interner functions
  private DownloadTaskState doDownLoadWork() {
    // check disk size
    if (!handleBeforeDownload()) {
      // Each attempt checks free space against the full file size, even when part of the file is
      // already saved.
      return DownloadTaskState.SD_LOW_SIZE;
    }

    // download process flow
    DownloadTaskState downloadState = DownloadTaskState.START;
    long nStartTime = System.currentTimeMillis();
    // run() executes synchronously on this background thread; the callback can throw
    // SDLowSizeException to stop it.
    MiniDownloadRunnable downloadRunnable = new MiniDownloadRunnable(mContext, mDownloadUrl, mAppUpdateInfo,
        mConnectTimeOut, new BreakpointDownloadProgressCallback(),
        true);
    try {
      downloadRunnable.run();
    } catch (SDLowSizeException e) {
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
          "download SDLowSizeException, storage not enough");
      downloadState = DownloadTaskState.SD_LOW_SIZE;
    } catch (FileNotFoundException e) {
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
          "download FileNotFoundException, network or file error");
      // A missing file is reported as SD_LOW_SIZE, which also ends the retry loop.
      downloadState = DownloadTaskState.SD_LOW_SIZE;
    } catch (SocketException e) {
      downloadState = DownloadTaskState.NET_FAILED;
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
          "download SocketException, network socket");
    } catch (IOException e) {
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState", "exception: ", e);
      // Write errors whose message contains ENOSPC count as low storage; every other IOException
      // is treated as a network failure and may be retried.
      if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("ENOSPC")) {
        downloadState = DownloadTaskState.SD_LOW_SIZE;
        LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
            "download, storage not enough");
      } else {
        downloadState = DownloadTaskState.NET_FAILED;
        LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
            "download IOException, network or file error", e);
      }
    } catch (Exception e) {
      e.printStackTrace();
      downloadState = DownloadTaskState.NET_FAILED;
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "DownloadTaskState",
          "download Exception, not network");
    }
    LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "download actual time passed:",
        System.currentTimeMillis() - nStartTime);
    // START here means no exception was caught.
    return getDownloadTaskState(downloadState);
  }

  public static boolean isDownloadOver() {
    return sDownloadOver.get();
  }

  public static void resetDownloadOver() {
    sDownloadOver.set(false);
  }

  public static void setDownloadOver() {
    sDownloadOver.set(true);
  }

  private boolean handleBeforeDownload() {
    return isDiskEnough(mSize);
  }

  private void handleAfterDownload(DownloadTaskState state) {
    // update flag
    if (state == null) {
      LogPrinter.print(TAG, "download state is null");
    } else {
      LogPrinter.print(TAG, "download state:", state.toString());
    }
    // The over flag is set before any listener runs, and 2000 reaches the background listener on
    // success even when no main listener exists.
    setDownloadOver();
    if (state == DownloadTaskState.DONE) {
      tryToNotifyWorkingBack(2000);
    }
    // Without a main listener the method returns here, before releaseReferences runs.
    if (mDownloadTaskListener == null) {
      return;
    }
    switch (state) {
      case START:
        LogPrinter.print(TAG, "strange download state:" + DownloadTaskState.START.toString());
        break;
      case DONE:
        mDownloadTaskListener.onDownloadTaskDone(mApkDir + mAppUpdateInfo.filename);
        break;
      case NET_FAILED:
        tryToNotifyWorkingBack(-1);
        mDownloadTaskListener.onDownloadTaskNetWorkFailed(mNetTryTimes);
        break;
      case SD_LOW_SIZE:
        tryToNotifyWorkingBack(-2);
        mDownloadTaskListener.onDownloadTaskLowDisk(mSize);
        break;
      case CANCEL_TASK:
        tryToNotifyWorkingBack(1500);
        mDownloadTaskListener.onDownloadTaskCanceled();
        break;
      default:
        break;
    }
    // Clearing both listeners and the shared progress stops any later callback from reaching them.
    releaseReferences();
  }

  private void tryToNotifyWorkingBack(int percetage) {
    // Values 0 to 100 are progress percent; the other values are the fixed codes this class sends:
    // 1000, 1500, 2000, -1, -2.
    if (mWorkBackground) {
      if (mOnDownloadTaskWorkingBackListener != null) {
        mOnDownloadTaskWorkingBackListener.OnDownloadTaskWorkingBack(percetage);
      }
    }
  }

  private void releaseReferences() {
    mDownloadTaskListener = null;
    mOnDownloadTaskWorkingBackListener = null;
    sCurrentProgress = 0f;
  }

  /**
   * START still being set means no exception was caught, which maps to DONE. Cancellation
   * overrides every other state.
   */
  private DownloadTaskState getDownloadTaskState(DownloadTaskState state) {
    DownloadTaskState extState = state;

    if (!isCanceled && DownloadTaskState.START == state) {
      extState = DownloadTaskState.DONE;
    } else if (isCanceled) {
      extState = DownloadTaskState.CANCEL_TASK;
    }
    return extState;
  }

  /**
   * A new instance is made for each attempt, so both byte counters restart with every retry.
   */
  private class BreakpointDownloadProgressCallback implements MiniDownloadRunnable.DownloadProgressCallback {
    long mNotifyBytes;
    int mBytesTurnNotify;
    int mBytesTurnCheck;

    BreakpointDownloadProgressCallback() {
      mNotifyBytes = computeNotifyBytes(mSize);
      mBytesTurnNotify = 0;
      mBytesTurnCheck = 0;
      LogPrinter.print(TAG, "begin download", "mNotifyBytes: " + mNotifyBytes, "mSizeCheck:" + mSizeCheck,
          "mNotifyUpdateTimes:" + mNotifyUpdateTimes);
    }

    @Override
    public boolean isCanceled() {
      return isCanceled;
    }

    /**
     * writtenSize used for detect network receiving in current turn
     * mBytesTurnNotify used for detect UI notify in current turn
     */
    @Override
    public void onDownload(long writenSize, int mBytesTurnDownload) throws SDLowSizeException {
      LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "writtenSize: " + writenSize,
          "readBytesSize: " + mBytesTurnDownload);
      // Empty reads and cancelled tasks skip both the storage check and the progress update.
      if (mBytesTurnDownload <= 0 || isCanceled) {
        return;
      }
      mBytesTurnNotify += mBytesTurnDownload;
      mBytesTurnCheck += mBytesTurnDownload;

      // With the default step, free space is compared with the bytes still to come (mSize minus
      // writenSize) after each further 1048576 bytes; the counter is reset only when the check
      // passes.
      if (mBytesTurnCheck >= mSizeCheck) {
        // check storage not enough
        if (!isDiskEnough(mSize - writenSize)) {
          throw new SDLowSizeException("storage not enough.");
        }
        mBytesTurnCheck = 0;
      }

      // Reaching the full size forces a final update even if the step was not met; mSize != 0
      // guards the division, and the counter resets only after a publish.
      if ((mBytesTurnNotify >= mNotifyBytes || writenSize >= mSize) && !isCanceled && mSize != 0) {
        float present = ((float) writenSize) / mSize;
        LogPrinter.print(TAG, Integer.valueOf(Process.myTid()), "publishProgress: " + present);
        publishProgress(present);
        mBytesTurnNotify = 0;
      }
    }
  }

  /**
   * Example: 50,000,000 bytes over 500 updates gives a 100,000-byte step, while a 500,000-byte
   * file gives 1,000, which is raised to the 2048-byte minimum.
   */
  private long computeNotifyBytes(long sizeTotal) {
    if (sizeTotal <= 0) {
      return mSizeDownload;
    }

    int ret = mNotifyUpdateTimes;
    if (ret <= 0) {
      return sizeTotal << 1;
    } else {
      ret = (int) ((float) sizeTotal / ret);
      if (ret < mSizeDownload) {
        ret = mSizeDownload;
      }
    }
    return ret;
  }

  public void setOnDownloadTaskListener(OnDownloadTaskListener OnDownloadTaskListener) {
    this.mDownloadTaskListener = OnDownloadTaskListener;
  }

  static class SDLowSizeException extends Exception {
    public SDLowSizeException(String msg) {
      super(msg);
    }
  }

  /**
   * Only external storage is checked: if it is not mounted, the result is false and the attempt
   * ends as SD_LOW_SIZE. Available space equal to the needed size also counts as not enough.
   */
  private boolean isDiskEnough(long sizeCheck) {
    LogPrinter.print(TAG, "isDiskEnough() check size:", sizeCheck);
    String sdcardDir;
    sdcardDir = Environment.getExternalStorageState();
    long availableSize;

    if (sdcardDir.equals(Environment.MEDIA_MOUNTED)) {
      File pathFile = Environment.getExternalStorageDirectory();
      try {
        availableSize = getAvailableMemorySize(pathFile.getPath());
        LogPrinter.print(TAG, "availableSize: ", availableSize);
        if (availableSize <= sizeCheck) {
          LogPrinter.print(TAG, "disk not enough.");
          return false;
        } else {
          LogPrinter.print(TAG, "disk enough.");
          return true;
        }
      } catch (IllegalArgumentException e) {
        // the external directory do not exist
        e.printStackTrace(System.out);
        return false;
      }
    }
    return false;
  }

  /**
   * get available bytes on the file system of the given path, 0 if the path does not exist
   */
  private long getAvailableMemorySize(String filePath) {
    if (new File(filePath).exists()) {
      // The block count is widened to long before the multiply so large volumes do not overflow
      // int. A missing path gives 0, which isDiskEnough treats as too little space.
      return (long) (getStatFs(filePath).getAvailableBlocks()) * mBlockSize;
    } else {
      return 0;
    }
  }

  /**
   * get stat fs object, created once and refreshed on later calls
   */
  private StatFs getStatFs(String strDir) {
    if (mStatFs == null) {
      mStatFs = new StatFs(strDir);
      // The block size is read only when the object is created; later calls restat the counts but
      // keep this first block size.
      mBlockSize = mStatFs.getBlockSize();
    } else {
      mStatFs.restat(strDir);
    }
    return mStatFs;
  }

  private boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * volatile because cancelTask writes it on the caller's thread while the retry loop and progress
   * callback read it on the background thread.
   */
  volatile boolean isCanceled = false;

  public void cancelTask() {
    LogPrinter.print(TAG, "cancelTask");
    // The flag is set before cancel(true) so the loop and callback see it and stop.
    this.isCanceled = true;
    cancel(true);
    // Reports CANCEL_TASK at once on the caller's thread instead of waiting for the background
    // work to end.
    handleAfterDownload(DownloadTaskState.CANCEL_TASK);
  }

}
