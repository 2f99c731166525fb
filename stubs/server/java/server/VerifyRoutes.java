// Backend stand-in (stubs/server): the customer that GPS verification reads (the absence location
// comes from AttendanceRoutes) and the report of a mock location.
package server;

import org.json.JSONObject;

class VerifyRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "data/customer", request -> {
            // by id from a form's customer field, by key from a schedule
            JSONObject customer = store.find("customers", "cus_id", request.param("id"));
            if (customer == null)
                customer = store.find("customers", "cus_key", request.param("id"));
            if (customer == null)
                throw new Refused(404, "Customer tidak ditemukan");
            return customer;
        });
        server.route("POST", "user/gpstuyul", request -> {
            JSONObject report = new JSONObject().put("user", request.user.getString("username"))
                    .put("time", new java.util.Date().toString());
            store.table("gpstuyul").put(report);
            return report;
        });
    }
}
