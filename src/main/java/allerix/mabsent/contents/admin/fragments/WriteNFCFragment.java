/*
 * Lists server-side records for one mode in a searchable list: a drill-down chain (customer,
 * projects, pekerjaan, area, trap) and two flat lists, property and absentlocation. The mode set
 * at construction decides the request path, how each JSON row becomes a MyModel, the screen title,
 * the row action label and what a tap does. ProyekRestClient sends a GET with the parent id and
 * search text, and its callback rebuilds the adapter's list. A detail tap makes AdminActivity show
 * a new fragment for the next mode; any other tap opens WriteNFCActivity with a MIME type and code
 * from the row. Mode, id and url are kept in the arguments Bundle so a re-created fragment gets
 * them back in onCreate.
 */
package allerix.mabsent.contents.admin.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.contents.admin.AdminActivity;
import allerix.mabsent.contents.admin.WriteNFCActivity;
import allerix.mabsent.contents.main.adapter.MyAdapter;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.JsonHttpResponseHandlerCustom;
import allerix.mabsent.helpers.async.RestClient;
import allerix.mabsent.helpers.async.ServiceRestClient;
import allerix.mabsent.interfaces.IModel;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.MyModel;

public class WriteNFCFragment extends Fragment   {

    /**
     * Empty strings until the two-argument constructor sets them or onCreate restores them; every
     * mode check below compares against these values.
     */
    String mode = "";
    String url = "";
    String id = "";
    /**
     * For the system, which re-creates the fragment from its arguments.
     */
    public WriteNFCFragment(){
    }

