/*
 * A minimal application that enables client scanning, declares one client bound to the discovered
 * service demo, and prints the text returned by its root path.
 */
package com.pelvira.support.http.example;

import com.pelvira.support.http.annotation.EnableSupportClients;
import com.pelvira.support.http.annotation.Request;
import com.pelvira.support.http.annotation.SupportClient;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@EnableSupportClients
public class ExampleApplication {

    @SupportClient(name = "demo")
    public interface DemoClient {
        @Request("/")
        String home();
    }

    public static void main(String[] args) {
        // The client bean is fetched from the started context, and the call needs a registered
        // demo instance.
        DemoClient demoClient = SpringApplication.run(ExampleApplication.class, args).getBean(DemoClient.class);
        System.out.println(demoClient.home());
    }
}
