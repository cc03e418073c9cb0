package com.pelvira.support.http;

import com.pelvira.support.http.annotation.SupportClient;
import com.pelvira.support.http.bean.NacosClient;
import com.pelvira.support.http.properties.SupportClientProperties;
import com.pelvira.support.http.properties.SupportGlobalConfigProperties;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.springframework.cloud.client.discovery.DiscoveryClient;

/**
 * What one client's proxy needs: its @SupportClient, the bound settings and the discovery client.
 */
@Data
public class Configuration {

    private final SupportClient supportClient;

    private final SupportClientProperties clientProperties;

    private final SupportGlobalConfigProperties globalConfigProperties;

    private final DiscoveryClient discoveryClient;

    /**
     * Read from the discovery client on each call, so instances registered after start-up are found.
     */
    public NacosClient getNacosClient() {
        List<String> services = discoveryClient.getServices();
        NacosClient nacosClient = new NacosClient();
        nacosClient.setServices(services);
        nacosClient.setInstanceMap(services.stream()
                .collect(Collectors.toMap(service -> service, discoveryClient::getInstances)));
        return nacosClient;
    }
}
