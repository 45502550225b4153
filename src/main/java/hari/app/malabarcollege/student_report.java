/*
 * Shows the students of one section in a pull-to-refresh list and opens an editing screen for a
 * tapped student. onCreate saves the launching intent in a field, then starts a getd task. The
 * swipe listener starts a new getd on each later pull. getd posts the intent's "sectionID" to the
 * server on a worker thread and hands the raw response text to onPostExecute. onPostExecute parses
 * it into students_report_list items in the shared ph_cat_list, rebuilds the adapter over that
 * list and sets the click handler that opens edit_student. A separate button opens Add_student for
 * the same section.
 */
package hari.app.malabarcollege;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class student_report extends AppCompatActivity {
    /**
     * Built anew in every successful onPostExecute, so it stays null until the first response
     * parses; the JSON error path checks for that.
     */
    students_report_array_adapter adp;
    LinearLayout advance_search,hlist;
    SearchView search,suggest_search,search_a;SwipeRefreshLayout swipeLayout;String district;
    View temp_v;
    LinearLayout phdetl;Context context;
    ProgressDialog progress;
    ListView ph_listview;students_report_list sa;
    /**
     * One entry per student, holding [phone, studentID] as strings, added by onPostExecute at the
     * student's index in the response.
     */
    ArrayList<List<String>> phdet=new ArrayList<>();
    int type;int cid;String district_str="";
    AutoCompleteTextView autoCompleteTextView;
    String[] suggession;PopupWindow pw;
    Intent intent;
    /**
     * Raw list of students_report_list items that also backs the adapter, so a clicked row's
     * position indexes straight into it.
     */
    List ph_cat_list = new ArrayList();
    List<String> hid;
    LayoutInflater infalInflater;View view;
    InputMethodManager imm;
    String search_i="",search_query,message_str="";
    String phlist="[";int stype;int selected_stud_count=0;
    CheckBox select_all;Dialog dialog;
    Button send;
    ArrayList<String> checked_phone_list=new ArrayList<>();
    String posturl="";
    /**
     * Values are in milliseconds: 10,000 ms to connect and, below, 15,000 ms to wait for response
     * data.
     */
    public static final int CONNECTION_TIMEOUT = 1000 * 10;
    public static final int READ_TIMEOUT = 1000 * 15;
    private ProgressDialog pdLoading;
    private String TAG = getClass().getSimpleName();
    /**
     * Supplies the base url that getd prefixes to posturl.
     */
    phppath path=new phppath();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report);
        // Opens Add_student, passing this screen's "sectionID" extra on unchanged.
        final Button send_real=findViewById(R.id.add_student);
        send_real.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),Add_student.class);
                intent.putExtra("sectionID",getIntent().getStringExtra("sectionID"));
                startActivity(intent);
            }
        });
        // Kept in a field because getd.doInBackground reads "sectionID" from it, so this must be
        // assigned before any getd runs.
        intent=getIntent();
        context=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// back button
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme))); //   sets action bar theme color
        getSupportActionBar().setTitle("Report");  // Action bar title text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   //  Check android version & adjust status bar color
            getWindow().setNavigationBarColor(getResources().getColor(R.color.statusbartheme));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }
        ph_listview = findViewById(R.id.hlist);
        // With no extras, type becomes 1 and cid becomes 2.
        type = getIntent().getIntExtra("type",1);
        cid=getIntent().getIntExtra("cid",2); // collection id
        swipeLayout = findViewById(R.id.sc);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {  //  Called when the student list is pulled down for refresh
                // Each pull starts a fresh getd instance, because an AsyncTask instance can run
                // only once.
                stype = 0;
                getd getd = new getd(getApplicationContext());
                getd.execute(""); // doInBackground() executed
            }
        });
        hid= new ArrayList<>();
        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        ph_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Pull-to-refresh only when the list is scrolled to the top
                    if (firstVisibleItem == 0) {
                        swipeLayout.setEnabled(true);
                    } else {
                        swipeLayout.setEnabled(false);
                    }
            }
        });
        infalInflater = LayoutInflater.from(this);

        try {

                // setRefreshing(true) only shows the spinner and does not call onRefresh, so the
                // first load has to be started by hand just below.
                swipeLayout.setRefreshing(true); // The student list is loaded with a swipedown refresh visual.
                stype = 0;
                getd getd = new getd(getApplicationContext());
                getd.execute(""); // doInBackground() executed
        } catch (Exception e) { }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Goes to the report screen, and finish() takes this screen off the back stack so Back
        // does not return here.
        if (id == android.R.id.home) { // Back button option in action bar to navigate to report
          startActivity(new Intent(getApplicationContext(),report.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the section ID and returns the response body, "exception" on an IO failure, or
     * "unsuccessful" on a non-200 status; onPostExecute gets any of these.
     */
    class getd extends AsyncTask<String, String, String> {
        Context appcontext;TextView name,phno,place2,place1;ImageView image;ImageButton call,message;
        ArrayList<String> phoneList = new ArrayList<>();
        private getd(Context c){
            appcontext=c;
        }

        @Override
        protected String doInBackground(String... args) { // doInBackground with parameters of type (Input, Progress, Result)
            HttpURLConnection conn;
            try {

                // posturl is an activity field and is overwritten on every run.
                posturl="prisma/index.php/data/get_student_by_sectionID"; // Link to server for getting the students of a section
                URL url = new URL(path.url+posturl); // URL
                conn = (HttpURLConnection) url.openConnection(); // Open HTTP connection
                conn.setReadTimeout(READ_TIMEOUT); // Give a time for server response
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST"); // Use Method Post
                conn.setDoInput(true);
                conn.setDoOutput(true);

                SharedPreferences sh_pref = getApplicationContext().getSharedPreferences("logg_pref", MODE_PRIVATE);
                // If the extra is missing, the concatenation sends the text "null"; for a
                // sectionID of "12" the query becomes section_ID=12.
                Uri.Builder builder = new Uri.Builder().appendQueryParameter("section_ID", "" +intent.getStringExtra("sectionID"));

                // Parameter required to send to server using Http
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The form body goes out on the output stream before connect(); getOutputStream
                // has already opened the connection, so the later connect() call has no further
                // effect.
                writer.write(query);
                Log.e(TAG, "++++++++++++++++++ ");
                Log.e(TAG, "url " + url);
                Log.e(TAG, "paraa " + query);
                Log.e(TAG, "++++++++++++++++++ ");
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception"; // Return string "exception" if any IO exception occurred
            }

            try {
                // getResponseCode waits for the server's answer; an IO failure here also ends in
                // "exception".
                int response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "HTTP OKKKKKKK--"+response_code);
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    // Decoded as UTF-8, the charset the server sends its JSON in.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a JSON body spread over several lines is
                    // joined into one line before parsing.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Closing reader
                    reader.close();
                    // Closing input stream
                    input.close();
                    // Closing http connection
                    conn.disconnect();
                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {
                    Log.e(TAG, "HTTP NOT OKKKKKKK--"+response_code);
                    // This text is not JSON, so onPostExecute's parse throws and the user sees a
                    // toast.
                    return "unsuccessful";
                }

            } catch (IOException e) {
                e.printStackTrace();
                return "exception"; // Return string "exception" if any IO exception occurred
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONObject json;
            // Cleared first so that a refresh replaces the old rows instead of appending to them;
            // if parsing then fails, the list stays empty.
            ph_cat_list.clear();
            JSONArray jsonArray;
            swipeLayout.setRefreshing(false); // Stop the pull down refresh visual
            try {
                // The fallback strings "exception" and "unsuccessful" throw JSONException here and
                // go to the toast below.
                jsonArray =new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++){
                    json=jsonArray.getJSONObject(i); // Get current json object
                    List<String> ph_det= new ArrayList<String>();
                    // Every key is required: a missing one throws mid-loop, leaving the students
                    // parsed so far in ph_cat_list without a new adapter.
                    sa=new students_report_list(json.getString("name"),json.getString("parentID"),
                            json.getString("registerNO"),json.getString("roll"),json.getString("phone"),json.getString("state"),json.getInt("studentID")); //students_report_list Class to hold a student's details
                    ph_cat_list.add( sa); // Add student to ph_cat_list(ListView)
                    ph_det.add(0,json.getString("phone"));
                    ph_det.add(1,json.getString("studentID"));
                    phdet.add(i, ph_det);
                    phoneList.add(i, json.getString("phone"));

                    }
                // A new adapter is made on each run, but it wraps the same ph_cat_list object.
                adp = new students_report_array_adapter(getApplicationContext(), R.layout.student_det_report_inflate, ph_cat_list); // send student data to adapter
                ph_listview.setAdapter(adp);
                ph_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Read from ph_cat_list rather than the adapter; the two agree because the
                        // adapter was built on this list.
                        students_report_list selectedFromList = (students_report_list) ph_cat_list.get(position);
                        Intent intent= new Intent(getApplicationContext(),edit_student.class);
                        intent.putExtra("name",selectedFromList.getName());
                        intent.putExtra("pname",selectedFromList.getPname());
                        intent.putExtra("phno",selectedFromList.getPhno());
                        intent.putExtra("regno",selectedFromList.getRegno());
                        intent.putExtra("roll",selectedFromList.getRollno());
                        intent.putExtra("admno",selectedFromList.getAdmno());
                        // The numeric student ID travels as a String extra.
                        intent.putExtra("id",String.valueOf(selectedFromList.getId()));
                        startActivity(intent);
                    }
                });

                // An empty array replaces the student adapter with a single "Result not found"
                // row.
                if(jsonArray.length()<=0){ // If no result found
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.no_result_found, new String[]{"Result not found"});
                    ph_listview.setAdapter(adapter);
                }

            } catch (JSONException e) {

                // Parse errors and network failures both surface here as a short toast with the
                // exception text. The shown adapter may hold ph_cat_list, just emptied above, so
                // the list is told of that.
                if(adp!=null) adp.notifyDataSetChanged();
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();}

            if(result.equals("[]")){
                view=infalInflater.inflate(R.layout.no_result_found_inflate, null);
            }

            progress.dismiss();
        }
    }

}
