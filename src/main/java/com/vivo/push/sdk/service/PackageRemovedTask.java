/*
 * Turns a package-removed broadcast into a PackageRemoveCommand sent through CommandSender, naming
 * the package taken from the intent's data URI.
 */
package com.vivo.push.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.task.PackageRemoveCommand;
import com.vivo.push.util.Logger;

final class PackageRemovedTask
  implements Runnable
{
  final Context context;
  final Intent intent;
  final RegistrationReceiver owner;
  
  PackageRemovedTask(RegistrationReceiver paramRegistrationReceiver, Intent paramIntent, Context paramContext)
  {
    this.owner = paramRegistrationReceiver;
    this.intent = paramIntent;
    this.context = paramContext;
  }
  
  @Override
  public final void run()
  {
    // The data URI uses the package scheme, so its scheme-specific part is the bare package name.
    String str = this.intent.getData().getSchemeSpecificPart();
    boolean bool = this.intent.getBooleanExtra("android.intent.extra.REPLACING", false);
    // A removal flagged as replacing is half of an update and is not forwarded, so the replacing
    // value in the log below is always false.
    if (bool) {
      return;
    }
    Logger.d("RegistrationReceiver", this.context.getPackageName() + ": start for ACTION_PACKAGE_REMOVED，replacing：" + bool + ", packageName: " + str);
    PackageRemoveCommand localPackageRemoveCommand = new PackageRemoveCommand(str);
    CommandSender.send(this.context, localPackageRemoveCommand);
  }
}
