/*
 * Settings bound under the support.config prefix: maps of header and cookie entries plus a logging
 * flag.
 */
package com.pelvira.support.http.properties;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "support.config")
public class SupportGlobalConfigProperties {

    /**
     * Starts as an empty HashMap, so it is non-null unless a setter passes null.
     */
    private Map<String, String> globalHeader = new HashMap<>();

    /**
     * Also starts empty, like the header map.
     */
    private Map<String, String> globalCookies = new HashMap<>();

    /**
     * On unless configured false.
     */
    private Boolean logPrint = true;
}
