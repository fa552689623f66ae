/*
 * Declares how a badge count is applied to a launcher component, and which launchers an
 * implementation supports.
 */
package com.vivo.vs.main.widget.LogoBadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    void executeBadge(Context context, ComponentName componentName, int badgeCount);

    List<String> getSupportLaunchers();
}
