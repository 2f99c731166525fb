// Backend stand-in (stubs/server): the report endpoints (KPI, transport, payroll) over the signed-in
// user's records in the tables kpi, kpi_details, transport and payslips, and a payslip's page.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

class ReportRoutes {
    static final String[] MONTHS = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    /** The KPI periods by the app's menu ids: 41 daily, 42 weekly, 43 monthly. */
    static final String[] PERIODS = {"daily", "weekly", "monthly"};

    static void register(Server server) {
        Store store = server.store;
        server.route("GET", "kpi/daily", request -> kpis(store, request, "daily", monthOf(request)));
        server.route("GET", "kpi/weekly", request -> kpis(store, request, "weekly", monthOf(request)));
        server.route("GET", "kpi/monthly", request -> kpis(store, request, "monthly", request.param("year") + "-"));
        server.route("GET", "kpi/detail", request -> {
            int mode = Integer.parseInt(request.param("mode")) - 41;
            JSONObject kpi = store.find("kpi", "id", request.param("id"));
            if (kpi == null || !mine(kpi, request) || mode < 0 || mode >= PERIODS.length || !PERIODS[mode].equals(kpi.getString("period")))
                throw new Refused(404, "KPI tidak ditemukan");
            return details(store, kpi.getString("id"));
        });

        server.route("GET", "info/transport", request -> {
            LocalDate today = LocalDate.now();
            double day = 0, week = 0;
            for (JSONObject leg : rows(store, "transport", request)) {
                LocalDate date = LocalDate.parse(leg.getString("date"));
                if (date.equals(today))
                    day += cost(leg);
                if (weekId(date).equals(weekId(today)))
                    week += cost(leg);
            }
            return new JSONObject().put("today", day).put("week", week);
        });
        server.route("GET", "info/weekly", request -> {
            String month = monthOf(request);
            TreeMap<String, JSONObject> weeks = new TreeMap<>();
            for (JSONObject leg : rows(store, "transport", request)) {
                LocalDate date = LocalDate.parse(leg.getString("date"));
                if (!leg.getString("date").startsWith(month))
                    continue;
                String id = weekId(date);
                if (!weeks.containsKey(id)) {
                    int first = (date.getDayOfMonth() - 1) / 7 * 7 + 1;
                    int last = Math.min(first + 6, date.lengthOfMonth());
                    weeks.put(id, new JSONObject().put("id", id).put("transport", 0).put("direction", 0).put("info",
                            "Minggu ke-" + ((first + 6) / 7) + " (" + first + " - " + last + " " + MONTHS[date.getMonthValue() - 1] + " " + date.getYear() + ")"));
                }
                JSONObject week = weeks.get(id);
                week.put("transport", week.getDouble("transport") + cost(leg));
                week.put("direction", week.getDouble("direction") + leg.getDouble("direction"));
            }
            return new JSONArray(weeks.values());
        });
        server.route("GET", "info/weeklydetail", request -> {
            String id = request.param("id");
            JSONArray data = new JSONArray();
            double total = 0;
            for (JSONObject leg : rows(store, "transport", request)) {
                if (weekId(LocalDate.parse(leg.getString("date"))).equals(id)) {
                    data.put(new JSONObject(leg, new String[]{"customer_from_name", "customer_to_name", "date", "direction", "price"}));
                    total += cost(leg);
                }
            }
            return new JSONObject().put("summary", new JSONObject().put("transport", total)).put("data", data);
        });

        server.route("GET", "info/salarylist", request -> {
            String year = request.param("year");
            JSONArray list = new JSONArray();
            for (JSONObject slip : rows(store, "payslips", request)) {
                if (slip.getString("year").equals(year))
                    list.put(new JSONObject().put("id", slip.getString("id"))
                            .put("month", MONTHS[slip.getInt("month") - 1] + " " + year)
                            .put("total", slip.getDouble("salary") + slip.getDouble("bonus")));
            }
            return list;
        });
        // a payslip's page (PayrollFragment's WebView): "<token>/<id>", the session in the path
        server.route("GET", "info/payroll/*", request -> {
            String[] tokenAndId = request.rest.split("/");
            request.user = store.user(tokenAndId[0]);
            if (request.user == null)
                throw new Refused(401, "Sesi tidak valid, silakan login kembali");
            JSONObject slip = store.find("payslips", "id", tokenAndId.length > 1 ? tokenAndId[1] : "");
            if (slip == null || !mine(slip, request))
                throw new Refused(404, "Slip gaji tidak ditemukan");
            long salary = slip.getLong("salary"), bonus = slip.getLong("bonus");
            return Server.page("Slip gaji " + MONTHS[slip.getInt("month") - 1] + " " + slip.getString("year")
                    + String.format(Locale.US, "\nGaji : Rp %,d\nBonus : Rp %,d\nTotal : Rp %,d", salary, bonus, salary + bonus));
        });
    }

    /** "yyyy-MM-" of the request's month and year, the prefix of that month's dates. */
    static String monthOf(Request request) {
        return String.format("%s-%02d-", request.param("year"), Integer.parseInt(request.param("month")));
    }

    /** The week of the month a date falls in: days 1-7 are week 1, 8-14 week 2, and so on. */
    static String weekId(LocalDate date) {
        return String.format("%d-%02d-%d", date.getYear(), date.getMonthValue(), (date.getDayOfMonth() + 6) / 7);
    }

    static double cost(JSONObject leg) throws JSONException {
        return leg.getDouble("direction") * leg.getDouble("price");
    }

    static boolean mine(JSONObject row, Request request) throws JSONException {
        return row.getString("username").equals(request.user.getString("username"));
    }

    /** The signed-in user's rows of a table. */
    static List<JSONObject> rows(Store store, String table, Request request) throws JSONException {
        return store.rows(table, "username", request.user.getString("username"));
    }

    /** The user's KPIs of a period whose date starts with the prefix; the point is the sum of the details'. */
    static JSONArray kpis(Store store, Request request, String period, String prefix) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject kpi : rows(store, "kpi", request)) {
            if (!kpi.getString("period").equals(period) || !kpi.getString("date").startsWith(prefix))
                continue;
            JSONArray details = details(store, kpi.getString("id"));
            int point = 0;
            for (int i = 0; i < details.length(); i++)
                point += details.getJSONObject(i).getInt("point");
            list.put(new JSONObject().put("id", kpi.getString("id")).put("info", kpi.getString("info"))
                    .put("point", point).put("target", kpi.getInt("target"))
                    .put("performance", Math.round(point * 100.0 / kpi.getInt("target"))));
        }
        return list;
    }

    static JSONArray details(Store store, String kpi) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.rows("kpi_details", "kpi", kpi))
            list.put(new JSONObject(row, new String[]{"date", "info", "point"}));
        return list;
    }
}
