/*
 * Binds support.config settings, a global header map and a logging flag.
 */
package com.pelvira.support.http.configuration;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "support.config")
public class SupportGlobalConfigProperties {

    /**
     * No initializer, so stays null when no headers are configured.
     */
    private Map<String, String> globalHeader;

    private Boolean logPrint = false;

}
