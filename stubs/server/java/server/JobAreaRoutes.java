// Backend stand-in (stubs/server): the areas of a job (pekerjaan) of the signed-in user's schedule,
// the project's and those that the officer records for the schedule, their traps with the check-in
// and check-out by the trap's tag in this schedule, and the area and trap forms with the values
// saved in this schedule.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class JobAreaRoutes {
    static void register(Server server) {
        Store store = server.store;
        // The areas of a job, each with its count of traps and of traps done (checked out).
        Route areas = request -> areas(store, request, owned(store, request, "pekerjaan", request.param("id_pekerjaan")));
        for (String path : new String[]{"area", "areaperiodic", "areaadditional", "areafield"})
            server.route("GET", "schedule/" + path, areas);
        Route traps = request -> {
            JSONArray reply = new JSONArray();
            for (JSONObject trap : store.rows("traps", "area", owned(store, request, "areas", request.param("id_area")).getString("id"))) {
                JSONObject check = check(store, trap, schedule(request));
                reply.put(new JSONObject(trap.toString()).put("status", check == null ? "" : check.getString("status"))
                        .put("check_in", check == null ? "" : check.getString("check_in")).put("check_out", check == null ? "" : check.getString("check_out")));
            }
            return reply;
        };
        for (String path : new String[]{"trap", "trapperiodic", "trapadditional", "trapfield"})
            server.route("GET", "schedule/" + path, traps);
        for (String variant : new String[]{"", "additional", "periodic"}) {
            checks(server, "trapcheckin" + variant, true);
            checks(server, "trapcheckout" + variant, false);
        }

        // The form of a trap or an area: the fields of its job with the values saved for it.
        for (String path : new String[]{"trapform", "trapformperiodic"}) {
            server.route("GET", "schedule/" + path, request -> form(store, request, "trap", owned(store, request, "traps", request.param("id_trap"))));
            server.route("POST", "schedule/" + path, request -> save(store, request, "trap", owned(store, request, "traps", request.param("proyekpekerjaantrap"))));
        }
        server.route("GET", "schedule/areaform", request -> form(store, request, "area", owned(store, request, "areas", request.param("id_area"))));
        server.route("POST", "schedule/areaform", request -> save(store, request, "area", owned(store, request, "areas", request.param("proyekpekerjaanarea"))));

        // The areas that the officer records for a job in a schedule: listed with the project's,
        // read, added or changed, deleted.
        server.route("GET", "schedule/areanew", request -> request.params.containsKey("proyekpekerjaan")
                ? areas(store, request, owned(store, request, "pekerjaan", request.param("proyekpekerjaan")))
                : owned(store, request, "areas", request.param("id")));
        server.route("POST", "schedule/areanew", request -> {
            JSONObject job = owned(store, request, "pekerjaan", request.param("proyekpekerjaan"));
            if (!request.param("no").trim().matches("\\d+"))
                throw new Refused(400, "No harus berupa angka");
            JSONObject area;
            if (request.param("id", "").isEmpty()) {
                store.table("areas").put(area = new JSONObject().put("id", String.valueOf(store.nextId("areas")))
                        .put("pekerjaan", job.getString("id")).put("schedule", request.param("proyekkalendar")));
            } else {
                area = owned(store, request, "areas", request.param("id"));
                if (!area.getString("pekerjaan").equals(job.getString("id")) || !area.optString("schedule").equals(request.param("proyekkalendar")))
                    throw new Refused(404, "Data tidak ditemukan");
            }
            return area.put("no", request.param("no").trim()).put("area", request.param("area"))
                    .put("description", request.param("description"));
        });
        server.route("POST", "schedule/areanewdelete", request -> {
            JSONObject area = owned(store, request, "areas", request.param("id"));
            store.remove("areas", area);
            for (JSONObject value : store.rows("job_form_values", "ref", area.getString("id")))
                if (store.find("job_forms", "id", value.getString("form")).getString("kind").equals("area"))
                    store.remove("job_form_values", value);
            return area;
        });
    }

    /** A trap's check-in ("1") or check-out ("2") with its tag (key) in a schedule: sets the status and the time. */
    private static void checks(Server server, String path, boolean in) {
        Store store = server.store;
        server.route("POST", "schedule/" + path, request -> {
            JSONObject trap = owned(store, request, "traps", request.param("id_trap"));
            if (!trap.getString("code").equals(request.param("key")))
                throw new Refused(400, "Tag tidak sesuai dengan trap");
            JSONObject check = check(store, trap, schedule(request));
            if (!(check == null ? "" : check.getString("status")).equals(in ? "" : "1"))
                throw new Refused(400, in ? "Trap ini sudah Check-In" : "Trap ini belum Check-In");
            if (check == null)
                store.table("trap_checks").put(check = new JSONObject().put("id", store.nextId("trap_checks"))
                        .put("trap", trap.getString("id")).put("schedule", schedule(request)).put("check_out", ""));
            return check.put(in ? "check_in" : "check_out", new SimpleDateFormat("HH:mm").format(new Date())).put("status", in ? "1" : "2");
        });
    }

    /** The schedule that the request names, or null. */
    private static String schedule(Request request) {
        for (String key : new String[]{"id_kalendar", "id_proyekpekerjaanperiodic", "id_proyekspv", "proyekkalendar"})
            if (request.params.containsKey(key))
                return request.param(key);
        return null;
    }

    /**
     * The row of table (traps, areas or pekerjaan) with the id, when its job is of the project of the
     * user's schedule that the request names (an area of an officer's own: of its schedule); else refused.
     */
    private static JSONObject owned(Store store, Request request, String table, String id) throws JSONException {
        JSONObject row = store.find(table, "id", id);
        JSONObject area = row != null && table.equals("traps") ? store.find("areas", "id", row.getString("area")) : row;
        JSONObject job = area != null && !table.equals("pekerjaan") ? store.find("pekerjaan", "id", area.getString("pekerjaan")) : area;
        String named = schedule(request);
        if (area != null && area.has("schedule")) {
            if (named != null && !named.equals(area.getString("schedule")))
                throw new Refused(404, "Data tidak ditemukan");
            named = area.getString("schedule");
        }
        JSONObject schedule = named == null ? null : store.find("schedules", "id", named);
        if (job == null || schedule == null || !schedule.getString("project").equals(job.getString("project"))
                || !schedule.getString("user").equals(request.user.getString("username")))
            throw new Refused(404, "Data tidak ditemukan");
        return row;
    }

    /** The job's areas in the schedule, each with its count of traps and of those checked out there. */
    private static JSONArray areas(Store store, Request request, JSONObject job) throws JSONException {
        String schedule = schedule(request);
        JSONArray reply = new JSONArray();
        for (JSONObject area : store.rows("areas", "pekerjaan", job.getString("id"))) {
            if (!area.optString("schedule", schedule).equals(schedule))
                continue;
            List<JSONObject> traps = store.rows("traps", "area", area.getString("id"));
            int done = 0;
            for (JSONObject trap : traps) {
                JSONObject check = check(store, trap, schedule);
                if (check != null && check.getString("status").equals("2"))
                    done++;
            }
            reply.put(new JSONObject(area.toString()).put("total", traps.size()).put("total_kerja", done));
        }
        return reply;
    }

    /** The trap's check-in and check-out in the schedule, or null. */
    private static JSONObject check(Store store, JSONObject trap, String schedule) throws JSONException {
        for (JSONObject check : store.rows("trap_checks", "trap", trap.getString("id")))
            if (check.getString("schedule").equals(schedule))
                return check;
        return null;
    }

    /** The fields of the job of the trap or area (kind), each with the value saved in the schedule or "". */
    private static JSONArray form(Store store, Request request, String kind, JSONObject of) throws JSONException {
        JSONObject area = kind.equals("trap") ? store.find("areas", "id", of.getString("area")) : of;
        JSONArray reply = new JSONArray();
        for (JSONObject field : store.rows("job_forms", "pekerjaan", area.getString("pekerjaan")))
            if (field.getString("kind").equals(kind)) {
                JSONObject value = value(store, field.getString("id"), of.getString("id"), schedule(request));
                reply.put(new JSONObject(field.toString()).put("value", value == null ? "" : value.getString("value")));
            }
        return reply;
    }

    /** Saves the value of one field (itempekerjaanform) of the trap's or area's form in the schedule. */
    private static JSONObject save(Store store, Request request, String kind, JSONObject of) throws JSONException {
        JSONObject area = kind.equals("trap") ? store.find("areas", "id", of.getString("area")) : of;
        JSONObject field = store.find("job_forms", "id", request.param("itempekerjaanform"));
        if (field == null || !field.getString("kind").equals(kind) || !field.getString("pekerjaan").equals(area.getString("pekerjaan")))
            throw new Refused(404, "Isian tidak ditemukan");
        JSONObject value = value(store, field.getString("id"), of.getString("id"), schedule(request));
        if (value == null)
            store.table("job_form_values").put(value = new JSONObject().put("id", store.nextId("job_form_values"))
                    .put("form", field.getString("id")).put("ref", of.getString("id")).put("schedule", schedule(request)));
        return value.put("value", request.param("value"));
    }

    private static JSONObject value(Store store, String field, String ref, String schedule) throws JSONException {
        for (JSONObject value : store.rows("job_form_values", "form", field))
            if (value.getString("ref").equals(ref) && value.getString("schedule").equals(schedule))
                return value;
        return null;
    }
}
