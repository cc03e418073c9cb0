/*
 * Parameter marker kept at runtime that carries an optional name, readable by reflection on the
 * method's parameters.
 */
package com.pelvira.support.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HttpCookie {
    /**
     * Left empty when no name is given.
     */
    String name() default "";
}
