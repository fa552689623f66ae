package com.vivo.analytics;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that ProGuard must keep as it is: it is reached by name, by reflection or from
 * JavaScript.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NoPorGuard {
}
