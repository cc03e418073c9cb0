/*
 * Binds support.client settings: load-balance strategy, connect timeout and request timeout, each
 * keeping its default when its key is unset.
 */
package com.pelvira.support.http.configuration;

import com.pelvira.support.http.LoadBalanceEnum;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "support.client")
public class SupportClientProperties {

    private LoadBalanceEnum strategy = LoadBalanceEnum.POLLING;

    private Integer connectTimeout = 1000;

    private Integer requestTimeout = 3000;

}
