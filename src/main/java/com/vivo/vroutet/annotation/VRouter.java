/*
 * Marks a class with its router path; source retention drops the annotation at compilation, so
 * only annotation processors can see it.
 */
package com.vivo.vroutet.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface VRouter {
    /**
     * vrouter path
     */
    String value();
}
