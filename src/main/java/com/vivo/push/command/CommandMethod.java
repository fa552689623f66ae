package com.vivo.push.command;

/**
 * Command ids by method name, for intents that name the method (extra "method") instead of the
 * id; -1 for an unknown name.
 */
public final class CommandMethod {
    private static final String[] METHODS = {"init", "bindSystemVersion", "bindSystemAccount",
            "unbindSystemAccount", "registerClient", "connect", "retry", "packageAdd", "packageRemove",
            "packageReplace", "versionCheck", "receive", "bindAlias", "unbindAlias", "bindTag",
            "unbindTag", "bindApp", "unbindApp", "stopService", "reset", "pushMode", "report", "undoMsg"};
    private static final int[] IDS = {0, 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 2000,
            2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2011, 2012, 2013};

    private CommandMethod() {
    }

    public static int getCommandId(String method) {
        for (int i = 0; i < METHODS.length; i++) {
            if (METHODS[i].equals(method)) {
                return IDS[i];
            }
        }
        return -1;
    }
}
