/*
 * Spring configuration that only binds the two property classes into the context; proxyBeanMethods
 * is off because it declares no @Bean methods to intercept.
 */
package com.pelvira.support.http.configuration;

import com.pelvira.support.http.properties.SupportClientProperties;
import com.pelvira.support.http.properties.SupportGlobalConfigProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties({SupportGlobalConfigProperties.class, SupportClientProperties.class})
public class SupportClientAutoConfiguration {

}