    /**
     * id is the parent row's id used to filter the list. Path example: mode "area" gives
     * "proyek/area", while "property" gives "data/property".
     */
    public WriteNFCFragment(String mode,String id){
        this.mode = mode;
        this.id = id;

        if(mode.equals("property"))
            this.url = "data/"+mode;
        else  if(mode.equals("absentlocation"))
            this.url = "data/"+mode;
        else
            this.url = "proyek/"+mode;

        // Saved in the arguments so that, after the system re-creates the fragment through the
        // no-argument constructor, onCreate can rebuild the same mode, id and url.
        Bundle args = new Bundle();
        args.putString("MODE", mode);
        args.putString("ID", id);
        args.putString("URL", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over the constructor-set fields; with no arguments the fields keep their
        // empty defaults.
        if (getArguments() != null) {
            mode = getArguments().getString("MODE");
            id = getArguments().getString("ID");
            url = getArguments().getString("URL");
        }
    }

    MyAdapter myAdapter;

    /**
     * RestClient subclass that keeps its own reference to the callback so it can pass it to the
     * response handler.
     */
    private class ProyekRestClient extends RestClient {

        IRestClientCallback client;

        public ProyekRestClient(IRestClientCallback client) {
            super(client);
            this.client = client;
        }

        /**
         * Sends GET url with id and search as parameters; JsonHttpResponseHandlerCustom returns
         * the outcome to client with the same requestType.
         */
        public void Data(int requestType,String url,String id,String keyword) {
            RequestParams params = new RequestParams();
            params.add("id", id);
            params.add("search", keyword);
            ServiceRestClient.Get(url, params, new JsonHttpResponseHandlerCustom(client, "Mendapatkan data", requestType) {
            });
        }
    }

    /**
     * The callback uses myAdapter, which exists only after onCreateView assigns it, so Data must
     * not run earlier; both calls to it are in onCreateView or its search listener.
     */
    ProyekRestClient proyekRestClient = new ProyekRestClient(new IRestClientCallback() {
        @Override
        public void OnSuccess(int requestType, Object data) {
            JSONArray response = (JSONArray)data;
            // Cleared before refilling, so each response replaces the previous results; an empty
            // array leaves an empty list.
            myAdapter.datas.clear();


            for(int i=0;i < response.length() ; i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);

                    myAdapter.datas.add(getModel(jsonObject));
                } catch (JSONException e) {
                    // A row that fails to parse shows a toast and is skipped while the loop goes
                    // on, so the list can hold fewer rows than the response.
                    OnError(1,"Parsing data failed. " + e.getMessage());
                }
            }
            // The loading flag is turned off on both the success and error paths before the
            // redraw.
            myAdapter.isLoading = false;
            myAdapter.notifyDataSetChanged();


        }

        @Override
        public void OnError(int requestType, String msg) {
            Toast.makeText(getContext(),"Terjadi kesalahan. Error : " + msg, Toast.LENGTH_SHORT).show();
            myAdapter.isLoading = false;
            myAdapter.notifyDataSetChanged();
        }

        @Override
        public Activity GetActivity(int requestType) {
            return null;
        }
    });


    /**
     * Builds the display model for one row according to mode and keeps the raw row on the model
     * for the write step. A missing key throws JSONException to the caller; an unrecognised mode
     * returns a model with only the JSON object set.
     */
    private MyModel getModel(JSONObject jsonObject) throws JSONException {
        MyModel myModel = new MyModel();

        myModel.setJsonObject(jsonObject);
        if(mode.equals("customer")){
            myModel.setIcon(R.drawable.logo_user);
            myModel.setTitle(jsonObject.getString("cus_name"));
            myModel.setSubtitle("Alamat : " + jsonObject.getString("cus_address") + "\r\n" +
                    "Telp : " + jsonObject.getString("cus_telp") + "\r\n" +
                    "Area : " + jsonObject.getString("ar_name") + "\r\n" +
                    "Key : " + jsonObject.getString("cus_key"));
            myModel.setId(jsonObject.getString("cus_id"));
        }else if(mode.equals("projects")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("no"));
            // Example: jenis_proyek "1" shows Multi and any other value Single; tipe_proyek "1"
            // shows PC, "2" TC and anything else GC.
            myModel.setSubtitle("Nama : " + jsonObject.getString("name") + "\r\n" +
                    "Periode : " + jsonObject.getString("date_start") +
                    " s/d " + jsonObject.getString("date_end") + "\r\n" +
                    "Jenis Proyek : " + ((jsonObject.getString("jenis_proyek").equals("1"))?"Multi":"Single") + "\r\n" +
                    "Tipe Proyek : " + ((jsonObject.getString("tipe_proyek").equals("1"))?"PC":(jsonObject.getString("tipe_proyek").equals("2"))?"TC":"GC")
                    );

            myModel.setId(jsonObject.getString("id"));
        }else if(mode.equals("pekerjaan")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("name"));
            myModel.setSubtitle(jsonObject.getString("description"));

            myModel.setId(jsonObject.getString("id"));
        }else if(mode.equals("area")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("no"));
            myModel.setSubtitle(jsonObject.getString("area"));

            myModel.setId(jsonObject.getString("id"));
        }else if(mode.equals("trap")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("no"));
            myModel.setSubtitle(jsonObject.getString("code"));

            myModel.setId(jsonObject.getString("id"));
        }else if(mode.equals("property")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("code"));
            myModel.setSubtitle("Nama : " + jsonObject.getString("name") + "\r\n" +
                    "Jenis Property : " + jsonObject.getString("category") + "\r\n" +
                    "PIC : " + jsonObject.getString("pic") + "\r\n" );

            myModel.setId(jsonObject.getString("id"));
        }else if(mode.equals("absentlocation")){
            myModel.setIcon(R.drawable.logo_news);
            myModel.setTitle(jsonObject.getString("abs_key"));
            myModel.setSubtitle("Nama : " + jsonObject.getString("name") + "\r\n" +
                    "Alamat : " + jsonObject.getString("address") + "\r\n" );

            myModel.setId(jsonObject.getString("id"));
        }
        return myModel;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_writenfc, container, false);

        // Declared final so the anonymous query listener can read its text.
        final SearchView searchView = (SearchView) view.findViewById(R.id.searchView);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The loading state is shown before the request; the submitted text goes out as
                // the search parameter with the same url and id.
                myAdapter.isLoading = true;
                myAdapter.notifyDataSetChanged();
                proyekRestClient.Data(1, url ,id,searchView.getQuery().toString());
                // Returning false leaves the submit to SearchView's default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // myAdapter is assigned inside this call, so it is set before the first request below and
        // before any search submit.
        recyclerView.setAdapter(myAdapter = new MyAdapter(new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(IModel item, int type) {
                String nextmode = "";
                MyModel myModel = (MyModel)item;

                // type 1 opens the next level, filtered by this row's id. trap, property and
                // absentlocation have no next level, so a detail tap there does nothing.
                if(type==1) { // Detail

                    // Chain: customer leads to projects, projects to pekerjaan, pekerjaan to area,
                    // area to trap.
                    if(mode.equals("customer"))
                        nextmode = "projects";
                    else if(mode.equals("projects"))
                        nextmode = "pekerjaan";
                    else if(mode.equals("pekerjaan"))
                        nextmode = "area";
                    else if(mode.equals("area"))
                        nextmode = "trap";
                    else
                        nextmode = "";

                    // The cast requires the hosting activity to be an AdminActivity.
                    if(!nextmode.equals(""))
                        ((AdminActivity)getActivity()).changeFragment(
                            new WriteNFCFragment(nextmode,myModel.getId())
                        );
                }else {

                    // CODE comes from cus_key for customer, code for trap and property, and
                    // abs_key for absentlocation; for any other mode the activity still starts,
                    // with neither MIME nor CODE set.
                    Intent intent = new Intent(getContext(), WriteNFCActivity.class);

                    if(mode.equals("customer")){
                        try {
                            intent.putExtra("MIME","application/allerix.mabsent.customer");
                            intent.putExtra("CODE",myModel.getJsonObject().getString("cus_key"));
                        } catch (JSONException e) {
                            // MIME is already set when getString fails, so the activity then
                            // starts with MIME but without CODE.
                            e.printStackTrace();
                        }
                    }else if(mode.equals("trap")){
                        try {
                            intent.putExtra("MIME","application/allerix.mabsent.trap");
                            intent.putExtra("CODE",myModel.getJsonObject().getString("code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(mode.equals("property")){
                        try {
                            intent.putExtra("MIME","application/allerix.mabsent.tool");
                            intent.putExtra("CODE",myModel.getJsonObject().getString("code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(mode.equals("absentlocation")){
                        try {
                            intent.putExtra("MIME","application/allerix.mabsent.absentlocation");
                            intent.putExtra("CODE",myModel.getJsonObject().getString("abs_key"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void onListFragmentInteraction(int position) {

            }
        }));

        // Write Option
        if(mode.equals("customer"))
            myAdapter.actionText = "Write NFC";
        else if(mode.equals("trap"))
            myAdapter.actionText = "Write NFC";
        else if(mode.equals("property"))
                myAdapter.actionText = "Write NFC";
        else if(mode.equals("absentlocation"))
            myAdapter.actionText = "Write NFC";


        // The first load sends whatever text the search box holds when the view is built.
        myAdapter.isLoading = true;
        myAdapter.notifyDataSetChanged();
        proyekRestClient.Data(1, url ,id,searchView.getQuery().toString());

        return view;

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Title follows the mode; an unrecognised mode leaves the activity title unchanged.
        if(mode.equals("customer"))
            getActivity().setTitle("Customer");
        else if(mode.equals("projects"))
            getActivity().setTitle("Proyek");
        else if(mode.equals("pekerjaan"))
            getActivity().setTitle("Pekerjaan");
        else if(mode.equals("area"))
            getActivity().setTitle("Area");
        else if(mode.equals("trap"))
            getActivity().setTitle("Trap");
        else if(mode.equals("property"))
            getActivity().setTitle("Property");
        else if(mode.equals("absentlocation"))
            getActivity().setTitle("Absent Location");
    }
}
