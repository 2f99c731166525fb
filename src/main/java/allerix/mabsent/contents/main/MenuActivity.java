package allerix.mabsent.contents.main;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import allerix.mabsent.R;

/**
 * Base of the app's screens. Each layout holds a container (R.id.container) for the screen's
 * fragments; a fragment that replaces another is taken back by Back.
 */
public class MenuActivity extends AppCompatActivity {

    public void changeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (fragmentManager.findFragmentById(R.id.container) != null)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
