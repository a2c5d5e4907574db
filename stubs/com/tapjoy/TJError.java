// Stand-in for the video and offer network's error. It has no connection to the real network.
package com.tapjoy;

/** A failed content request; the stand-in never makes one. */
public class TJError {
}
