/*
 * Maps a JavaScript function name to a command class in this package by reflection, builds it with
 * its (Context, callback) constructor and immediately calls parse on it. An unknown name yields a
 * NotCompatiblityCommond, which still parses the parameters and reports the failure through the
 * callback. A reflection failure yields null, and parse exceptions are only logged.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.analytics.util.LogUtil;

import java.lang.reflect.Constructor;

public final class CommandFactory {
    private static final String TAG = "CommandFactory";
    private static final String COMMAND_SUFFIX = "Command";
    private static final Object LOCK = new Object();
    private static CommandFactory instance;

    private static CommandFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CommandFactory();
            }
            return instance;
        }
    }

    /**
     * Every exception from parse, including JSONException for bad input, is logged and swallowed.
     * The caller still receives the command, but its doExcute was never posted.
     */
    private static void parseCommand(BaseReportCommand command, String para) {
        try {
            if (command == null) {
                LogUtil.e(TAG, "command is null......");
                return;
            }
            command.parse(para);
        } catch (Exception ex) {
            Log.d(TAG, "createCommandAndExcute parse exception :", ex);
        }
    }

    public final BaseReportCommand createCommand(Context context, String funName, String para, BaseReportCommand.OnCommandExcuteCallback callback) {
        if (TextUtils.isEmpty(funName)) {
            return null;
        }
        // Only the first letter is upper-cased, so "reportTrace" becomes "ReportTrace".
        String commandName = funName.replaceFirst(funName.substring(0, 1), funName.substring(0, 1).toUpperCase());
        String packName = this.getClass().getPackage().getName();
        // Continuing the example gives com.vivo.analytics.web.ReportTraceCommand; the name must
        // match a class exactly, including case after the first letter.
        String commandClassName = packName + "." + commandName.trim() + COMMAND_SUFFIX;
        Class<?> clazz;
        try {
            clazz = Class.forName(commandClassName);
        } catch (ClassNotFoundException ex) {
            Log.d(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
            NotCompatiblityCommond command = new NotCompatiblityCommond(context, callback);
            parseCommand(command, para);
            return command;
        }
        BaseReportCommand command = null;
        try {
            if (clazz != null) {
                LogUtil.d(TAG, "current clazz is " + clazz.getSimpleName());
                Constructor<?> constructor = null;
                //reflect parameters is Context, BaseReportCommand.OnCommandExcuteCallback
                constructor = clazz.getDeclaredConstructor(Context.class, BaseReportCommand.OnCommandExcuteCallback.class);
                boolean accessable = constructor.isAccessible();
                // The concrete commands declare private constructors, so access must be forced
                // before newInstance; the previous flag is restored afterwards.
                constructor.setAccessible(true);
                command = (BaseReportCommand) constructor.newInstance(context, callback);
                constructor.setAccessible(accessable);
            } else {
                LogUtil.e(TAG, "clazz is null....");
                Log.d(TAG, "createCommandAndExcute--ClassNotFoundException, CommandClassName = " + commandClassName);
                command = new NotCompatiblityCommond(context, callback);
                parseCommand(command, para);
                return command;
            }
        } catch (Exception ex) {
            Log.d(TAG, "createCommandAndExcute reflection exception :", ex);
        }
        parseCommand(command, para);
        return command;
    }
}
