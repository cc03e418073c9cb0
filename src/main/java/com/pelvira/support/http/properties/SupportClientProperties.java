/*
 * Settings bound under the support.client prefix: a load-balancing strategy and two integer
 * timeouts, each with a default used when the property is absent.
 */
package com.pelvira.support.http.properties;

import com.pelvira.support.http.LoadBalanceEnum;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "support.client")
public class SupportClientProperties {

    /**
     * default polling
     */
    private LoadBalanceEnum strategy = LoadBalanceEnum.POLLING;

    /**
     * connect timeout
     */
    private Integer connectTimeout = 1000;

    /**
     * request timeout
     */
    private Integer requestTimeout = 3000;
}
