// Stand-in for the Facebook SDK's requests. It has no connection to Facebook, so no request
// ever returns data.
package com.facebook;

import com.facebook.model.GraphUser;

/** Requests to Facebook; here they all come back empty. */
public class Request {

    /** Told the result of a "me" request. */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request() {
    }

    /**
     * Calls back at once with no user and a response without a graph object: there is no
     * Facebook here.
     */
    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        // Calls back before returning; the SDK's request runs asynchronously.
        callback.onCompleted(null, new Response(null));
    }
}
