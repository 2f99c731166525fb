// Backend stand-in (stubs/server): the home screen's endpoints — app version, the latest salary, today's
// field-officer attendance and the user's notifications.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class HomeRoutes {
    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "info/appversion", request -> store.data.getString("appversion"));
        server.route("GET", "info/salary", request -> {
            JSONObject latest = new JSONObject().put("year", 0).put("month", 0).put("salary", 0).put("bonus", 0);
            for (JSONObject slip : ReportRoutes.rows(store, "payslips", request)) {
                if (slip.getInt("year") * 12 + slip.getInt("month") > latest.getInt("year") * 12 + latest.getInt("month"))
                    latest = slip;
            }
            return new JSONObject().put("salary", latest.get("salary")).put("bonus", latest.get("bonus"));
        });

        server.route("GET", "schedule/absentmulti", request -> fieldDay(store, request.user, request.param("date")));
        server.route("POST", "schedule/absentmulti", request -> {
            JSONObject day = fieldDay(store, request.user, request.param("date"));
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            String image = store.saveImage(request.param("image"));
            if (day.isNull("time_in")) {
                day.put("time_in", time).put("location_in", request.param("location")).put("image_in", image).put("status", "1");
            } else if (day.isNull("time_out")) {
                day.put("time_out", time).put("location_out", request.param("location")).put("image_out", image).put("status", "2");
            } else {
                throw new Refused(400, "Absensi hari ini sudah lengkap");
            }
            return day;
        });

        server.route("GET", "user/notification", request -> notifications(store, request.user));
        server.route("GET", "user/notifcount", request -> unread(store, request.user));
        server.route("POST", "user/notifread", request -> {
            JSONArray mine = notifications(store, request.user);
            for (int i = 0; i < mine.length(); i++) {
                JSONObject notif = mine.getJSONObject(i);
                if (notif.getString("type").equals(request.param("type")) && notif.getString("reff").equals(request.param("reff")))
                    notif.put("is_read", "1");
            }
            return unread(store, request.user);
        });
    }

    /** The user's field schedule on the date, with what was checked so far; kept once asked. */
    static JSONObject fieldDay(Store store, JSONObject user, String date) throws JSONException {
        JSONObject plan = store.find("fieldschedules", "username", user.getString("username"));
        if (plan == null)
            throw new Refused(404, "Tidak ada jadwal lapangan");
        JSONArray days = store.table("absentmulti");
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            if (day.getString("username").equals(user.getString("username")) && day.getString("date").equals(date))
                return day;
        }
        JSONObject day = new JSONObject().put("username", user.getString("username")).put("date", date)
                .put("work_start", plan.getString("work_start")).put("work_end", plan.getString("work_end"))
                .put("time_in", JSONObject.NULL).put("time_out", JSONObject.NULL)
                .put("location_in", JSONObject.NULL).put("location_out", JSONObject.NULL)
                .put("schedule_status", "1").put("status", "0");
        days.put(day);
        return day;
    }

    /** The stored rows themselves, so that marking one read keeps it. */
    static JSONArray notifications(Store store, JSONObject user) throws JSONException {
        JSONArray all = store.table("notifications"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("username").equals(user.getString("username")))
                mine.put(all.getJSONObject(i));
        }
        return mine;
    }

    static JSONObject unread(Store store, JSONObject user) throws JSONException {
        JSONArray mine = notifications(store, user);
        int count = 0;
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("is_read").equals("0"))
                count++;
        }
        return new JSONObject().put("total", count);
    }
}
