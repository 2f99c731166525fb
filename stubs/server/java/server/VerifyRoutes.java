// Backend stand-in (stubs/server): what GPS verification reads (a customer, an absence location by
// key) and the report of a mock location.
package server;

import org.json.JSONObject;

class VerifyRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "data/customer", request -> {
            JSONObject customer = store.find("customers", "cus_key", request.param("id"));
            if (customer == null)
                throw new Refused(404, "Customer tidak ditemukan");
            return customer;
        });
        server.route("GET", "data/absentlocation", request -> {
            JSONObject location = store.find("absentlocations", "abs_key", request.param("id"));
            if (location == null)
                throw new Refused(404, "Lokasi absen tidak ditemukan");
            return location;
        });
        server.route("POST", "user/gpstuyul", request -> {
            JSONObject report = new JSONObject().put("user", request.user.getString("username"))
                    .put("time", new java.util.Date().toString());
            store.table("gpstuyul").put(report);
            return new JSONObject().put("status", "ok");
        });
    }
}
