package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): a place label of the base map; the stand-in draws none, so none is ever tapped.
 */
public class MapPoi {
}
