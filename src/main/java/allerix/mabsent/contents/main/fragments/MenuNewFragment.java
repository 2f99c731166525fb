/*
 * Builds a role-based home menu and keeps its summary tiles fresh. onCreateView reads the saved
 * user profile, fills the primary, other, performance and tool item lists for the user's group,
 * and shows each list in a three-column grid whose taps route by item id and group to another
 * screen. onResume fires four requests: transport, salary, app version and today's schedule. Their
 * callbacks fill the money labels, may force an update dialog, and park the schedule JSON in the
 * tag of vwFOSchedule. Tapping the attendance item later reads that parked JSON. onActivityResult
 * re-runs onResume, so returning from the attendance screen reloads all four values.
 */
package allerix.mabsent.contents.main.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.configs.GroupConfig;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.marketing.MarketingActivity;
import allerix.mabsent.contents.reports.ReportActivity;
import allerix.mabsent.contents.schedule.AbsentFOActivity;
import allerix.mabsent.contents.schedule.ScheduleActivity;
import allerix.mabsent.contents.tasks.TaskActivity;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.services.InfoService;
import allerix.mabsent.services.ScheduleService;

public class MenuNewFragment extends Fragment {

    /**
     * The schedule callback stores today's schedule JSON in this view's tag. The attendance menu
     * item reads it back there, so the tag stays null until the first schedule response arrives.
     */
    View vwFOSchedule;

    String user_id = "";
    TextView tvTransportToday;
    TextView tvTransportWeek;
    TextView tvPayroll;
    TextView tvBonus;
    /**
     * These are rebuilt on each onCreateView. Each adapter copies its list when it is built, so
     * later changes to these lists do not reach the grids.
     */
    List<MenuItem> primaryJobForm;
    List<MenuItem> otherJobForm;
    List<MenuItem> toolForm;

