/*
 * Keeps one process-wide map from client interfaces to proxy factories. addClient registers an
 * interface, and getClient later builds a proxy for it from a given Configuration. A type must be
 * added before getClient is called, or BindException is thrown.
 */
package com.pelvira.support.http.proxy;

import com.pelvira.support.http.Configuration;
import com.pelvira.support.http.exception.BindException;

import java.util.HashMap;
import java.util.Map;

public class ClientRegistry {
    private final Map<Class<?>, ClientProxyFactory<?>> knownClients = new HashMap<>();

    private static volatile ClientRegistry registry;

    public static ClientRegistry getInstance(){
        // The first null check skips locking once the instance exists; the second, under the class
        // lock, stops two threads from each creating one.
        if (registry != null){
            return registry;
        }
        synchronized (ClientRegistry.class){
            if (registry == null){
                registry = new ClientRegistry();
            }
            return registry;
        }

    }

    private ClientRegistry() {
    }

    @SuppressWarnings("unchecked")
    public <T> T getClient(Class<T> type,Configuration configuration) {
        final ClientProxyFactory<T> clientProxyFactory = (ClientProxyFactory<T>) knownClients.get(type);
        if (clientProxyFactory == null) {
            throw new BindException("类： " + type
                    + "未发现注册在 ClientRegistry");
        }
        // Any exception from proxy creation is rethrown as BindException, with the original kept
        // as its cause.
        try {
            return clientProxyFactory.newInstance(configuration);
        } catch (Exception e) {
            throw new BindException("获取client实例错误. Cause: " + e, e);
        }
    }
    public <T> boolean hasClient(Class<T> type) {
        return knownClients.containsKey(type);
    }
    public <T> void addClient(Class<T> type) {
        // Non-interface types are ignored without error, because JDK proxies can only implement
        // interfaces; adding the same interface twice throws.
        if (type.isInterface()) {
            if (hasClient(type)) {
                throw new BindException("类： " + type + "已经注册在 ClientRegistry.");
            }
            boolean loadCompleted = false;
            try {
                knownClients.put(type, new ClientProxyFactory<T>(type));
                loadCompleted = true;
            } finally {
                if (!loadCompleted) {
                    knownClients.remove(type);
                }
            }
        }
    }
}
