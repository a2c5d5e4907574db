// Stand-in for the Facebook SDK's graph user. It has no connection to Facebook.
package com.facebook.model;

/** A Facebook user's data. */
public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
