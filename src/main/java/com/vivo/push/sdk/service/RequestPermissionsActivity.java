/*
 * Asks for a fixed set of runtime permissions on API 23 and above and, when every required one
 * ends up granted, starts the service intent passed as the previous_intent extra. onCreate vets
 * that intent and calls requestMissingPermissions. The answer returns through
 * onRequestPermissionsResult, or through onActivityResult with request code 1357; both check
 * grants against requiredPermissions and finish the activity. lacksPermissions tells callers
 * beforehand whether launching the activity is needed.
 */
package com.vivo.push.sdk.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestPermissionsActivity
  extends Activity
{
  /**
   * Only these decide success; other permissions in a result are ignored through
   * isRequiredPermission.
   */
  private static final String[] requiredPermissions = { "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.GET_ACCOUNTS" };
  private Intent previousIntent = null;
  /**
   * Set by requestMissingPermissions to the ungranted subset, which onActivityResult checks again.
   */
  private String[] requestedPermissions = new String[0];
  
  /**
   * Returns true on API 23+ when any required permission is not granted, and false below 23. A
   * null context on API 23+ also returns true, because bool is set false there and then inverted.
   */
  public static boolean lacksPermissions(Context paramContext)
  {
    boolean bool;
    String[] arrayOfString = requiredPermissions;
    if (Build.VERSION.SDK_INT >= 23)
    {
      if ((paramContext == null) || (arrayOfString == null) || (arrayOfString.length == 0))
      {
        bool = false;
      }
      else
      {
        bool = true;
        for (String str : arrayOfString)
        {
          if (paramContext.checkSelfPermission(str) != 0)
          {
            Logger.d("PushSelfShowLog", str + " need request");
            bool = false;
            break;
          }
        }
      }
    }
    else
    {
      bool = true;
    }
    return !bool;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      if (1357 == requestCode) {
        if (resultCode == 0) {
          Logger.d("PushSelfShowLog", "onActivityResult: RESULT_CANCELED");
        } else if (-1 == resultCode) {
          Logger.d("PushSelfShowLog", "onActivityResult: RESULT_OK");
          if ((this.requestedPermissions != null) && (this.requestedPermissions.length != 0))
          {
            String[] arrayOfString = this.requestedPermissions;
            boolean bool = true;
            // Re-reads current grants rather than trusting the result code: every requested
            // permission that is also required must now be granted. Below API 23 bool stays true.
            if (Build.VERSION.SDK_INT >= 23)
            {
              int k = arrayOfString.length;
              int i = 0;
              for (;;)
              {
                if (i >= k)
                {
                  Logger.d("PushSelfShowLog", "request all permissions success:");
                  break;
                }
                String str2 = arrayOfString[i];
                if ((isRequiredPermission(str2)) && (checkSelfPermission(str2) != 0))
                {
                  Logger.d("PushSelfShowLog", "request permissions failed:" + str2);
                  bool = false;
                  break;
                }
                i += 1;
              }
            }
            if (bool)
            {
              Logger.d("PushSelfShowLog", "onActivityResult: Permission is granted");
              startService(this.previousIntent);
            }
          }
        }
      }
      // Reached for every request and result code, so the activity closes unless an exception
      // comes first.
      finish();
    }
    catch (Exception localException)
    {
      Logger.error("PushSelfShowLog", localException.toString(), localException);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Logger.d("PushSelfShowLog", "enter RequestPermissionsActivity onCreate");
    requestWindowFeature(1);
    Intent localIntent = getIntent();
    if (localIntent == null)
    {
      Logger.d("PushSelfShowLog", "enter RequestPermissionsActivity onCreate, intent is null, finish");
      finish();
      return;
    }
    // Runtime permission requests don't exist below API 23.
    if (Build.VERSION.SDK_INT < 23)
    {
      Logger.d("PushSelfShowLog", "enter RequestPermissionsActivity onCreate, SDK version is less than 23, finish");
      finish();
      return;
    }
    try
    {
      if (localIntent.getExtras() != null) {
        // A non-Intent extra throws ClassCastException, which is caught below, and previousIntent
        // then stays null.
        Intent localPreviousIntent = (Intent)localIntent.getExtras().get("previous_intent");
        if (targetsOwnPackage(localPreviousIntent)) {
          this.previousIntent = localPreviousIntent;
        } else if (localPreviousIntent != null) {
          Logger.d("PushSelfShowLog", "previous_intent does not target this package, ignored");
        }
      }
    }
    catch (Exception localException)
    {
      Logger.error("PushSelfShowLog", localException.toString(), localException);
    }
    Logger.d("PushSelfShowLog", "savedInstanceState is " + savedInstanceState);
    // A non-null bundle means the activity is being recreated, so the request is not issued twice.
    if (savedInstanceState == null) {
      requestMissingPermissions();
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] result)
  {
    Logger.d("PushSelfShowLog", "RequestPermissionsActivity onRequestPermissionsResult paramArrayOfString = " + Arrays.toString(paramArrayOfString) + " ; result " + Arrays.toString(result));
    // Starts the service only when both arrays are non-empty, every required permission among them
    // was granted and a vetted previous intent exists; the activity finishes in every case.
    if ((1357 == requestCode) && (paramArrayOfString != null) && (paramArrayOfString.length > 0) && (result != null) && (result.length > 0) && (checkPermissionResults(paramArrayOfString, result)) && (this.previousIntent != null)) {
      startService(this.previousIntent);
    }
    finish();
  }
  
  private static boolean checkPermissionResults(String[] paramArrayOfString, int[] result)
  {
    // Reads the result at the same index as the name, so the arrays must line up. For names
    // READ_PHONE_STATE and GET_ACCOUNTS with results {0, -1}, the second is required and denied,
    // so false is returned.
    for (int i = 0; i < paramArrayOfString.length; i++)
    {
      if ((isRequiredPermission(paramArrayOfString[i])) && (result[i] != 0))
      {
        Logger.d("PushSelfShowLog", "request permissions failed:" + paramArrayOfString[i]);
        return false;
      }
    }
    Logger.d("PushSelfShowLog", "request all permissions success:");
    return true;
  }
  
  private boolean targetsOwnPackage(Intent paramIntent)
  {
    if (paramIntent == null) {
      return false;
    }
    String str = getPackageName();
    ComponentName localComponentName = paramIntent.getComponent();
    // An explicit component decides first: one in another package returns false even when the
    // intent's package is ours. Otherwise the package set on the intent must equal ours, and an
    // intent with neither returns false.
    if (localComponentName != null) {
      return str.equals(localComponentName.getPackageName());
    }
    return str.equals(paramIntent.getPackage());
  }
  
  private static boolean isRequiredPermission(String paramString)
  {
    return Arrays.asList(requiredPermissions).contains(paramString);
  }
  
  private void requestMissingPermissions()
  {
    if (Build.VERSION.SDK_INT < 23) {
      return;
    }
    ArrayList<String> localArrayList = new ArrayList<>();
    for (String str : requiredPermissions)
    {
      // Only ungranted required permissions are collected, so permissions already granted are
      // never asked for again.
      if (checkSelfPermission(str) != 0) {
        localArrayList.add(str);
      }
    }
    Logger.d("PushSelfShowLog", "vertifyPermissions " + localArrayList);
    if (localArrayList.size() != 0)
    {
      this.requestedPermissions = localArrayList.toArray(new String[localArrayList.size()]);
      String[] arrayOfString = this.requestedPermissions;
      if (Build.VERSION.SDK_INT >= 23)
      {
        try
        {
          // the result arrives in onRequestPermissionsResult with request code 1357
          requestPermissions(arrayOfString, 1357);
          return;
        }
        catch (Exception localException)
        {
          Logger.error("PushSelfShowLog", localException.toString(), localException);
          return;
        }
      }
      return;
    }
    // With nothing missing, no callback will finish the activity, so it finishes here without
    // starting previousIntent.
    Logger.d("PushSelfShowLog", "unsatisfiedPermissions size is 0, finish");
    finish();
  }
  
  @Override
  protected void onDestroy()
  {
    Logger.d("PushSelfShowLog", "enter RequestPermissionsActivity onDestroy");
    super.onDestroy();
  }
  
  @Override
  protected void onNewIntent(Intent paramIntent)
  {
    Logger.d("PushSelfShowLog", "enter RequestPermissionsActivity onNewIntent");
    super.onNewIntent(paramIntent);
  }
}
