// Backend stand-in (stubs/server): a request as the routes see it.
package server;

import org.json.JSONObject;

import java.util.Map;

public class Request {
    public final String method, path;
    /** The part of the path after a route ending in "/*". */
    public String rest;
    public final Map<String, String> params;
    /** The signed-in user that the token names; null for login. */
    public JSONObject user;

    Request(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.params = params;
    }

    /** A parameter the request must carry. */
    public String param(String name) {
        String value = params.get(name);
        if (value == null)
            throw new Refused(400, "Parameter " + name + " tidak ada");
        return value;
    }

    public String param(String name, String otherwise) {
        return params.getOrDefault(name, otherwise);
    }
}
