/*
 * Lists the four HTTP verbs a client method can be sent with.
 */
package com.pelvira.support.http;

public enum HttpMethod {
    POST, GET, DELETE, PUT
}
