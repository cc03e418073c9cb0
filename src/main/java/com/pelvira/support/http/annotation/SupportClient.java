/*
 * Type-level annotation kept at runtime whose four string attributes all default to empty;
 * @Inherited passes it from a superclass to its subclasses, but never from an interface.
 */
package com.pelvira.support.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface SupportClient {

    String url() default "";

    String name() default "";

    String beanId() default "";

    /**
     * default = “”
     */
    String contextPath() default "";



}
