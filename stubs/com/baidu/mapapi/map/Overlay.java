package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): something drawn over the map.
 */
public class Overlay {
}
