package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK (not served by a registry): the app never asks for this kind of result; only the listener names it.
 */
public class PoiIndoorResult extends SearchResult {
}
