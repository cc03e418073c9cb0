/*
 * Runs the client library end to end against a local JDK HttpServer that echoes requests. The
 * properties set a request timeout of 500, a global header and cookie, and two simple-discovery
 * instances of echo that reach the same server under different host names. The server stores each
 * request's headers in a static field, and tests read it after a call, so assertions inspect
 * whatever the last request sent.
 */
package com.pelvira.support.http.proxy;

import com.pelvira.support.http.HttpMethod;
import com.pelvira.support.http.annotation.EnableSupportClients;
import com.pelvira.support.http.annotation.Header;
import com.pelvira.support.http.annotation.HttpCookie;
import com.pelvira.support.http.annotation.Param;
import com.pelvira.support.http.annotation.PathVariable;
import com.pelvira.support.http.annotation.Request;
import com.pelvira.support.http.annotation.RequestBody;
import com.pelvira.support.http.annotation.RequestPart;
import com.pelvira.support.http.annotation.SupportClient;
import com.pelvira.support.http.exception.BindException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.ResourceAccessException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The two echo URIs differ only in host, so a test can tell from the Host header which instance
 * answered.
 */
@SpringBootTest(classes = SupportClientTest.App.class, properties = {
        "support.client.request-timeout=500",
        "support.config.global-header.X-Global=g",
        "support.config.global-cookies.gc=1",
        "spring.cloud.discovery.client.simple.instances.echo[0].uri=http://localhost:" + SupportClientTest.PORT,
        "spring.cloud.discovery.client.simple.instances.echo[1].uri=http://127.0.0.1:" + SupportClientTest.PORT})
@ExtendWith(OutputCaptureExtension.class)
class SupportClientTest {

    static final int PORT = 28765;

    // Written by server pool threads and read by the test thread; volatile makes the last write
    // visible.
    static volatile Headers headers;

    // The nested client interfaces sit in App's package, which the scan falls back to when no
    // packages are named.
    @Configuration
    @EnableAutoConfiguration
    @EnableSupportClients
    static class App {
    }

    record User(String name) {
    }

    // A fixed url bypasses discovery, and contextPath /api prefixes every path, giving
    // /api/users/7 for find(7, ...).
    @SupportClient(url = "http://localhost:" + PORT, contextPath = "/api")
    interface UserClient {
        @Request("/users/{id}")
        List<User> find(@PathVariable("id") int id, @Param String q, @Header("X-Trace") String trace,
                        @HttpCookie(name = "sid") String sid);

        @Request(value = "/users", type = HttpMethod.POST)
        String create(@RequestBody User user);

        @Request(value = "/files", type = HttpMethod.PUT)
        String upload(@RequestPart File file, @RequestPart("note") String note);

        @Request("/slow")
        void slow();
    }

    // With no url, calls go through discovery of echo; beanId is the name the @Qualifier below
    // asks for.
    @SupportClient(name = "echo", beanId = "echoClient")
    interface EchoClient {
        @Request("/echo")
        String echo();
    }

    // Named after a service with no configured instances, so every call fails in baseUrl.
    @SupportClient(name = "missing")
    interface MissingClient {
        @Request("/")
        String call();
    }

    @Autowired
    UserClient userClient;

    @Autowired
    @Qualifier("echoClient")
    EchoClient echoClient;

    @Autowired
    MissingClient missingClient;

    // Echoes the request body, or answers [{"name": request URI}].
    @BeforeAll
    static void startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            String body = new String(exchange.getRequestBody().readAllBytes());
            // Sleeps 1.5 seconds, longer than the request timeout of 500 set above, so the
            // client's read gives up first.
            if (exchange.getRequestURI().getPath().equals("/api/slow")) {
                LockSupport.parkNanos(1_500_000_000L);
            }
            // With no body the reply is a one-element JSON array whose name is the path and query,
            // e.g. [{"name":"/api/users/7?q=hi"}].
            byte[] response = (body.isEmpty() ? "[{\"name\":\"" + exchange.getRequestURI() + "\"}]" : body).getBytes();
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Test
    void getSendsPathVariableQueryHeadersAndCookiesWithGlobalOnesAndDecodesJson() {
        // Path variable 7 and query q=hi come back inside the decoded User, showing both reached
        // the URI.
        assertThat(userClient.find(7, "hi", "t1", "s1")).containsExactly(new User("/api/users/7?q=hi"));
        assertThat(headers.getFirst("X-Trace")).isEqualTo("t1");
        assertThat(headers.getFirst("X-Global")).isEqualTo("g");
        // Per-call and global cookies share one Cookie header.
        assertThat(headers.getFirst("Cookie")).contains("sid=s1", "gc=1");
    }

    @Test
    void postSendsJsonBodyAndLogsIt(CapturedOutput output) {
        assertThat(userClient.create(new User("bob"))).isEqualTo("{\"name\":\"bob\"}");
        assertThat(headers.getFirst("Content-Type")).isEqualTo("application/json");
        // Matches the request log line, which prints the method, URI and body.
        assertThat(output).contains("POST http://localhost:" + PORT + "/api/users");
    }

    @Test
    void uploadSendsFileAndFieldAsMultipart() {
        // pom.xml is read from the working directory; the echoed multipart body shows the part
        // names, the filename and the file's contents.
        assertThat(userClient.upload(new File("pom.xml"), "n1")).contains("name=\"file\"; filename=\"pom.xml\"",
                "<artifactId>support-http</artifactId>", "name=\"note\"", "n1");
        assertThat(headers.getFirst("Content-Type")).startsWith("multipart/form-data");
    }

    @Test
    void responseSlowerThanRequestTimeoutFails() {
        assertThatThrownBy(userClient::slow).isInstanceOf(ResourceAccessException.class);
    }

    @Test
    void beanIdNamesTheClientAndPollingAlternatesBetweenInstances() {
        // The first call's Host is the baseline; the second must differ and the third must return
        // to it, since cycling over two instances alternates from any starting index.
        echoClient.echo();
        String first = headers.getFirst("Host");
        echoClient.echo();
        assertThat(headers.getFirst("Host")).isNotEqualTo(first);
        echoClient.echo();
        assertThat(headers.getFirst("Host")).isEqualTo(first);
    }

    @Test
    void serviceWithoutInstancesFailsNamingIt() {
        assertThatThrownBy(missingClient::call).hasMessageContaining("missing");
    }

    @Test
    void registryRefusesSecondAddAndUnknownClient() {
        ClientRegistry registry = ClientRegistry.getInstance();
        // UserClient was already added during the scan, so a second add is refused.
        assertThatThrownBy(() -> registry.addClient(UserClient.class)).isInstanceOf(BindException.class);
        // Runnable was never added, so looking it up fails.
        assertThatThrownBy(() -> registry.getClient(Runnable.class, null)).isInstanceOf(BindException.class);
    }
}
