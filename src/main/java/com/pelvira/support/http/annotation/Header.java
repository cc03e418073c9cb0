/*
 * Parameter marker kept at runtime, so code that inspects method parameters by reflection can find
 * it and its value.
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
public @interface Header {
    /**
     * Optional; the empty string is the default when none is given.
     */
    String value() default "";
}
