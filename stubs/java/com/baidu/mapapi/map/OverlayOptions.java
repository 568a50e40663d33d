package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: something drawn on the map.
 */
public abstract class OverlayOptions {
}
