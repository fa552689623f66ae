/*
 * Stand-in for the maker's router library com.vivo.ic.vrouterlib (not served): one module's route
 * table (the generated VRouterMapImpl$$module_* classes implement it).
 */
package com.vivo.ic.vrouterlib;

public interface VRouterMap {
    /** The activity class name for a route path such as "/module_game/WebViewActivity", or null. */
    String getClsRotuerByUri(String uri);
}
