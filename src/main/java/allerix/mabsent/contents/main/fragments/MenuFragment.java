/*
 * Builds the home menu for the signed-in user and routes menu taps to the screen for that user's
 * group. onCreateView parses the USERPROFILE JSON stored through DataConfig, takes its groupid and
 * fills a MenuRecyleViewAdapter with the entries for that group; the fragment itself is the
 * adapter's listener. On a tap, onListFragmentInteraction reads groupid again and starts
 * ScheduleActivity, MarketingActivity or AdminActivity with the item's id and title. The menu
 * lists and the routing branches must cover the same groups for every listed entry to lead
 * somewhere.
 */
package allerix.mabsent.contents.main.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.configs.GroupConfig;
import allerix.mabsent.configs.MenuConfig;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.main.adapter.MenuRecyleViewAdapter;
import allerix.mabsent.contents.marketing.MarketingActivity;
import allerix.mabsent.contents.schedule.ScheduleActivity;
import allerix.mabsent.helpers.DataConfig;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnFragmentInteractionListener;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.MenuItem;

/**
 * A simple {@link Fragment} subclass showing the menu entries for the user's group.
 */
public class MenuFragment extends Fragment implements OnListFragmentInteractionListener{

    OnFragmentInteractionListener listener;

    public MenuFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        RecyclerView rv = view.findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment passes itself as the listener, so row taps arrive in
        // onListFragmentInteraction below.
        MenuRecyleViewAdapter menuAdapter = new MenuRecyleViewAdapter(this);
        rv.setAdapter(menuAdapter);
        try {
            // Only this line can throw JSONException, and it runs before any item is added.
            // Profile text that is not valid JSON, or that lacks groupid, therefore leaves the
            // menu empty rather than partly filled.
            String groupid = new JSONObject(DataConfig.GetString(getActivity(),"USERPROFILE")).getString("groupid");
            // Each group gets a fixed list in display order. A groupid matching none of these
            // branches adds nothing, and the menu stays empty without any message.
            if (groupid.equals(GroupConfig.SERVICEMAN)) {
                // The same MenuConfig ids appear under several groups, so the tapped entry's
                // group, not the id alone, decides which activity opens.
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.TRANSPORT,R.drawable.logo_form,"Transport","Info Transport",""));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.REGULAR_TREATMENT,R.drawable.logo_form,"Regular Treatment","Treatment yang dilakukan oleh teknisi utama/reguler","Regular Schedule"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.RELIEVER_TREATMENT,R.drawable.logo_form,"Reliever Treatment","Treatment yg dilakukan oleh teknisi pengganti dikarenakan teknisi utama berhalangan hadir","Non Regular Schedule"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.SUPPORTER_TREATMENT,R.drawable.logo_form,"Supporter Treatment","Treatment yang dilakukan oleh teknisi untuk bersama-sama membantu teknisi utama"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.INSTALLATION_TREATMENT,R.drawable.logo_form,"Installation Treatment","Treatment yang dilakukan berupa instalasi trap dan peralatan"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.ADDITIONAL_TREATMENT,R.drawable.logo_form,"Additional Treatment","Treatment tambahan sebagai pengganti treatment utama."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.COMPLAINT_TREATMENT,R.drawable.logo_form,"Complain Treatment","Treatment yg dilakukan oleh teknisi, hanya absent saja. Dikunci hanya satu teknisi"));
            }else if(groupid.equals(GroupConfig.SERVICE_SUPERVISOR)){
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.TRANSPORT,R.drawable.logo_form,"Transport","Info Transport",""));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.CUSTOMER_QC_SERPO,R.drawable.logo_form,"Customer QC","Kunjungan Service SUpervisor ke Pelanggan dengan Interview menggunakan Form QC, Form QC ditandatangani pelanggan dan diupload ke dalam Monthly Report","Regular Schedule"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERPO,R.drawable.logo_form,"Customer Review","Kunjungan Service Supervisor ke Pelanggan dengan melakukan meeting bersama pelanggan, upload form review dan upload foto."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.CUSTOMER_BREAFING_SERPO,R.drawable.logo_form,"Customer Breafing","-"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.FIELD_AUDIT,R.drawable.logo_form,"Field Audit","Kunjungan Service Supervisor ke Pelanggan dengan melakukan Scan Device."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.FIELD_SAMPLING,R.drawable.logo_form,"Field Sampling","Kunjungan Service Supervisor ke Pelanggan dengan melakukan Scan Device. Skedule device yang muncul adalah sampling per area"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.REGULAR_TREATMENT,R.drawable.logo_form,"Regular Treatment","Treatment yang dilakukan oleh teknisi utama/reguler","Teknisi Schedule"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.RELIEVER_TREATMENT,R.drawable.logo_form,"Reliever Treatment","Treatment yg dilakukan oleh teknisi pengganti dikarenakan teknisi utama berhalangan hadir"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.SUPPORTER_TREATMENT,R.drawable.logo_form,"Supporter Treatment","Treatment yang dilakukan oleh teknisi untuk bersama-sama membantu teknisi utama"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.INSTALLATION_TREATMENT,R.drawable.logo_form,"Installation Treatment","Treatment yang dilakukan berupa instalasi trap dan peralatan"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.ADDITIONAL_TREATMENT,R.drawable.logo_form,"Additional Treatment","Treatment tambahan sebagai pengganti treatment utama."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.COMPLAINT_TREATMENT,R.drawable.logo_form,"Complain Treatment","Treatment yg dilakukan oleh teknisi, hanya absent saja. Dikunci hanya satu teknisi"));
            }else if(groupid.equals(GroupConfig.SERVICE_MANAGER)){
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.CUSTOMER_QC_SERMA,R.drawable.logo_form,"Customer QC","Kunjungan Service SUpervisor ke Pelanggan dengan Interview menggunakan Form QC, Form QC ditandatangani pelanggan dan diupload ke dalam Monthly Report","Regular Schedule"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.CUSTOMER_REVIEW_SERMA,R.drawable.logo_form,"Customer Review","Kunjungan Service Supervisor ke Pelanggan dengan melakukan meeting bersama pelanggan, upload form review dan upload foto."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.FIELD_AUDIT,R.drawable.logo_form,"Field Audit","Kunjungan Service Supervisor ke Pelanggan dengan melakukan Scan Device."));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.FIELD_SAMPLING,R.drawable.logo_form,"Field Sampling","Kunjungan Service Supervisor ke Pelanggan dengan melakukan Scan Device. Skedule device yang muncul adalah sampling per area"));
            } else if(groupid.equals(GroupConfig.MARKETING)){
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.DAILY_PROSPECT,R.drawable.logo_form,"Daily Prospect","-"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.HISTORY_PROSPECT,R.drawable.logo_form,"History Prospect","Riwayat prospect tiap kustomer"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.JATUH_TEMPO_PROSPECT,R.drawable.logo_form,"Due Date Prospect","Daftar prospect yang akan jatuh tempo"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.VISIT_PLAN,R.drawable.logo_form,"Visit Plan","Perencaaan visitasi ke kustomer"));
            } else if(groupid.equals(GroupConfig.ADMIN) || groupid.equals(GroupConfig.SUPER_ADMIN)) {
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.WRITE_NFC, R.drawable.nfc, "Write NFC Card", "Salin code dari database sistem ke NFC"));
                menuAdapter.menuItems.add(new MenuItem(MenuConfig.READ_NFC, R.drawable.nfc, "NFC Info", "Scan NFC untuk mendapatkan informasi NFC"));
            }
            // The adapter was attached before these items were added, so it is told afterwards
            // that its data changed.
            menuAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the action bar title returns to Home whenever this fragment is
        // shown again. The cast requires the host to be an AppCompatActivity.
        super.onResume();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Home");
    }

    @Override
    public void onListFragmentInteraction(IModel model,final int type) {
        // The cast relies on this fragment being the listener only of MenuRecyleViewAdapter, which
        // passes MenuItem models. The type argument is not consulted, and that adapter always
        // sends 1 for a row tap.
        MenuItem menuItem = (MenuItem) model;
        try {
            // groupid is read again rather than kept from onCreateView, so routing follows the
            // profile as it is stored at the moment of the tap.
            String groupid = new JSONObject(DataConfig.GetString(getActivity(),"USERPROFILE")).getString("groupid");
            if(groupid.equals(GroupConfig.SERVICEMAN) || groupid.equals(GroupConfig.SERVICE_SUPERVISOR) || groupid.equals(GroupConfig.SERVICE_MANAGER)){
                Intent i = new Intent(getActivity(),ScheduleActivity.class);
                i.putExtra("ID",menuItem.getId());
                i.putExtra("TITLE",menuItem.getTitle());
                startActivity(i);
            }else if(groupid.equals(GroupConfig.MARKETING)){
                Intent i = new Intent(getActivity(),MarketingActivity.class);
                i.putExtra("ID",menuItem.getId());
                i.putExtra("TITLE",menuItem.getTitle());
                startActivity(i);
            }else if(groupid.equals(GroupConfig.ADMIN) || groupid.equals(GroupConfig.SUPER_ADMIN)){
                Intent i = new Intent(getActivity(), AdminActivity.class);
                i.putExtra("ID",menuItem.getId());
                i.putExtra("TITLE",menuItem.getTitle());
                startActivity(i);
            }else{
                Toast.makeText(getActivity(),"Maaf fitur ini dalam proses pengembangan",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListFragmentInteraction(int position) {

    }
}
