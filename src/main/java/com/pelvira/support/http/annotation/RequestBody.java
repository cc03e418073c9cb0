/*
 * Parameter marker with no attributes, kept at runtime, so only its presence can be read by
 * reflection.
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

public @interface RequestBody {

}
