/*
 * Turns incoming intents into push commands and runs them as tasks on the service thread.
 * dispatchIntent resolves a numeric command id, builds the matching PushCommand, fills it from the
 * intent and hands it to doCommand, which wraps it in a PushTask and posts it to ServiceThread.
 * sendCommand goes the other way, packing a command into an intent for PushService. The shared
 * PushServer instance supplies the Context in both directions.
 */
package com.vivo.push.server;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.command.CommandMethod;
import com.vivo.push.command.PushCommand;
import com.vivo.push.command.undomsg.UndoMsgCommand;
import com.vivo.push.server.task.BindAliasCommand;
import com.vivo.push.server.task.BindAppCommand;
import com.vivo.push.server.task.BindSystemAccountCommand;
import com.vivo.push.server.task.BindSystemVersionCommand;
import com.vivo.push.server.task.BindTagCommand;
import com.vivo.push.server.task.ConnectCommand;
import com.vivo.push.server.task.InitCommand;
import com.vivo.push.server.task.PackageAddCommand;
import com.vivo.push.server.task.PackageRemoveCommand;
import com.vivo.push.server.task.PackageReplaceCommand;
import com.vivo.push.server.task.PushModeCommand;
import com.vivo.push.server.task.PushTask;
import com.vivo.push.server.task.PushTaskFactory;
import com.vivo.push.server.task.PushVersionCheckCommand;
import com.vivo.push.server.task.RegisterClientCommand;
import com.vivo.push.server.task.ReceiveCommand;
import com.vivo.push.server.task.ReporterCommand;
import com.vivo.push.server.task.ResetCommand;
import com.vivo.push.server.task.RetryCommand;
import com.vivo.push.server.task.StopServiceCommand;
import com.vivo.push.server.task.UnbindAliasCommand;
import com.vivo.push.server.task.UnbindAppCommand;
import com.vivo.push.server.task.UnbindSystemAccountCommand;
import com.vivo.push.server.task.UnbindTagCommand;
import com.vivo.push.util.Logger;

public final class CommandServerExecutor
{
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile CommandServerExecutor instance;
  private static final Object lock = new Object();
  private PushTaskFactory taskManager = new PushTaskFactory();
  
  private CommandServerExecutor() {}
  
  public static void dispatchIntent(Intent paramIntent)
  {
    // The numeric extra takes precedence; when it is absent (-1) or negative, the id is looked up
    // from the method name, so an intent carrying command 2001 ignores its method extra.
    int i = paramIntent.getIntExtra("command", -1);
    if (i < 0) {
      i = CommandMethod.getCommandId(paramIntent.getStringExtra("method"));
    }
    PushCommand localPushCommand = null;
    // Each known id maps to a fresh, empty command; an id without a case leaves the command null,
    // which doCommand reports as an error instead of throwing.
    switch (i)
    {
    case 0: 
      localPushCommand = new InitCommand();
      break;
    case 1000: 
      localPushCommand = new BindSystemVersionCommand();
      break;
    case 1001: 
      localPushCommand = new BindSystemAccountCommand();
      break;
    case 1002: 
      localPushCommand = new UnbindSystemAccountCommand();
      break;
    case 1003: 
      localPushCommand = new RegisterClientCommand();
      break;
    case 1004: 
      localPushCommand = new ConnectCommand();
      break;
    case 1005: 
      localPushCommand = new RetryCommand();
      break;
    case 1006: 
      localPushCommand = new PackageAddCommand();
      break;
    case 1007: 
      localPushCommand = new PackageRemoveCommand();
      break;
    case 1008: 
      localPushCommand = new PackageReplaceCommand();
      break;
    case 2000: 
      localPushCommand = new PushVersionCheckCommand();
      break;
    case 2001: 
      localPushCommand = new ReceiveCommand();
      break;
    case 2002: 
      localPushCommand = new BindAliasCommand();
      break;
    case 2003: 
      localPushCommand = new UnbindAliasCommand();
      break;
    case 2004: 
      localPushCommand = new BindTagCommand();
      break;
    case 2005: 
      localPushCommand = new UnbindTagCommand();
      break;
    case 2006: 
      localPushCommand = new BindAppCommand();
      break;
    case 2007: 
      localPushCommand = new UnbindAppCommand();
      break;
    case 2008: 
      localPushCommand = new StopServiceCommand();
      break;
    case 2009: 
      localPushCommand = new ResetCommand();
      break;
    case 2011: 
      localPushCommand = new PushModeCommand();
      break;
    case 2012: 
      localPushCommand = new ReporterCommand();
      break;
    case 2013: 
      localPushCommand = new UndoMsgCommand();
      break;
    default: 
      break;
    }
    // readFromIntent fills the empty command from the same intent's extras; it is skipped for null
    // so that doCommand still gets to log the failure.
    if (localPushCommand != null) {
      localPushCommand.readFromIntent(paramIntent);
    }
    doCommand(localPushCommand);
  }
  
  public static void executeDefault()
  {
    // Runs a version check with no intent data, through the same doCommand path as dispatched
    // commands.
    doCommand(new PushVersionCheckCommand());
  }
  
  public static CommandServerExecutor getInstance()
  {
    if (instance == null)
    {
      synchronized (lock)
      {
        // The second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
          instance = new CommandServerExecutor();
        }
      }
    }
    return instance;
  }
  
  private static void doCommand(PushCommand paramPushCommand)
  {
    // May be null; traces that need a context are then skipped and only the log line is written.
    Context localContext = PushServer.getInstance().getContext();
    if (paramPushCommand == null)
    {
      Logger.e("CommandServerExecutor", "doCommand, null command!");
      if (localContext != null) {
        Logger.traceError(localContext, "[执行指令失败]指令空！");
      }
      return;
    }
    // A command the factory has no task for yields null and is dropped with a logged error.
    PushTask localPushTask = PushTaskFactory.createTask(paramPushCommand);
    if (localPushTask == null)
    {
      Logger.e("CommandServerExecutor", "doCommand, null command task! pushCommand = " + paramPushCommand);
      if (localContext != null) {
        Logger.traceError(localContext, "[执行指令失败]指令" + paramPushCommand + "任务空！");
      }
      return;
    }
    Logger.d("CommandServerExecutor", "server--doCommand, command = " + paramPushCommand);
    // Execution is asynchronous: doCommand returns before the task runs on the service thread.
    ServiceThread.post(localPushTask);
  }
  
  /**
   * Needs PushServer to hold a context. The explicit class name keeps the intent inside this
   * package. The command goes through the service and is not run here.
   */
  public static void sendCommand(PushCommand paramPushCommand)
  {
    Context localContext = PushServer.getInstance().getContext();
    Intent localIntent = new Intent("com.vivo.pushservice.action.METHOD");
    localIntent.setPackage(localContext.getPackageName());
    localIntent.setClassName(localContext.getPackageName(), "com.vivo.push.sdk.service.PushService");
    // The command's data travels as intent extras, so anything writeToIntent does not store is
    // lost before the service sees it.
    paramPushCommand.writeToIntent(localIntent);
    localContext.startService(localIntent);
  }
}
