/*
 * Marks a configuration class so that Spring, through @Import, brings in SupportClientsRegistrar
 * when it processes that class.
 */
package com.pelvira.support.http.annotation;

import com.pelvira.support.http.SupportClientsRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 在某个类上增加，（扫包）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
@Import(SupportClientsRegistrar.class)
public @interface EnableSupportClients {

    // Empty unless set; RUNTIME retention lets the imported registrar read it from the annotated
    // class.
    String[] basePackages() default {};

}
