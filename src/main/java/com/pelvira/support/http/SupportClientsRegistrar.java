/*
 * Scans the packages named by @EnableSupportClients, or the importing class's own package when
 * none are given, for interfaces carrying @SupportClient and registers one bean per interface.
 * Each interface is first recorded in the ClientRegistry singleton. The bean's instance supplier
 * later asks that registry for the client object, passing a Configuration built from the
 * annotation, the two bound property beans and the discovery client, all looked up when the bean
 * is created rather than during scanning.
 */
package com.pelvira.support.http;

import com.pelvira.support.http.annotation.EnableSupportClients;
import com.pelvira.support.http.annotation.SupportClient;
import com.pelvira.support.http.properties.SupportClientProperties;
import com.pelvira.support.http.properties.SupportGlobalConfigProperties;
import com.pelvira.support.http.proxy.ClientRegistry;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Imported by @EnableSupportClients: registers a bean for every @SupportClient interface in its packages.
 */
public class SupportClientsRegistrar implements ImportBeanDefinitionRegistrar, BeanFactoryAware {

    /**
     * Read only inside the instance supplier, so it is used when each client bean is created, not
     * during registration.
     */
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        // Attribute map of @EnableSupportClients on the importing class, where basePackages holds
        // a String array.
        String[] basePackages = (String[]) metadata.getAnnotationAttributes(EnableSupportClients.class.getName())
                .get("basePackages");
        if (basePackages.length == 0) {
            // Empty basePackages falls back to the package of the class carrying
            // @EnableSupportClients, e.g. com.pelvira.support.http.example for ExampleApplication.
            basePackages = new String[]{ClassUtils.getPackageName(metadata.getClassName())};
        }
        // Default filters are off and the candidate check is overridden because the stock scanner
        // accepts only concrete, independent classes; here only interfaces pass, and the include
        // filter below also requires @SupportClient.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return beanDefinition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(SupportClient.class));
        for (String basePackage : basePackages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                // A null class loader makes ClassUtils use its default class loader.
                registerClient(ClassUtils.resolveClassName(candidate.getBeanClassName(), null), registry);
            }
        }
    }

    private <T> void registerClient(Class<T> type, BeanDefinitionRegistry registry) {
        ClientRegistry clientRegistry = ClientRegistry.getInstance();
        // The check keeps an interface already in the singleton registry from being added again,
        // which addClient refuses with BindException.
        if (!clientRegistry.hasClient(type)) {
            clientRegistry.addClient(type);
        }
        SupportClient supportClient = type.getAnnotation(SupportClient.class);
        // The instance supplier defers building the client until the bean is requested;
        // getIfAvailable yields null when no DiscoveryClient bean exists.
        BeanDefinition definition = BeanDefinitionBuilder.genericBeanDefinition(type, () -> clientRegistry.getClient(type,
                new Configuration(supportClient, beanFactory.getBean(SupportClientProperties.class),
                        beanFactory.getBean(SupportGlobalConfigProperties.class),
                        beanFactory.getBeanProvider(DiscoveryClient.class).getIfAvailable()))).getBeanDefinition();
        // An empty beanId names the bean after the interface's fully qualified class name.
        registry.registerBeanDefinition(supportClient.beanId().isEmpty() ? type.getName() : supportClient.beanId(), definition);
    }
}
