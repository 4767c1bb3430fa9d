package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): how to make an overlay.
 */
public abstract class OverlayOptions {

	abstract Overlay create();
}
