package com.GarbeTra.AndLocation;

/**
 * The same route reader under a second name: mapa keeps one for walking routes.
 */
public class GMapV2GetRouteDirection2 extends GMapV2GetRouteDirection {
}
