package allerix.mabsent.contents.schedule;

import allerix.mabsent.contents.main.MenuActivity;

/**
 * The areas of one job of a schedule (extras MODE, TYPE, ID, ID1, GALLERY), started by
 * ScheduleJobFragment. Its screen comes with the job-areas issue.
 */
public class ScheduleJobAreaActivity extends MenuActivity {
}
