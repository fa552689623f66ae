/*
 * Stand-in for the maker's router library com.vivo.ic.vrouterlib (not served): finds the class of a
 * route path "/<module>/<Name>" in the table com.vivo.vroutermap.vrouterprocessor.VRouterMapImpl$$<module>.
 */
package com.vivo.ic.vrouterlib;

import java.util.HashMap;
import java.util.Map;

public class VRouterManager {
    private static final String TABLE_PREFIX = "com.vivo.vroutermap.vrouterprocessor.VRouterMapImpl$$";
    private static final VRouterManager INSTANCE = new VRouterManager();

    private final Map<String, VRouterMap> tables = new HashMap<>();

    public static VRouterManager getInstance() {
        return INSTANCE;
    }

    /** Throws ClassNotFoundException when the path has no module table, no route, or no class. */
    public Class findClassRouter(String path) throws ClassNotFoundException {
        String[] parts = path == null ? new String[0] : path.split("/");
        if (parts.length < 3 || !parts[0].isEmpty()) {
            throw new ClassNotFoundException("not a route path: " + path);
        }
        String className = table(parts[1]).getClsRotuerByUri(path);
        if (className == null) {
            throw new ClassNotFoundException("no route for " + path);
        }
        return Class.forName(className);
    }

    private synchronized VRouterMap table(String module) throws ClassNotFoundException {
        VRouterMap table = tables.get(module);
        if (table == null) {
            try {
                table = (VRouterMap) Class.forName(TABLE_PREFIX + module).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new ClassNotFoundException(TABLE_PREFIX + module, e);
            }
            tables.put(module, table);
        }
        return table;
    }
}
