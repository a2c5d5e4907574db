// Stand-in for the Facebook SDK's request response. It has no connection to Facebook.
package com.facebook;

import com.facebook.model.GraphObject;

/** The answer to a Request: the graph object it carried, if any. */
public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
