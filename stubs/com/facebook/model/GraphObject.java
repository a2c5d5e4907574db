// Stand-in for the Facebook SDK's graph object. It has no connection to Facebook.
package com.facebook.model;

/** Data returned by Facebook, read by property name. */
public interface GraphObject {
    Object getProperty(String propertyName);
}