    /**
     * A single callback serves all three info requests, told apart by the request codes that
     * onResume passes: 1 is transport, 2 is salary and bonus, 3 is app version. These codes are
     * local to this service and do not clash with the schedule service's code 1.
     */
    InfoService infoService = new InfoService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {
            // The response is cast to JSONObject and must hold "today" and "week". A missing key
            // throws JSONException, which is caught below.
            if (requestCode == 1) {

                JSONObject jObj = (JSONObject) response;
                try {
                    String total = jObj.getString("today");
                    String weekly = jObj.getString("week");

                    // This uses US number formatting with the grouping separator swapped to a dot.
                    // For example, "12500.75" is parsed to 12500.75, cast to 12500, formatted as
                    // "12.500" and shown as "Rp . 12.500". The cast drops the fraction, so the
                    // decimal separator never shows.
                    DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols decimalFormatSymbols = decim.getDecimalFormatSymbols();
                    decimalFormatSymbols.setGroupingSeparator('.');
                    decim.setDecimalFormatSymbols(decimalFormatSymbols);

                    // A value that is null or not a number leaves its label as it was. The
                    // double-to-int cast truncates toward zero and clamps values beyond the int
                    // range to Integer.MAX_VALUE or MIN_VALUE.
                    tvTransportToday.setText("Rp . " +decim.format((int) Double.parseDouble(total)));
                    tvTransportWeek.setText("Rp . " +decim.format((int) Double.parseDouble(weekly)));

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {

                // This branch uses the same parse, truncate and dot-grouping steps as the
                // transport branch, applied to the "salary" and "bonus" keys.
                JSONObject jObj = (JSONObject) response;
                try {
                    String salary = jObj.getString("salary");
                    String bonus = jObj.getString("bonus");

                    DecimalFormat decim = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols decimalFormatSymbols = decim.getDecimalFormatSymbols();
                    decimalFormatSymbols.setGroupingSeparator('.');
                    decim.setDecimalFormatSymbols(decimalFormatSymbols);

                    tvPayroll.setText("Rp . " +decim.format((int) Double.parseDouble(salary)));
                    tvBonus.setText("Rp . " +decim.format((int) Double.parseDouble(bonus)));

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 3) {

                // The version check needs the host activity for the package manager and the
                // dialog. If the fragment was detached before the response came back, the check is
                // skipped.
                if (getActivity() == null)
                    return;

                final String serverVersion = response.toString();
                PackageManager packageManager = getActivity().getPackageManager();
                try {

                    // versionName is compared with the server string by exact text equality. Any
                    // difference opens the dialog, including a server version that is older or
                    // formatted differently, for example "1.2" against "1.2.0".
                    String appVersion = packageManager.getPackageInfo(getActivity().getPackageName(), 0).versionName;

                    if (!appVersion.equals(serverVersion)) {
                        // The dialog cannot be cancelled and has only a positive button. Once it
                        // is shown, the only way out is the update action, which closes the host
                        // activity.
                        new MaterialDialog.Builder(getContext())
                                .title("Informasi Update Aplikasi")
                                .content("Mobile Absent versi " + serverVersion + " telah tersedia di Playstore. Segera lakukan update untuk mendapatkan fitur-fitur yang lebih lengkap.")
                                .positiveText("Lakukan Update")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {

                                        final String appPackageName = getActivity().getPackageName();
                                        try {
                                            // This first tries the market: URI, which needs a
                                            // store app to handle it. If no activity can handle
                                            // it, ActivityNotFoundException is caught and the same
                                            // package page opens as a web address instead.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }

                                        // This finishes the activity whether or not a store screen
                                        // opened, so the user cannot keep using the current
                                        // version from this screen.
                                        getActivity().finish();
                                    }
                                })
                                .cancelable(false)
                                .build().show();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        // Failed requests are dropped here, so the labels keep whatever text they last had.
        @Override
        public void OnError(int requestCode, String message) {

        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    /**
     * Only request code 1, today's schedule, is handled here. The response is kept as-is for later
     * use by the attendance item's click.
     */
    ScheduleService scheduleService = new ScheduleService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestCode, Object response) {

            if(requestCode == 1) {

                JSONObject jObject = (JSONObject)response;
                // A later successful response overwrites the tag. A failed request leaves the
                // previous JSON in place.
                vwFOSchedule.setTag(jObject);
            }

        }

        @Override
        public void OnError(int requestCode, String message) {

        }

        @Override
        public Activity GetActivity(int requestCode) {
            return null;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // These run on every resume and once more from onActivityResult. The view lookups in
        // onCreateView happen earlier in the fragment lifecycle, so the labels the callbacks write
        // to are already assigned.
        infoService.Transport(1);
        infoService.Salary(2);
        infoService.AppVersion(3);
        // The pattern gives a four-digit year with a two-digit month and day. It formats the
        // current device date in the default time zone.
        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
        scheduleService.AbsentMulti(1, postFormater.format(new Date()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, triggers a full reload of the
        // summaries, the version check and the schedule.
        onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_new, container, false);

        // The three lists start empty, so an unreadable profile leaves all of them empty and hides
        // their headers further down.
        primaryJobForm = new ArrayList<MenuItem>();
        otherJobForm = new ArrayList<MenuItem>();
        toolForm = new ArrayList<MenuItem>();

        try {

            // The profile is stored as a JSON string under "USERPROFILE". It must carry "groupid"
            // and "group". A missing key or bad JSON jumps to the catch, and no items are added.
            String userProfiles = DataConfig.GetString(getActivity(), "USERPROFILE");
            JSONObject jObj = new JSONObject(userProfiles);

            final String groupId = jObj.getString("groupid");
            String groupName = jObj.getString("group");

            TextView tvBestGroup = (TextView)view.findViewById(R.id.tvBestByGroup);
            tvBestGroup.setText("The Best " +groupName);

            // Every user whose profile parses gets these two items first, before any
            // group-specific items.
            primaryJobForm.add(new MenuItem(MenuConfig.ABSENTS, R.drawable.ic_menu_time_sheet_schedule, "Attendances System"));
            primaryJobForm.add(new MenuItem(MenuConfig.TASK_MANAGEMENTS, R.drawable.ic_menu_overtime_request, "Task Management"));

            // Group ids are compared with equals against the GroupConfig constants in order, and
            // the first match wins. A group that matches none of them keeps only the two items
            // above, with no other-job or tool items.
            if (groupId.equals(GroupConfig.SERVICEMAN)) {

                primaryJobForm.add(new MenuItem(MenuConfig.REGULAR_TREATMENT, R.drawable.ic_menu_booking_leave, "Regular Treatment"));
                primaryJobForm.add(new MenuItem(MenuConfig.PERIODIC_TREATMENT, R.drawable.ic_menu_booking_leave, "Periodic Treatment"));

                otherJobForm.add(new MenuItem(MenuConfig.RELIEVER_TREATMENT, R.drawable.ic_menu_booking_leave, "Reliever Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.SUPPORTER_TREATMENT, R.drawable.ic_menu_booking_leave, "Supporter Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.INSTALLATION_TREATMENT, R.drawable.ic_menu_booking_leave, "Installation Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.ADDITIONAL_TREATMENT, R.drawable.ic_menu_booking_leave, "Additional Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.COMPLAINT_TREATMENT, R.drawable.ic_menu_booking_leave, "Complain Treatment"));

                // This is the only tool item built with the four-argument constructor, which also
                // stores a path string.
                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.nfc, "NFC Info", "Scan NFC untuk mendapatkan informasi NFC"));

            } else if (groupId.equals(GroupConfig.SERVICE_SUPERVISOR)) {

                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_QC_SERPO, R.drawable.ic_menu_booking_leave, "Customer QC"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERPO, R.drawable.ic_menu_booking_leave, "Customer Review"));
                primaryJobForm.add(new MenuItem(MenuConfig.AUDIT_SERPO, R.drawable.ic_menu_booking_leave, "Audit", "-"));
                primaryJobForm.add(new MenuItem(MenuConfig.FIELD_AUDIT, R.drawable.ic_menu_booking_leave, "Field Audit"));
                primaryJobForm.add(new MenuItem(MenuConfig.FIELD_SAMPLING, R.drawable.ic_menu_booking_leave, "Field Sampling"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_BREAFING_SERPO, R.drawable.ic_menu_booking_leave, "Customer Breafing"));
                primaryJobForm.add(new MenuItem(MenuConfig.PRA_AUDIT_SERPO, R.drawable.ic_menu_booking_leave, "Pra Audit"));
                primaryJobForm.add(new MenuItem(MenuConfig.TEAM_BREAFING_SERPO, R.drawable.ic_menu_booking_leave, "Team Breafing"));
                primaryJobForm.add(new MenuItem(MenuConfig.TEAM_TRAINING_SERPO, R.drawable.ic_menu_booking_leave, "Team Training"));

                otherJobForm.add(new MenuItem(MenuConfig.REGULAR_TREATMENT, R.drawable.ic_menu_booking_leave, "Regular Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.PERIODIC_TREATMENT, R.drawable.ic_menu_booking_leave, "Periodic Treatment"));

                otherJobForm.add(new MenuItem(MenuConfig.RELIEVER_TREATMENT, R.drawable.ic_menu_booking_leave, "Reliever Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.SUPPORTER_TREATMENT, R.drawable.ic_menu_booking_leave, "Supporter Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.INSTALLATION_TREATMENT, R.drawable.ic_menu_booking_leave, "Installation Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.ADDITIONAL_TREATMENT, R.drawable.ic_menu_booking_leave, "Additional Treatment"));
                otherJobForm.add(new MenuItem(MenuConfig.COMPLAINT_TREATMENT, R.drawable.ic_menu_booking_leave, "Complain Treatment"));

                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.ic_menu_overtime_request, "NFC Info"));

            } else if (groupId.equals(GroupConfig.SERVICE_MANAGER)) {

                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_QC_SERMA, R.drawable.ic_menu_booking_leave, "Customer QC"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERMA, R.drawable.ic_menu_booking_leave, "Customer Review"));
                primaryJobForm.add(new MenuItem(MenuConfig.AUDIT_SERMA, R.drawable.ic_menu_booking_leave, "Audit"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_BREAFING_SERMA, R.drawable.ic_menu_booking_leave, "Customer Breafing"));
                primaryJobForm.add(new MenuItem(MenuConfig.PRA_AUDIT_SERMA, R.drawable.ic_menu_booking_leave, "Pra Audit"));
                primaryJobForm.add(new MenuItem(MenuConfig.TEAM_TRAINING_SERMA, R.drawable.ic_menu_booking_leave, "Team Training"));

                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.ic_menu_overtime_request, "NFC Info"));

            } else if (groupId.equals(GroupConfig.SERVICE_HEAD)) {

                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_QC_SERHEAD, R.drawable.ic_menu_booking_leave, "Customer QC"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERHEAD, R.drawable.ic_menu_booking_leave, "Customer Review"));
                primaryJobForm.add(new MenuItem(MenuConfig.AUDIT_SERHEAD, R.drawable.ic_menu_booking_leave, "Audit"));
                primaryJobForm.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERHEAD, R.drawable.ic_menu_booking_leave, "Customer Review"));
                primaryJobForm.add(new MenuItem(MenuConfig.TEAM_TRAINING_SERHEAD, R.drawable.ic_menu_booking_leave, "Team Training"));
                primaryJobForm.add(new MenuItem(MenuConfig.TEAM_BREAFING_SERHEAD, R.drawable.ic_menu_booking_leave, "Team Breafing"));

                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.ic_menu_overtime_request, "NFC Info"));

            } else if (groupId.equals(GroupConfig.MARKETING)) {

                // Marketing users get no other-job items, so that header is hidden for them.
                primaryJobForm.add(new MenuItem(MenuConfig.DAILY_PROSPECT, R.drawable.ic_menu_booking_leave, "Daily Prospect"));
                primaryJobForm.add(new MenuItem(MenuConfig.VISIT_PLAN, R.drawable.ic_menu_reimburstment, "Visit Plan"));


                toolForm.add(new MenuItem(MenuConfig.HISTORY_PROSPECT, R.drawable.ic_menu_attendance_overview, "History Prospect"));
                toolForm.add(new MenuItem(MenuConfig.JATUH_TEMPO_PROSPECT, R.drawable.ic_menu_attendance_overview, "Due Date Prospect"));

                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.ic_menu_overtime_request, "NFC Info"));

            } else if (groupId.equals(GroupConfig.ADMIN) || groupId.equals(GroupConfig.SUPER_ADMIN) || groupId.equals(GroupConfig.EDP)) {

                // Admin-like groups get no group-specific job items, only the two shared primary
                // items and these two NFC tools.
                toolForm.add(new MenuItem(MenuConfig.WRITE_NFC, R.drawable.ic_menu_booking_leave, "Write NFC Card"));
                toolForm.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.ic_menu_overtime_request, "NFC Info"));

            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        // The performance list does not depend on the profile. It always holds the single KPI
        // item, even when profile parsing failed.
        List<MenuItem> performanceForm = new ArrayList<MenuItem>();
        performanceForm.add(new MenuItem(MenuConfig.KPI_DAILY, R.drawable.ic_menu_attendance_overview, "KPI", ""));

        RecyclerView revPrimaryJobs = (RecyclerView) view.findViewById(R.id.list);
        // All four grids use three columns, so for example nine primary items fill three rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        revPrimaryJobs.setLayoutManager(layoutManager);
        // Each adapter is built with a null listener. Click routing is done inside the adapter's
        // own bind code instead.
        primaryJobAdapter = new MenuRecyleViewAdapter(null, primaryJobForm);
        revPrimaryJobs.setAdapter(primaryJobAdapter);

        RecyclerView revOthers = (RecyclerView) view.findViewById(R.id.list1);
        GridLayoutManager olayoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        revOthers.setLayoutManager(olayoutManager);
        otherJobAdapter = new MenuRecyleViewAdapter(null, otherJobForm);
        revOthers.setAdapter(otherJobAdapter);

        RecyclerView revPerformance = (RecyclerView) view.findViewById(R.id.list2);
        GridLayoutManager playoutManager = new GridLayoutManager(getContext(), 3);
        performanceAdapter = new MenuRecyleViewAdapter(null, performanceForm);
        layoutManager.setAutoMeasureEnabled(true);
        revPerformance.setLayoutManager(playoutManager);
        revPerformance.setAdapter(performanceAdapter);

        RecyclerView revTools = (RecyclerView) view.findViewById(R.id.list3);
        GridLayoutManager tlayoutManager = new GridLayoutManager(getContext(), 3);
        toolAdapter = new MenuRecyleViewAdapter(null, toolForm);
        layoutManager.setAutoMeasureEnabled(true);
        revTools.setLayoutManager(tlayoutManager);
        revTools.setAdapter(toolAdapter);

        // Only the section header is hidden when a list is empty. The empty RecyclerView stays in
        // the layout with zero items.
        if (primaryJobForm.size() == 0)
            view.findViewById(R.id.tvMyPrimaryJobs).setVisibility(View.GONE);

        if (otherJobForm.size() == 0)
            view.findViewById(R.id.tvMyOtherJobs).setVisibility(View.GONE);

        if (toolForm.size() == 0)
            view.findViewById(R.id.tvMyTools).setVisibility(View.GONE);


        // The transport tile opens the report screen with the TRANSPORT id and the "Transport"
        // title. The payroll tile below does the same with PAYROLL.
        view.findViewById(R.id.vwTransport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("ID", MenuConfig.TRANSPORT);
                intent.putExtra("TITLE", "Transport");
                startActivity(intent);

            }
        });

        view.findViewById(R.id.vwPayroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("ID", MenuConfig.PAYROLL);
                intent.putExtra("TITLE", "Payroll");
                startActivity(intent);

            }
        });

        // These references are assigned after the lists and listeners are set up, but before
        // onResume fires the requests whose callbacks write to them.
        tvTransportToday = (TextView) view.findViewById(R.id.tvTransportToday);
        tvTransportWeek = (TextView) view.findViewById(R.id.tvTransportWeek);
        tvPayroll = (TextView) view.findViewById(R.id.tvPayroll);
        tvBonus = (TextView) view.findViewById(R.id.tvBonus);
        vwFOSchedule = view.findViewById(R.id.vwFOSchedule);

        return view;
    }

    MenuRecyleViewAdapter primaryJobAdapter;
    MenuRecyleViewAdapter otherJobAdapter;
    MenuRecyleViewAdapter performanceAdapter;
    MenuRecyleViewAdapter toolAdapter;

    /**
     * The adapter binds MenuItem rows into item_menu_new cells. Each bound cell's click routes to
     * a screen based on the item id and the user's current group.
     */
    class MenuRecyleViewAdapter extends RecyclerView.Adapter<MenuRecyleViewAdapter.ViewHolder> {

        public ArrayList<MenuItem> menuItems;
        private final OnListFragmentInteractionListener mListener;

        /**
         * The constructor copies the items into its own ArrayList. The caller's list can change
         * afterwards without affecting what the grid shows.
         */
        public MenuRecyleViewAdapter(OnListFragmentInteractionListener listener, List<MenuItem> items) {

            menuItems = new ArrayList<MenuItem>();
            mListener = listener;

            menuItems.addAll(items);

        }

        @Override
        public MenuRecyleViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the RecyclerView adds the inflated cell itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_new, parent, false);
            return new MenuRecyleViewAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {


            // Binding sets the title and icon, toggles the badge, and installs a fresh click
            // listener each time. A recycled holder therefore always acts for the item now at its
            // position.
            final MenuItem menuItem = menuItems.get(position);
            holder.tvTitle.setText(menuItem.getTitle());
            holder.ivIcon.setImageResource(menuItem.getImage());

            // Any count above zero shows the badge, and counts above nine are capped in the text.
            // For example, 3 shows "3" and 12 shows "9+". The default of 0 hides it.
            if (menuItem.getNotif() > 0) {

                holder.vwNotif.setVisibility(View.VISIBLE);
                holder.tvNotif.setText(String.valueOf(menuItem.getNotif() > 9 ? "9+" : menuItem.getNotif()));

            }else
                holder.vwNotif.setVisibility(View.GONE);

            // The group id is read from the stored profile on every tap rather than cached. If the
            // profile cannot be parsed, the tap does nothing beyond printing the exception.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        String userProfiles = DataConfig.GetString(getActivity(), "USERPROFILE");
                        JSONObject jObj = new JSONObject(userProfiles);
                        String groupId = jObj.getString("groupid");

                        // The attendance item has its own route only once the schedule JSON has
                        // arrived. Until then it falls through to the KPI and group checks below,
                        // like any other item.
                        if (menuItem.getId() == MenuConfig.ABSENTS) {

                            if (vwFOSchedule.getTag() != null) {

                                try {

                                    JSONObject jObject = (JSONObject) vwFOSchedule.getTag();

                                    // getString throws when a key is missing, and the catch then
                                    // returns without opening anything. A JSON null value comes
                                    // back as the text "null", which is why the checks below
                                    // compare against that text.
                                    final String work_start = jObject.getString("work_start");
                                    final String work_end = jObject.getString("work_end");
                                    final String time_in = jObject.getString("time_in");
                                    final String time_out = jObject.getString("time_out");
                                    final String location_in = jObject.getString("location_in");
                                    final String location_out = jObject.getString("location_out");
                                    // The result is discarded. The call still requires
                                    // "schedule_status" to be present, or the catch below ends the
                                    // tap.
                                    jObject.getString("schedule_status");
                                    final String status = jObject.getString("status");

                                    SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");

                                    // Neither status currently triggers any action.
                                    vwFOSchedule.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            if (status.equals("0")) {

                                            } else if (status.equals("1")) {

                                            }

                                        }
                                    });

                                    Intent intent = new Intent(getActivity(), AbsentFOActivity.class);
                                    intent.putExtra("DATE", "Date : " +postFormater.format(new Date()));
                                    intent.putExtra("TIME", "Time : " + work_start + " s/d " + work_end);
                                    // When location_in is "null" the whole text is "Location : -".
                                    // Otherwise location_out is appended, or " - " if it is null.
                                    // For example, "A" with a null out gives "Location : A &  - ".
                                    // The "Absent" line is built the same way from time_in and
                                    // time_out.
                                    intent.putExtra("LOCATION", "Location : " + (location_in.equals("null") ? "-" : location_in+ " & " +(location_out.equals("null") ? " - " : location_out)));
                                    intent.putExtra("ABSENT", "Absent : " + (time_in.equals("null")? "-" : time_in + " s/d " + (time_out.equals("null") ? " - " : time_out)));
                                    // The result comes back through onActivityResult, which
                                    // reloads everything. The code 2000 is not checked there.
                                    startActivityForResult(intent, 2000);

                                    return;

                                }catch (JSONException e) {
                                    // On a malformed schedule the tap ends here, without trying
                                    // the group-based routes below.
                                    e.printStackTrace();
                                    return;
                                }
                            }

                        } else if (menuItem.getId() == MenuConfig.TASK_MANAGEMENTS) {

                            // Task management goes to its own screen for every group, and returns
                            // before the KPI and group checks.
                            Intent intent = new Intent(getActivity(), TaskActivity.class);
                            intent.putExtra("ID", menuItem.getId());
                            intent.putExtra("TITLE", menuItem.getTitle());
                            startActivity(intent);
                            return;
                        }

                        // The KPI check comes before the group checks, so KPI items always open
                        // the report screen whatever the user's group.
                        if (MenuConfig.IsKPIMenu(menuItem.getId())) {

                            Intent intent = new Intent(getActivity(), ReportActivity.class);
                            intent.putExtra("ID", menuItem.getId());
                            intent.putExtra("TITLE", menuItem.getTitle());
                            startActivity(intent);

                            return;

                        }else if (groupId.equals(GroupConfig.SERVICEMAN) ||
                                groupId.equals(GroupConfig.SERVICE_SUPERVISOR) ||
                                groupId.equals(GroupConfig.SERVICE_MANAGER) ||
                                groupId.equals(GroupConfig.SERVICE_HEAD)) {

                            // The four service groups send every other item, including attendance
                            // before its schedule arrives, to the schedule screen with the item's
                            // id and title.
                            Intent intent = new Intent(getActivity(), ScheduleActivity.class);
                            intent.putExtra("ID", menuItem.getId());
                            intent.putExtra("TITLE", menuItem.getTitle());
                            startActivity(intent);

                        }else if (groupId.equals(GroupConfig.MARKETING)) {

                            Intent intent = new Intent(getActivity(), MarketingActivity.class);
                            intent.putExtra("ID", menuItem.getId());
                            intent.putExtra("TITLE", menuItem.getTitle());
                            startActivity(intent);

                        }else if (groupId.equals(GroupConfig.ADMIN) || groupId.equals(GroupConfig.SUPER_ADMIN) || groupId.equals(GroupConfig.EDP)) {

                            // Admin-like groups route all remaining items, the NFC tools included,
                            // to the admin screen. The item id tells that screen what to show.
                            Intent intent = new Intent(getActivity(), AdminActivity.class);
                            intent.putExtra("ID", menuItem.getId());
                            intent.putExtra("TITLE", menuItem.getTitle());
                            startActivity(intent);

                        } else {

                            // This branch is only reached for a group outside every check above.
                            // There, attendance still opens the admin screen, and any other item
                            // shows a short toast saying the feature is still in development.
                            if (menuItem.getId() == MenuConfig.ABSENTS){

                                Intent intent = new Intent(getActivity(), AdminActivity.class);
                                intent.putExtra("ID", menuItem.getId());
                                intent.putExtra("TITLE", menuItem.getTitle());
                                startActivity(intent);

                            }else {
                                Toast.makeText(getActivity(), "Maaf fitur ini dalam proses pengembangan", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from the adapter's private copy, not from the fragment's list
            // fields.
            return menuItems.size();
        }

        /**
         * The holder caches the cell's subviews, so binding does not repeat the findViewById
         * lookups for each position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;

            public final ImageView ivIcon;
            public final TextView tvTitle;

            public final TextView tvNotif;
            public final View vwNotif;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                ivIcon = (ImageView) view.findViewById(R.id.ivImage);
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);

                tvNotif = (TextView) view.findViewById(R.id.tvNotif);
                // vwNotif is the container that is shown or hidden, and tvNotif inside it holds
                // the badge text.
                vwNotif = view.findViewById(R.id.vwNotif);

            }
        }
    }

    /**
     * MenuItem is a plain holder for one grid cell. id is a MenuConfig constant used for routing,
     * image is a drawable resource id, and title is both the cell text and the TITLE extra passed
     * to the opened screen.
     */
    class MenuItem implements IModel {

        private int id;
        private int image;
        private String title;
        private String path;
        /**
         * Starts at 0, which keeps the badge hidden until a positive value is set.
         */
        private int notif = 0;

        public MenuItem(int id, int image, String title) {
            this.id = id;
            this.image = image;
            this.title = title;
            this.path = "";
        }

        /**
         * Chains to the three-argument constructor, which sets path to an empty string, then
         * replaces that path with the given one.
         */
        public MenuItem(int id, int image, String title, String path) {
            this(id, image, title);
            this.path = path;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getNotif() {
            return notif;
        }

        public void setNotif(int notif) {
            this.notif = notif;
        }
    }

}
