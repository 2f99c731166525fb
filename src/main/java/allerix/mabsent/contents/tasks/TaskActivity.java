package allerix.mabsent.contents.tasks;

import android.os.Bundle;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.tasks.fragments.TaskListFragment;

/**
 * Task management, started from the home menu with the "ID" and "TITLE" extras. It hosts the task
 * list with its five tabs.
 */
public class TaskActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        setTitle(getIntent().getStringExtra("TITLE"));
        // After a recreation the FragmentManager brings the fragment back by itself.
        if (savedInstanceState == null)
            changeFragment(new TaskListFragment());
    }
}
