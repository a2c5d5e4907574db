// Stand-in for the video and offer network's action request. It has no connection to the real network.
package com.tapjoy;

/** A purchase or reward request from shown content; the stand-in never makes one. */
public class TJActionRequest {
}
