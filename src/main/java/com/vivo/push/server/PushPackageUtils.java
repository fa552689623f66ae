/*
 * Finds packages taking part in push delivery by asking the package manager which broadcast
 * receivers handle the RECEIVE action. The two finder methods differ only in the query flags they
 * pass, 576 and 64. getPushService delegates to PackageInfoUtils with the application context. The
 * singleton holds no state, and every method is static.
 */
package com.vivo.push.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.vivo.push.pkgitem.PushPackageInfo;
import com.vivo.push.util.TraceUtils;
import com.vivo.push.util.Logger;
import com.vivo.push.util.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;

public final class PushPackageUtils
{
  /**
   * Volatile for the double-checked locking in getInstance.
   */
  private static volatile PushPackageUtils instance;
  private static final Object lock = new Object();
  
  private PushPackageUtils() {}
  
  public static PushPackageUtils getInstance()
  {
    if (instance == null)
    {
      synchronized (lock)
      {
        if (instance == null) {
          instance = new PushPackageUtils();
        }
      }
    }
    return instance;
  }
  
  public static PushPackageInfo getPushService(Context paramContext)
  {
    return PackageInfoUtils.getPushPackage(paramContext.getApplicationContext());
  }
  
  public static ArrayList<String> findAllClientPushPackages(Context paramContext)
  {
    TraceUtils.trace("findAllClientPush");
    ArrayList<String> localArrayList = new ArrayList<>();
    Intent localIntent = new Intent("com.vivo.pushservice.action.RECEIVE");
    // A package is listed once per matching ResolveInfo, so a package with several receivers for
    // this action appears several times; entries with an empty package name are skipped.
    List<ResolveInfo> localList = paramContext.getPackageManager().queryBroadcastReceivers(localIntent, 576);
    if ((localList != null) && (localList.size() > 0))
    {
      int j = localList.size();
      for (int k = 0; k < j; k++)
      {
        ResolveInfo localResolveInfo = localList.get(k);
        if (localResolveInfo != null)
        {
          String str = localResolveInfo.activityInfo.packageName;
          if (!TextUtils.isEmpty(str)) {
            localArrayList.add(str);
          }
        }
      }
    }
    Logger.d("PushPackageUtils", "get all push packages is " + localArrayList);
    // Never null: with no matching receivers the list is simply empty.
    return localArrayList;
  }
  
  public static ArrayList<String> findAllReceiverPackages(Context paramContext)
  {
    TraceUtils.trace("getAllReceiverPackages");
    ArrayList<String> localArrayList = new ArrayList<>();
    Intent localIntent = new Intent("com.vivo.pushservice.action.RECEIVE");
    // Same scan as findAllClientPushPackages but with flags 64 instead of 576, so the two lists
    // can differ in which receivers are matched.
    List<ResolveInfo> localList = paramContext.getPackageManager().queryBroadcastReceivers(localIntent, 64);
    if ((localList != null) && (localList.size() > 0))
    {
      int j = localList.size();
      for (int i = 0; i < j; i++)
      {
        ResolveInfo localResolveInfo = localList.get(i);
        if (localResolveInfo != null)
        {
          String str = localResolveInfo.activityInfo.packageName;
          if (!TextUtils.isEmpty(str)) {
            localArrayList.add(str);
          }
        }
      }
    }
    Logger.d("PushPackageUtils", "get all receiver packages is " + localArrayList);
    return localArrayList;
  }
}
