/*
 * Turns a package-added broadcast into a PackageAddCommand sent through CommandSender, naming the
 * package taken from the intent's data URI, unless the add is part of an update.
 */
package com.vivo.push.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.task.PackageAddCommand;
import com.vivo.push.util.Logger;

final class PackageAddedTask
  implements Runnable
{
  final Context context;
  final Intent intent;
  final RegistrationReceiver owner;
  
  PackageAddedTask(RegistrationReceiver paramRegistrationReceiver, Intent paramIntent, Context paramContext)
  {
    this.owner = paramRegistrationReceiver;
    this.intent = paramIntent;
    this.context = paramContext;
  }
  
  @Override
  public final void run()
  {
    // For package broadcasts the data URI uses the package scheme, so its scheme-specific part is
    // the bare package name.
    String str = this.intent.getData().getSchemeSpecificPart();
    // The replacing flag marks an add that belongs to an update; such adds are skipped so an
    // update is not reported as a fresh install.
    if (this.intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
      return;
    }
    Logger.d("RegistrationReceiver", this.context.getPackageName() + ": start for ACTION_PACKAGE_ADD ,packageName: " + str);
    PackageAddCommand localPackageAddCommand = new PackageAddCommand(str);
    CommandSender.send(this.context, localPackageAddCommand);
  }
}
