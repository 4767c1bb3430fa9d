package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): the app never asks for a forward
 * geocode, so this is only the listener's parameter type.
 */
public class GeoCodeResult extends SearchResult {
}
