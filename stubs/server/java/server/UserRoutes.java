// Backend stand-in (stubs/server): sign-in, profile and push-token endpoints.
package server;

import org.json.JSONObject;

class UserRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("POST", "login", request -> {
            JSONObject user = store.find("users", "username", request.param("username"));
            if (user == null || !user.getString("password").equals(request.param("password")))
                throw new Refused(401, "Username atau password salah");
            user.put("uuid", request.param("uuid", ""));
            return new JSONObject().put("token", store.signIn(user)).put("profile", Store.open(user));
        });
        server.route("GET", "user/profile", request -> Store.open(request.user));
        server.route("POST", "user/registergcm", request -> {
            return Store.open(request.user.put("fcm", request.param("token")));
        });
    }
}
