/*
 * Turns a package-replaced broadcast into a PackageReplaceCommand sent through CommandSender for
 * the package named in the intent's data URI.
 */
package com.vivo.push.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sender.CommandSender;
import com.vivo.push.server.task.PackageReplaceCommand;
import com.vivo.push.util.Logger;

final class PackageReplacedTask
  implements Runnable
{
  final Context context;
  final Intent intent;
  final RegistrationReceiver owner;
  
  PackageReplacedTask(RegistrationReceiver paramRegistrationReceiver, Intent paramIntent, Context paramContext)
  {
    this.owner = paramRegistrationReceiver;
    this.intent = paramIntent;
    this.context = paramContext;
  }
  
  @Override
  public final void run()
  {
    // Unlike the add and remove tasks, this task makes no replacing check, so every replaced
    // broadcast is forwarded.
    String str = this.intent.getData().getSchemeSpecificPart();
    Logger.d("RegistrationReceiver", this.context.getPackageName() + ": start for ACTION_PACKAGE_REPLACED ,packageName: " + str);
    PackageReplaceCommand localPackageReplaceCommand = new PackageReplaceCommand(str);
    CommandSender.send(this.context, localPackageReplaceCommand);
  }
}
