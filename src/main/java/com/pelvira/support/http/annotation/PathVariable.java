/*
 * Parameter marker kept at runtime that ties an argument to a name given at each use.
 */
package com.pelvira.support.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * restful url获取
 */

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PathVariable {
    /**
     * Has no default, so every use must supply a name.
     */
    String value();

}
