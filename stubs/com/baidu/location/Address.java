package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by a registry): the app only names the type.
 */
public class Address {
}
