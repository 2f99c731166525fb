// Backend stand-in (stubs/server): the marketing lists: prospects of a month (the marketer's own,
// the team's history, the contracts that fall due), visit plans with their progress, a plan's
// customer visits.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

class MarketingRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "marketing/dailyprospect", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : store.rows("prospects", "emp_id", request.user.getString("id")))
                if (row.getString("date").startsWith(ReportRoutes.monthOf(request)))
                    list.put(listed(row));
            return list;
        });
        server.route("GET", "marketing/historyprospect", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : Store.rows(store.table("prospects"))) {
                JSONObject marketer = store.find("users", "id", row.getString("emp_id"));
                if (marketer.getString("groupid").equals(request.user.getString("groupid")) && row.getString("date").startsWith(ReportRoutes.monthOf(request)))
                    list.put(listed(row).put("emp_name", marketer.getString("name")));
            }
            return list;
        });
        server.route("GET", "marketing/jatuhtempoprospect", request -> {
            JSONArray list = new JSONArray();
            for (JSONObject row : store.rows("prospects", "emp_id", request.user.getString("id")))
                if (row.getString("comp_jatuhtempo").startsWith(ReportRoutes.monthOf(request))) {
                    long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(row.getString("comp_jatuhtempo")));
                    list.put(listed(row).put("countdown", days));
                }
            return list;
        });
        server.route("GET", "marketing/visitplan", request -> {
            JSONArray list = new JSONArray();
            String month = ReportRoutes.monthOf(request);
            for (JSONObject plan : store.rows("visitplans", "emp_id", request.user.getString("id")))
                if (plan.getString("date_start").substring(0, 8).compareTo(month) <= 0
                        && plan.getString("date_end").substring(0, 8).compareTo(month) >= 0) {
                    int visits = 0, done = 0;
                    for (JSONObject visit : store.rows("visits", "plan_id", plan.getString("id"))) {
                        visits++;
                        if (!visit.isNull("checkin_date")) done++;
                    }
                    list.put(new JSONObject(plan.toString()).put("customer", visits).put("progres", visits == 0 ? 0 : done * 100 / visits));
                }
            return list;
        });
        server.route("GET", "marketing/visitplandetail", request -> {
            JSONObject plan = store.find("visitplans", "id", request.param("id"));
            if (plan == null || !plan.getString("emp_id").equals(request.user.getString("id")))
                throw new Refused(404, "Visit plan tidak ditemukan");
            JSONArray list = new JSONArray();
            for (JSONObject visit : store.rows("visits", "plan_id", plan.getString("id"))) {
                JSONObject customer = store.find("customers", "cus_id", visit.getString("customer"));
                JSONObject row = new JSONObject(visit.toString());
                for (String key : new String[]{"ar_name", "cus_name", "cus_address", "cus_telp"})
                    row.put(key, customer.getString(key));
                list.put(row);
            }
            return list;
        });
    }

    /** A prospect as the lists send it: ProspectItem reads the competitor's price as a number, 0 when none was entered. */
    static JSONObject listed(JSONObject row) throws JSONException {
        JSONObject copy = new JSONObject(row.toString());
        return copy.optString("comp_harga").isEmpty() ? copy.put("comp_harga", 0) : copy;
    }
}
