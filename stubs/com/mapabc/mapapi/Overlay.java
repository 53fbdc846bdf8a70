/*
 * Stand-in for the MapABC map SDK's overlay base class: a layer that is added to MapView.f(). The
 * map renderer stand-in draws no layers, so it has no members.
 */
package com.mapabc.mapapi;

public abstract class Overlay {
}
