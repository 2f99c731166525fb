/*
 * Lays out one month as a grid of RecyclerView cells. The grid holds seven weekday labels, the
 * closing days of the previous month, every day of the month, then days of the next month until
 * the last week is full. loadData rebuilds calendarItems from mMonth, mYear and highLightDays, so
 * callers must call it again after changing those public fields. Highlighted days use their own
 * view type and layout and show a status dot coloured from the matching AbsentItem. Tapping a
 * highlighted day reports that item to the listener.
 */
package allerix.mabsent.contents.admin.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.AbsentItem;
import allerix.mabsent.models.CalendarItem;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    List<CalendarItem> calendarItems = new ArrayList<>();
    /**
     * Zero-based month as GregorianCalendar expects it, running from 0 to 11.
     */
    public int mMonth;
    public int mYear;
    private final OnListFragmentInteractionListener mListener;
    private Context mContext;
    public List<AbsentItem> absentItems = new ArrayList<>();

    public boolean isLoading = false;
    /**
     * Index 0 is the column whose DAY_OF_WEEK is Sunday, matching the DAY_OF_WEEK minus one offset
     * used for the leading cells.
     */
    String[] days = {"MIN", "SEN", "SEL", "RAB", "KAM", "JUM", "SAB"};
    /**
     * Day numbers of the shown month to highlight. They are read only inside loadData.
     */
    public Integer[] highLightDays = {};

    public CalendarAdapter(int month, int year, OnListFragmentInteractionListener listener) {
        mMonth = month;
        mYear = year;
        mListener = listener;

        loadData();
    }

    public void loadData() {
        Calendar calendar = new GregorianCalendar(mYear, mMonth, 1);

        int daysInMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);
        // Zero-based weekday of day 1, with Sunday as 0. It equals the number of leading cells
        // taken from the previous month.
        int firstDayOfthisMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int lastDayOfthisMonth = new GregorianCalendar(mYear, mMonth, daysInMonth).get(Calendar.DAY_OF_WEEK) - 1;

        // The previous month, where month 0 wraps to month 11 of the year before.
        int calMonth = mMonth - 1;
        int calYear = mYear;

        if (calMonth < 0) {
            calMonth = 11;
            calYear--;
        }

        int daysInMonthBefore = new GregorianCalendar(calYear, calMonth, 1).getActualMaximum(calendar.DAY_OF_MONTH);

        // Clearing first lets loadData run again without duplicating cells. Labels, leading days,
        // month days and trailing days are then appended in that order.
        calendarItems.clear();

        for (int i = 0; i < days.length; i++) {
            calendarItems.add(new CalendarItem(CalendarItem.TYPE_LABEL, days[i]));
        }

        // Example: if day 1 falls on a Wednesday there are 3 leading cells. With a 31-day previous
        // month, i = 0, 1, 2 gives 31 - 3 + 1 = 29, then 30 and 31.
        for (int i = 0; i < firstDayOfthisMonth; i++) {
            calendarItems.add(new CalendarItem(CalendarItem.TYPE_OUTER_MOTH, daysInMonthBefore - (firstDayOfthisMonth - i) + 1, calMonth, calYear));
        }

        for (int i = 0; i < daysInMonth; i++) {
            CalendarItem item = new CalendarItem(CalendarItem.TYPE_INNER_MOTH, i + 1, mMonth, mYear);
            // Arrays.asList wraps the Integer array, and contains compares boxed values with
            // equals, so plain day numbers match.
            if(Arrays.asList(highLightDays).contains(i+1)) item.setHighlight(true);
            calendarItems.add(item);
        }

        calMonth = mMonth + 1;
        calYear = mYear;

        if (calMonth > 11) {
            calMonth = 0;
            calYear++;
        }

        // Fills out the last row. A month ending on a Friday (index 5) gets 7 - 5 - 1 = 1 trailing
        // cell, and one ending on a Saturday gets none.
        for (int i = 0; i < 7 - lastDayOfthisMonth - 1; i++) {
            calendarItems.add(new CalendarItem(CalendarItem.TYPE_OUTER_MOTH, i + 1, calMonth, calYear));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 selects the highlight layout, while labels and plain days share type 0.
        CalendarItem item = calendarItems.get(position);
        if(item.isHighlight())
            return 1;
        else
            return 0;
    }

    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mContext comes from an inflated view and every bind uses it for colours, so binding
        // relies on a holder having been created first.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false);
            // Set the context
            mContext = view.getContext();
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_highlight, parent, false);
            // Set the context
            mContext = view.getContext();
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final CalendarAdapter.ViewHolder holder, int position) {
        final CalendarItem calendarItem = calendarItems.get(position);
        if (calendarItem.isHighlight()) {
            holder.tvDay.setText(calendarItem.toString());
            holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.black));

            if(calendarItem.isToday())
                holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.cpb_blue));
            else if (calendarItem.isSunday())
                holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.cpb_red));

            // All seven dots are hidden, and only the first is shown again, at 5 dp, as the single
            // status marker.
            for (int i = 0; i < 7; i ++) {
                holder.circles.get(i).setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams cirLayoutParams = holder.circles.get(0).getLayoutParams();
            cirLayoutParams.width = cirLayoutParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, // Unit to use
                    5, // Size
                    mContext.getResources().getDisplayMetrics() // Display metrics
            );

            holder.circles.get(0).setVisibility(View.VISIBLE);
            // A recycled holder may carry another day's colour, so the marker starts from the
            // layout's blue.
            holder.circles.get(0).setBackgroundResource(R.color.cpb_blue);

            // Matches on the day number only. The first AbsentItem for that day decides the color:
            // 1 is green, 2 to 4 are yellow, 5 is red, 6 is grey, and other values or no entry
            // keep the default marker.
            for(AbsentItem absentItem : absentItems) {
                if(absentItem.day != calendarItem.getDay()) continue;
                if(absentItem.getScheduleStatus().equals("0")) {
                    // status "0" keeps the default marker
                } else if(absentItem.getScheduleStatus().equals("1")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_green);
                } else if(absentItem.getScheduleStatus().equals("2")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_yellow);
                } else if(absentItem.getScheduleStatus().equals("3")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_yellow);
                } else if(absentItem.getScheduleStatus().equals("4")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_yellow);
                } else if(absentItem.getScheduleStatus().equals("5")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_red);
                } else if(absentItem.getScheduleStatus().equals("6")) {
                    holder.circles.get(0).setBackgroundResource(R.drawable.circle_shape_grey);
                }
                break;
            }

            // Only highlight holders get this listener, and they are reused only for highlighted
            // days, so each bind replaces it. A tap passes the first AbsentItem for the day with
            // code 1, and does nothing if there is none.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for(AbsentItem absentItem : absentItems) {
                        if(absentItem.day == calendarItem.getDay()) {
                            mListener.onListFragmentInteraction(absentItem, 1);
                            break;
                        }
                    }
                }
            });

        } else if (calendarItem.getType() == CalendarItem.TYPE_LABEL) {
            holder.tvDay.setText(calendarItem.toString());
            holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.main_color_grey_500));

            // Labels are matched by text, so only the MIN column turns red.
            if (calendarItem.toString().equals("MIN"))
                holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.cpb_red));
        } else {
            // Days of the shown month start black and switch colour for isToday() or isSunday().
            // Cells from the neighbouring months are grey.
            holder.tvDay.setText(calendarItem.toString());
            if (calendarItem.getType() == CalendarItem.TYPE_INNER_MOTH) {
                holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.black));
                if (calendarItem.isToday())
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.cpb_blue));
                else if (calendarItem.isSunday())
                    holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.cpb_red));
            } else {
                holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.main_color_grey_400));
            }
        }
    }

    @Override
    public int getItemCount() {
        return calendarItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final View vwBack;
        public final View vwCircle1;
        public final View vwCircle2;
        public final View vwCircle3;
        public final View vwCircle4;
        public final View vwCircle5;
        public final View vwCircle6;
        public final View vwCircle7;
        /**
         * Holds vwCircle1 to vwCircle7 in order. Binding indexes it 0 to 6, so both layouts need
         * all seven ids.
         */
        public List<View> circles = new ArrayList<>();
        public final TextView tvDay;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            vwBack = view.findViewById(R.id.vwBack);
            vwCircle1 = view.findViewById(R.id.vwCircle1);
            vwCircle2 = view.findViewById(R.id.vwCircle2);
            vwCircle3 = view.findViewById(R.id.vwCircle3);
            vwCircle4 = view.findViewById(R.id.vwCircle4);
            vwCircle5 = view.findViewById(R.id.vwCircle5);
            vwCircle6 = view.findViewById(R.id.vwCircle6);
            vwCircle7 = view.findViewById(R.id.vwCircle7);

            circles.add(vwCircle1);
            circles.add(vwCircle2);
            circles.add(vwCircle3);
            circles.add(vwCircle4);
            circles.add(vwCircle5);
            circles.add(vwCircle6);
            circles.add(vwCircle7);

            tvDay = view.findViewById(R.id.tvDay);
        }
    }
}
