// Backend stand-in (stubs/server): one endpoint of the app's REST API.
package server;

public interface Route {
    /** A JSONObject, JSONArray or String reply, or byte[] for an image. */
    Object handle(Request request) throws Exception;
}
