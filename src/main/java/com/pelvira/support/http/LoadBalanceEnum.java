/*
 * Names the two ways to pick among instances; SupportClientProperties defaults to POLLING.
 */
package com.pelvira.support.http;

public enum LoadBalanceEnum {
    RANDOM, POLLING
}
