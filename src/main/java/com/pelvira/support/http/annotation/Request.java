/*
 * Method-level annotation, kept at runtime, holding a path, an HTTP verb and a content type.
 */
package com.pelvira.support.http.annotation;

import com.pelvira.support.http.HttpMethod;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Request {
    /**
     * Empty by default.
     */
    String value() default "";

    /**
     * 请求类型
     */
    HttpMethod type() default HttpMethod.GET;

    /**
     * Empty by default, just like value, while the verb above falls back to GET.
     */
    String contentType() default "";

}
