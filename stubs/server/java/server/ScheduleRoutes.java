// Backend stand-in (stubs/server): the schedules of the signed-in user by date, their check-in and
// check-out, jobs, goals with progress reports, and photo galleries.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class ScheduleRoutes {
    static void register(Server server) {
        Store store = server.store;
        // Lists by date, or the one schedule of the id; additional and SPV schedules by tipe too.
        for (String kind : new String[]{"reguler", "periodic", "additional", "spv"})
            server.route("GET", "schedule/" + kind, request -> {
                JSONArray reply = new JSONArray();
                boolean byTipe = kind.equals("additional") || kind.equals("spv");
                for (JSONObject row : store.rows("schedules", "user", request.user.getString("username")))
                    if (row.getString("kind").equals(kind) && (!byTipe || row.getString("tipe").equals(request.param("tipe")))
                            && (request.params.containsKey("id") ? row.getString("id").equals(request.param("id")) : row.getString("date").equals(request.param("date"))))
                        reply.put(item(store, row));
                return reply;
            });
        checks(server, "schedulecheckin", "reguler", "id_kalendar", true);
        checks(server, "schedulecheckout", "reguler", "id_kalendar", false);
        checks(server, "schedulecheckinadditional", "additional", "id_kalendar", true);
        checks(server, "schedulecheckoutadditional", "additional", "id_kalendar", false);
        checks(server, "periodiccheckin", "periodic", "id_proyekpekerjaanperiodic", true);
        checks(server, "periodiccheckout", "periodic", "id_proyekpekerjaanperiodic", false);
        checks(server, "spvcheckin", "spv", "id_proyekspv", true);
        checks(server, "spvcheckout", "spv", "id_proyekspv", false);

        // The jobs of the schedule's project with their counts of areas (those that an officer
        // recorded only in their schedule), traps and traps done (checked out) in this schedule;
        // a job without traps is of type 2.
        Route jobs = request -> {
            String id = request.params.containsKey("id_kalendar") ? request.param("id_kalendar")
                    : request.param(request.params.containsKey("id_proyekspv") ? "id_proyekspv" : "id_proyekpekerjaanperiodic");
            JSONObject schedule = found(store.find("schedules", "id", id));
            JSONArray reply = new JSONArray();
            for (JSONObject job : store.rows("pekerjaan", "project", schedule.getString("project"))) {
                List<JSONObject> areas = store.rows("areas", "pekerjaan", job.getString("id"));
                areas.removeIf(area -> !area.optString("schedule", id).equals(id));
                int traps = 0, done = 0;
                for (JSONObject area : areas)
                    for (JSONObject trap : store.rows("traps", "area", area.getString("id"))) {
                        traps++;
                        for (JSONObject check : store.rows("trap_checks", "trap", trap.getString("id")))
                            if (check.getString("schedule").equals(id) && check.getString("status").equals("2"))
                                done++;
                    }
                reply.put(new JSONObject().put("id", job.getInt("id")).put("nama_pekerjaan", job.getString("name")).put("type", traps > 0 ? 1 : 2)
                        .put("total_area", areas.size()).put("total_trap", traps).put("total", traps).put("total_kerja", done));
            }
            return reply;
        };
        for (String path : new String[]{"job", "jobperiodic", "jobfield", "jobadditional"})
            server.route("GET", "schedule/" + path, jobs);

        // The goals of the schedule's project, each with this schedule's report and what the
        // reports of other schedules leave open.
        server.route("GET", "schedule/goal", request -> {
            JSONObject schedule = found(store.find("schedules", "id", request.param("id_kalendar")));
            JSONArray reply = new JSONArray();
            for (JSONObject goal : store.rows("goals", "project", schedule.getString("project"))) {
                JSONObject item = new JSONObject(goal.toString()).put("progress_id", 0).put("progress", 0).put("note", "")
                        .put("image1", "").put("image2", "").put("image3", "");
                int others = 0;
                for (JSONObject report : store.rows("goal_progress", "goal", goal.getString("id"))) {
                    if (!report.getString("schedule").equals(schedule.getString("id"))) {
                        others += report.getInt("progress");
                        continue;
                    }
                    item.put("progress_id", report.getInt("id"));
                    for (String key : new String[]{"progress", "note", "image1", "image2", "image3"})
                        item.put(key, report.get(key));
                }
                reply.put(item.put("ongoing", goal.getInt("max") - others));
            }
            return reply;
        });
        server.route("POST", "schedule/goal", request -> {
            JSONObject report = null;
            for (JSONObject row : store.rows("goal_progress", "goal", request.param("id_goal")))
                if (row.getString("schedule").equals(request.param("id_kalendar")))
                    report = row;
            if (report == null)
                store.table("goal_progress").put(report = new JSONObject().put("id", store.nextId("goal_progress"))
                        .put("goal", request.param("id_goal")).put("schedule", request.param("id_kalendar")));
            report.put("progress", Integer.parseInt(request.param("progress"))).put("note", request.param("note", ""));
            for (String key : new String[]{"image1", "image2", "image3"}) {
                String image = request.param(key, "");
                report.put(key, image.isEmpty() ? "" : store.saveImage(image));
            }
            return report;
        });
        server.route("POST", "schedule/goaldelete", request -> delete(store, "goal_progress", request.param("id_progress")));

        // Photos of a schedule by proyekkalendar, type, ref_key and tipe.
        server.route("GET", "schedule/gallery", request -> {
            JSONArray reply = new JSONArray();
            for (JSONObject row : store.rows("gallery", "ref_key", request.param("ref_key")))
                if (row.getString("proyekkalendar").equals(request.param("proyekkalendar")) && row.getString("type").equals(request.param("type"))
                        && row.getString("tipe").equals(request.param("tipe")))
                    reply.put(row);
            return reply;
        });
        server.route("POST", "schedule/gallery", request -> {
            JSONObject row = new JSONObject().put("id", store.nextId("gallery"));
            for (String key : new String[]{"proyekkalendar", "type", "ref_key", "tipe", "desc"})
                row.put(key, request.param(key));
            row.put("image", store.saveImage(request.param("image"))).put("upload_at", now("yyyy-MM-dd HH:mm"));
            store.table("gallery").put(row);
            return row;
        });
        server.route("POST", "schedule/gallerydelete", request -> delete(store, "gallery", request.param("id")));
    }

    /**
     * A check-in or check-out of the user's schedule of one kind, with the customer's tag (key):
     * sets the time, the status ("1" in, "2" out), the rating against the planned times and the photo.
     */
    private static void checks(Server server, String path, String kind, String idKey, boolean in) {
        Store store = server.store;
        server.route("POST", "schedule/" + path, request -> {
            JSONObject row = store.find("schedules", "id", request.param(idKey));
            if (!found(row).getString("kind").equals(kind) || !row.getString("user").equals(request.user.getString("username")))
                throw new Refused(404, "Jadwal tidak ditemukan");
            if (!item(store, row).getString("customer_key").equals(request.param("key")))
                throw new Refused(400, "Tag tidak sesuai dengan customer");
            if (!row.getString("status").equals(in ? "" : "1"))
                throw new Refused(400, in ? "Jadwal ini sudah Check-In" : "Jadwal ini belum Check-In");
            String time = now("HH:mm"), rating = row.getString("schedule_status");
            if (in)
                rating = time.compareTo(row.getString("time_start")) > 0 ? "2" : "1";
            else if (time.compareTo(row.getString("time_end")) < 0)
                rating = rating.equals("2") ? "4" : "3";
            row.put(in ? "check_in" : "check_out", time).put("status", in ? "1" : "2").put("schedule_status", rating);
            String image = request.param("image", "");
            if (!image.isEmpty())
                row.put(in ? "image_in" : "image_out", store.saveImage(image));
            return item(store, row);
        });
    }

    /** The schedule with its project's type and its customer's name, address, tag key and place. */
    private static JSONObject item(Store store, JSONObject row) throws JSONException {
        JSONObject project = store.find("projects", "id", row.getString("project"));
        JSONObject customer = store.find("customers", "cus_id", project.getString("customer"));
        return new JSONObject(row.toString()).put("proyek_type", project.getString("name"))
                .put("customer_name", customer.getString("cus_name")).put("customer_address", customer.getString("cus_address"))
                .put("customer_key", customer.getString("cus_key")).put("customer_lat", customer.getString("lat"))
                .put("customer_long", customer.getString("lng"));
    }

    private static JSONObject found(JSONObject row) {
        if (row == null)
            throw new Refused(404, "Jadwal tidak ditemukan");
        return row;
    }

    private static JSONObject delete(Store store, String table, String id) throws JSONException {
        JSONObject row = store.get(table, "id", id);
        store.remove(table, row);
        return row;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
