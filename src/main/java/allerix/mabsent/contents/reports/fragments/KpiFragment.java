/*
 * Hosts a tabbed pager with one KpiListFragment page per KPI period and opens on the tab that
 * matches its mode. mode comes from the constructor or the "MODE" argument. onCreateView links the
 * tab strip to the pager and then fills the pager, and a delayed task selects the starting tab
 * afterwards.
 */
package allerix.mabsent.contents.reports.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import allerix.mabsent.R;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.main.adapter.FragmentAdapter;

public class KpiFragment extends Fragment {

    ViewPager viewPager;
    FragmentAdapter fragmentAdapter ;

    int mode = MenuConfig.KPI_DAILY;

    public KpiFragment(){

    }
    public KpiFragment(int mode){
        this.mode = mode;
        // Kept in the arguments too, for the fragment that the system re-creates.
        Bundle args = new Bundle();
        args.putInt("MODE", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode keeps its default KPI_DAILY.
        if (getArguments() != null) mode = getArguments().getInt("MODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kpi, container, false);

        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.result_tabs);
        // The pager has no adapter yet at this point; the tab strip picks up the adapter set in
        // setupViewPager and builds its tabs from the page titles.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        return view;
    }

    //buat view pager
    private void setupViewPager(ViewPager viewPager) {

        // The adapter lives on the fragment instance, so when the view is rebuilt the same six
        // child pages are reused instead of being added again.
        if(fragmentAdapter == null) {
            fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_DAILY), "Harian");
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_WEEKLY), "Mingguan");
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_MONTHLY), "Bulanan");
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_3MONTHLY), "3 Bulanan");
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_6MONTHLY), "6 Bulanan");
            fragmentAdapter.addFragment(new KpiListFragment(MenuConfig.KPI_YEARLY), "Tahunan");

        }
        fragmentAdapter.notifyDataSetChanged();
        viewPager.setAdapter(fragmentAdapter);

        // Runs 100 ms later, after setAdapter, and scrolls to the chosen tab with animation.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This list must keep the same order as the addFragment calls so that the index
                // equals the tab position: KPI_MONTHLY gives 2, the third tab. A mode not in the
                // list gives -1.
                int index = Arrays.asList(MenuConfig.KPI_DAILY, MenuConfig.KPI_WEEKLY, MenuConfig.KPI_MONTHLY,
                        MenuConfig.KPI_3MONTHLY, MenuConfig.KPI_6MONTHLY, MenuConfig.KPI_YEARLY).indexOf(mode);
                viewPager.setCurrentItem(index, true);

            }
        }, 100);
    }




}
