/*
 * Maps a command's numeric id to the PushTask that does its work, creating a new instance on each
 * call. Some ids share a task: 0 and 2000 both run the init task, and the three package events
 * share PackageChangeTask. Ids that have no task give null, so callers must check the result
 * before running it.
 */
package com.vivo.push.server.task;

import com.vivo.push.command.PushCommand;

/**
 * The task of each command id; null for the ids that have none (1003, 2001, 2009, 2011, 2013).
 */
public final class PushTaskFactory {

    public static PushTask createTask(PushCommand command) {
        switch (command.getCommand()) {
            case 0:
            // Id 0 is used by both InitCommand and SyncCommand, so both start with the same init
            // work as 2000.
            case 2000:
                return new InitTask(command);
            case 1000:
                return new BindSystemVersionTask(command);
            case 1001:
                return new BindSystemAccountTask(command);
            case 1002:
                return new UnbindSystemAccountTask(command);
            case 1004:
                return new MqttConnectTask(command);
            case 1005:
                return new RetryTask(command);
            case 1006:
            case 1007:
            case 1008:
                // PackageChangeTask reads no package name, so all three events lead to the same
                // full resync.
                return new PackageChangeTask(command);
            case 2002:
                return new BindAliasTask(command);
            case 2003:
                return new UnbindAliasTask(command);
            case 2004:
                return new BindTagTask(command);
            case 2005:
                return new UnbindTagTask(command);
            case 2006:
                return new BindAppTask(command);
            case 2007:
                return new UnbindAppTask(command);
            case 2008:
                return new StopServiceTask(command);
            case 2012:
                return new ReporterTask(command);
            default:
                // Any id not listed gives null, whether it is a known command without a task or an
                // unknown id.
                return null;
        }
    }
}
