/*
 * Turns each call on a client interface into one HTTP request through a RestClient and decodes the
 * reply into the method's return type. The constructor builds the RestClient once with the
 * configured connect and read timeouts. invoke reads the method's @Request, builds the URL from
 * baseUrl plus the context path, adds global headers and cookies, maps each annotated argument
 * onto the URI, headers, cookies or body, then sends it. baseUrl returns either the fixed url or
 * one discovered instance, picked at random or with a counter shared by all calls on this handler.
 */
package com.pelvira.support.http.proxy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvira.support.http.Configuration;
import com.pelvira.support.http.LoadBalanceEnum;
import com.pelvira.support.http.annotation.Header;
import com.pelvira.support.http.annotation.HttpCookie;
import com.pelvira.support.http.annotation.Param;
import com.pelvira.support.http.annotation.PathVariable;
import com.pelvira.support.http.annotation.Request;
import com.pelvira.support.http.annotation.RequestBody;
import com.pelvira.support.http.annotation.RequestPart;
import com.pelvira.support.http.annotation.SupportClient;
import com.pelvira.support.http.properties.SupportGlobalConfigProperties;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;

import org.springframework.cloud.client.ServiceInstance;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.DefaultUriBuilderFactory;
import org.springframework.web.util.UriBuilder;

/**
 * Sends the HTTP request that a client method's @Request and parameter annotations describe.
 */
@Slf4j
public class ClientProxy<T> implements InvocationHandler {

    /**
     * Built by Spring's Jackson builder and shared by every handler; used only to decode
     * responses.
     */
    private static final ObjectMapper OBJECT_MAPPER = Jackson2ObjectMapperBuilder.json().build();

    private final Configuration configuration;

    private final RestClient restClient;

    /**
     * Round-robin counter for baseUrl; it keeps growing across all methods of this client.
     */
    private final AtomicInteger polling = new AtomicInteger();

    public ClientProxy(Class<T> clientInterface, Configuration configuration) {
        this.configuration = configuration;
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(configuration.getClientProperties().getConnectTimeout());
        requestFactory.setReadTimeout(configuration.getClientProperties().getRequestTimeout());
        this.restClient = RestClient.builder().requestFactory(requestFactory).build();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Request request = method.getAnnotation(Request.class);
        SupportClient supportClient = configuration.getSupportClient();
        SupportGlobalConfigProperties globalConfig = configuration.getGlobalConfigProperties();
        // The annotation's method enum is mapped to Spring's HttpMethod by constant name.
        RestClient.RequestBodyUriSpec spec = restClient.method(HttpMethod.valueOf(request.type().name()));
        UriBuilder uriBuilder = new DefaultUriBuilderFactory()
                .uriString(baseUrl(supportClient) + supportClient.contextPath() + request.value());
        Map<String, Object> pathVariables = new HashMap<>();
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // Global headers and cookies go on first, so every request carries them alongside the
        // per-call ones.
        globalConfig.getGlobalHeader().forEach(spec::header);
        globalConfig.getGlobalCookies().forEach(spec::cookie);
        Object body = null;
        Parameter[] parameters = method.getParameters();
        // Each parameter is checked against the annotations in this order and only the first one
        // present applies; an argument with none of them is not sent.
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            if (parameter.isAnnotationPresent(PathVariable.class)) {
                pathVariables.put(parameter.getAnnotation(PathVariable.class).value(), args[i]);
            } else if (parameter.isAnnotationPresent(Param.class)) {
                // The query name is the reflected parameter name, which matches the source name
                // only when the class was compiled with parameter names kept; otherwise it reads
                // like arg1.
                uriBuilder.queryParam(parameter.getName(), args[i]);
            } else if (parameter.isAnnotationPresent(Header.class)) {
                spec.header(nameOf(parameter.getAnnotation(Header.class).value(), parameter), String.valueOf(args[i]));
            } else if (parameter.isAnnotationPresent(HttpCookie.class)) {
                spec.cookie(nameOf(parameter.getAnnotation(HttpCookie.class).name(), parameter), String.valueOf(args[i]));
            } else if (parameter.isAnnotationPresent(RequestBody.class)) {
                body = args[i];
            } else if (parameter.isAnnotationPresent(RequestPart.class)) {
                // A File is wrapped as a resource so the multipart writer sends its bytes and
                // filename.
                Object part = args[i] instanceof File file ? new FileSystemResource(file) : args[i];
                parts.add(nameOf(parameter.getAnnotation(RequestPart.class).value(), parameter), part);
            }
        }
        // Placeholders are filled from the @PathVariable values here; with id=7 and q=hi the URI
        // becomes .../api/users/7?q=hi.
        URI uri = uriBuilder.build(pathVariables);
        spec.uri(uri);
        // Any multipart parts replace a @RequestBody argument as the body.
        if (!parts.isEmpty()) {
            body = parts;
        }
        if (body != null) {
            // The content type follows the kind of body: JSON for a single object, multipart form
            // data when parts exist.
            spec.contentType(parts.isEmpty() ? MediaType.APPLICATION_JSON : MediaType.MULTIPART_FORM_DATA).body(body);
        }
        // A non-empty contentType on @Request is applied last, so it overrides the type chosen
        // above and is set even when there is no body.
        if (!request.contentType().isEmpty()) {
            spec.contentType(MediaType.parseMediaType(request.contentType()));
        }
        // A null logPrint setting counts as off.
        boolean logPrint = Boolean.TRUE.equals(globalConfig.getLogPrint());
        if (logPrint) {
            log.info("request: {} {} {}", request.type(), uri, body);
        }
        // By default retrieve raises an exception for 4xx and 5xx statuses; the body is read as
        // text so it can be logged before decoding.
        ResponseEntity<String> response = spec.retrieve().toEntity(String.class);
        if (logPrint) {
            log.info("response: {} {}", response.getStatusCode(), response.getBody());
        }
        // void and String methods get the raw text; for void the returned value is discarded by
        // the proxy.
        if (method.getReturnType() == void.class || method.getReturnType() == String.class) {
            return response.getBody();
        }
        // The generic return type keeps element types, so List<User> decodes [{"name":"x"}] into
        // User objects, not maps.
        return OBJECT_MAPPER.readValue(response.getBody(), OBJECT_MAPPER.constructType(method.getGenericReturnType()));
    }

    private String nameOf(String name, Parameter parameter) {
        // An empty annotation value falls back to the reflected parameter name.
        return name.isEmpty() ? parameter.getName() : name;
    }

    /**
     * The client's url, or the URI of one instance of its service, chosen by support.client.strategy.
     */
    private String baseUrl(SupportClient supportClient) {
        if (!supportClient.url().isEmpty()) {
            return supportClient.url();
        }
        // Instances come from a fresh discovery snapshot on every call, keyed by the client's
        // name.
        List<ServiceInstance> instances = configuration.getNacosClient().getInstanceMap().get(supportClient.name());
        if (instances == null || instances.isEmpty()) {
            throw new IllegalStateException("No instance of service " + supportClient.name() + " is registered");
        }
        // RANDOM picks any index uniformly; any other strategy cycles, e.g. with two instances the
        // counter values 0, 1, 2 give indexes 0, 1, 0. floorMod keeps the index non-negative once
        // the counter wraps past Integer.MAX_VALUE.
        int index = configuration.getClientProperties().getStrategy() == LoadBalanceEnum.RANDOM
                ? ThreadLocalRandom.current().nextInt(instances.size())
                : Math.floorMod(polling.getAndIncrement(), instances.size());
        return instances.get(index).getUri().toString();
    }
}
