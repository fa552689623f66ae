/*
 * Wraps one reflective method call as a Runnable for later execution; a failure is logged, never
 * rethrown.
 */
package com.vivo.push.sdk.service;

import com.vivo.push.util.Logger;

import java.lang.reflect.Method;

final class MethodInvokeTask
  implements Runnable
{
  final Method method;
  final Object[] args;
  final Object target;
  final CommandWorker owner;
  
  MethodInvokeTask(CommandWorker paramCommandWorker, Method paramMethod, Object paramObject, Object[] paramArrayOfObject)
  {
    this.owner = paramCommandWorker;
    this.method = paramMethod;
    this.target = paramObject;
    this.args = paramArrayOfObject;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // Exceptions thrown by the invoked method arrive wrapped in InvocationTargetException and
      // are logged below like any other failure.
      this.method.invoke(this.target, this.args);
      return;
    }
    catch (Exception localException)
    {
      Logger.logException("CommandWorker", "reflect e: ", localException);
    }
  }
}
