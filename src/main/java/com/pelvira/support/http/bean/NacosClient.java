/*
 * Lombok @Data bean holding a list of service names and a map from string keys to lists of
 * ServiceInstance.
 */
package com.pelvira.support.http.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

import org.springframework.cloud.client.ServiceInstance;

@Data
public class NacosClient {

    /**
     * services (service name)
     */
    private List<String> services;

    private Map<String, List<ServiceInstance>> instanceMap;
}
