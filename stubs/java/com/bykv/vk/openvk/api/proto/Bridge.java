package com.bykv.vk.openvk.api.proto;

/*
 * Stand-in for the Pangle SDK's internal bridge type (com.bykv), which the adapters only test
 * with instanceof when they read an ad's price.
 */
public interface Bridge {
}
