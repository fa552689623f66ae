/*
 * Spaces out each package's notifications by a cooling interval. sendNotifyByDelay measures the
 * remaining cooldown from the package's last sync time, replaces any pending CoolingTask and
 * schedules the new one on TaskScheduler. When the task fires it calls sendNotify, which filters
 * the message, delivers it through pushMessage and records a new last sync time. undoCooling
 * cancels a pending task by message id. The static lock guards both maps and is also held while a
 * CoolingTask runs.
 */
package com.vivo.push.server;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.client.command.NotificationCommand;
import com.vivo.push.pkgitem.AppSubscribeItem;
import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.cache.SubscribeCache;
import com.vivo.push.server.db.MessageManager;
import com.vivo.push.server.mqtt.TaskScheduler;
import com.vivo.push.util.Logger;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.PackageUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NotifyManager2
{
  private static NotifyManager2 instance;
  private static final Object lock = new Object();
  private Context context;
  /**
   * Holds the pending task and its state per package; both maps are updated together under lock.
   */
  private Map<String, CoolingTask> delayedTasks = new ConcurrentHashMap<>();
  private Map<String, NotifyState> notifyStates = new ConcurrentHashMap<>();
  
  private NotifyManager2(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public static synchronized NotifyManager2 getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new NotifyManager2(paramContext);
    }
    return instance;
  }
  
  public final long sendNotifyByDelay(String paramString, long paramLong, NotificationCommand paramMessage)
    throws Exception
  {
    boolean empty = TextUtils.isEmpty(paramString);
    long l2 = -1L;
    if (empty)
    {
      Logger.e("NotifyAction", "package name is null.");
      Logger.traceError(this.context, "包名为空");
      return -1L;
    }
    synchronized (lock)
    {
      AppSubscribeItem localSubscribeItem = SubscribeCache.getInstance(this.context).getByName(paramString);
      // A missing subscription, or one whose app version changed, throws instead of returning -1.
      if ((localSubscribeItem == null) || (!localSubscribeItem.isAppVersionUnchanged(this.context))) {
        throw new Exception("获取订阅信息异常");
      }
      NotifyState localNotifyState = this.notifyStates.get(paramString);
      long l1;
      // While a send is marked in progress, the cooldown counts from now, so the full interval
      // applies.
      if ((localNotifyState != null) && (localNotifyState == NotifyState.WORKING)) {
        l1 = System.currentTimeMillis();
      } else {
        l1 = localSubscribeItem.getLastSyncTime();
      }
      long l4 = System.currentTimeMillis();
      long l3 = 0L;
      Logger.d("NotifyAction", "last notification send by ：" + l1);
      // Example: last sync at 1000 ms, now 1500 and interval 2000 give a target of 3000 and a
      // delay of 1500. Once 3000 has passed, or if the base lies in the future, the delay stays 0.
      if (l1 <= l4)
      {
        long l5 = l1 + paramLong;
        if (l4 < l5) {
          l3 = l5 - l4;
        }
      }
      CoolingTask localOldTask = this.delayedTasks.get(paramString);
      // The method returns the message id of the pending task being replaced, or -1 when none was
      // pending or the last one had completed.
      if ((localOldTask != null) && (!NotifyState.COMPLETE.equals(localNotifyState))) {
        l2 = localOldTask.getDelay();
      }
      // Keeps one queued task per package: the old task leaves the scheduler before the new one is
      // stored.
      TaskScheduler.removeCallbacks(localOldTask);
      this.notifyStates.put(paramString, NotifyState.WAITING);
      CoolingTask localCoolingTask = new CoolingTask(paramString, paramMessage);
      this.delayedTasks.put(paramString, localCoolingTask);
      Logger.d("NotifyAction", "notification sendNotifyByDelay ：" + l3);
      Logger.traceInfo(this.context, localSubscribeItem.getPkgName() + " 接收到通知，将在 " + PackageUtils.formatDuration(l3) + "后发出;  即 :" + PackageUtils.formatTime(System.currentTimeMillis() + l3));
      TaskScheduler.postDelayed(localCoolingTask, l3);
      return l2;
    }
  }
  
  public final void sendNotify(String paramString, NotificationCommand paramMessage)
  {
    AppSubscribeItem localSubscribeItem = SubscribeCache.getInstance(this.context).getByName(paramString);
    if (!MessageManager.isMessageFiltered(this.context, localSubscribeItem, paramMessage.getMessageInfo()))
    {
      // Network show 1 with a network type other than 5 holds the message back (the log calls it
      // wifi-only) and leaves the last sync time unchanged.
      if ((paramMessage.getNotificationInfo().getNetworkShow() == 1) && (NetworkUtils.getNetworkType(this.context) != 5))
      {
        Logger.d("NotifyAction", " notify send only by wifi : " + paramMessage.getMessageId());
        Logger.traceInfo(this.context, "当前处于非wifi网络，通知被拦截，等待下次弹出");
        return;
      }
      Logger.d("NotifyAction", " notify mMsg is " + paramMessage.getMessageId());
      pushMessage(paramMessage, paramString);
      // This timestamp is the base that sendNotifyByDelay uses for the next cooldown.
      localSubscribeItem.setLastSyncTime(System.currentTimeMillis());
      SubscribeCache.getInstance(this.context).updateSubscribe(localSubscribeItem);
    }
  }
  
  public final void pushMessage(NotificationCommand paramMessage, String paramString)
  {
    CommandSender.send(this.context, paramMessage, "com.vivo.pushservice.action.RECEIVE", paramString);
  }
  
  public final void undoCooling(String paramString, long paramLong)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    synchronized (lock)
    {
      CoolingTask localCoolingTask = this.delayedTasks.get(paramString);
      // Cancels only if the pending task still carries this exact message id and has not
      // completed; ids of replaced or already sent messages do nothing.
      if ((localCoolingTask != null) && (localCoolingTask.getDelay() == paramLong) && (!NotifyState.COMPLETE.equals(this.notifyStates.get(paramString))))
      {
        TaskScheduler.removeCallbacks(localCoolingTask);
        this.delayedTasks.remove(paramString);
        this.notifyStates.remove(paramString);
        Logger.d("NotifyAction", "undo cooling message " + paramLong);
        Logger.traceInfo(this.context, "回收冷却中的消息： " + paramLong);
      }
    }
  }
  
  enum NotifyState
  {
    NONE,
    WAITING,
    WORKING,
    COMPLETE
  }
  
  private final class CoolingTask
    implements Runnable
  {
    private NotificationCommand message;
    private String packageName;
    
    public CoolingTask(String paramString, NotificationCommand paramMessage)
    {
      this.message = paramMessage;
      this.packageName = paramString;
    }
    
    public final long getDelay()
    {
      NotificationCommand localMessage = this.message;
      if (localMessage != null) {
        // Returns the message id as a long, not a time, or -1 with no message; sendNotifyByDelay
        // returns it and undoCooling matches on it.
        return Long.valueOf(localMessage.getMessageId());
      }
      return -1L;
    }
    
    @Override
    public final void run()
    {
      // Holding the shared lock across the send keeps other threads from rescheduling or undoing
      // this package in the meantime.
      synchronized (NotifyManager2.lock)
      {
        NotifyManager2.this.notifyStates.put(this.packageName, NotifyState.WORKING);
        NotifyManager2.this.sendNotify(this.packageName, this.message);
        NotifyManager2.this.notifyStates.put(this.packageName, NotifyState.COMPLETE);
      }
    }
  }
}
