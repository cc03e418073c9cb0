/*
 * Creates JDK dynamic proxies for one client interface, giving each new instance its own
 * ClientProxy built from the supplied Configuration.
 */
package com.pelvira.support.http.proxy;

import com.pelvira.support.http.Configuration;

import java.lang.reflect.Proxy;

public class ClientProxyFactory<T> {
    private final Class<T> clientInterface;


    public ClientProxyFactory(Class<T> clientInterface) {
        this.clientInterface = clientInterface;
    }

    protected T newInstance(ClientProxy<T> clientProxy) {
        // The proxy implements only clientInterface and is defined in that interface's class
        // loader.
        return (T) Proxy.newProxyInstance(clientInterface.getClassLoader(), new Class[]{clientInterface}, clientProxy);
    }

    public T newInstance(Configuration configuration) {
        final ClientProxy<T> clientProxy = new ClientProxy<T>(clientInterface, configuration);
        return newInstance(clientProxy);
    }
}
