/*
 * Loads the internal-mark rows for one section and subject from the server, lets the user edit
 * them, and posts the edited marks back. onCreate wires the views and starts getd, which POSTs the
 * section and subject IDs from the launching intent and parses the JSON reply into
 * mark_info_list_intern rows in ph_cat_list, shown through marksAdapter. The Send button copies
 * every adapter row into six parallel JSON arrays and starts add_mark once the total field holds a
 * value. Both tasks report failure with the strings "exception" or "unsuccessful". After add_mark
 * gets any other reply, the screen returns to add_mark_intern.
 */
package hari.app.malabarcollege;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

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

public class add_mark_det_intern extends AppCompatActivity {
    SearchView search;
    LinearLayout hlist,advance_search;
    private ProgressDialog progress;
    LinearLayout swipeLayout;
    ListView ph_listview;
    View view;
    View temp_v;
    LinearLayout phdetl;
    /**
     * One entry per loaded row, each a two-item list holding the row's name twice; getd fills it
     * by index alongside ph_cat_list.
     */
    ArrayList<List<String>> phdet=new ArrayList<List<String>>();
    String district;
    SearchView search_a;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * Parallel arrays refilled by Send: index i in each holds the matching value of adapter row i.
     * add_mark sends each one as JSON text.
     */
    JSONArray mark1=new JSONArray(),mark2=new JSONArray(),mark3=new JSONArray(),mark4=new JSONArray(),stdID=new JSONArray(),markID=new JSONArray();
    Dialog dialog;
    PopupWindow pw;
    Button send;
    /**
     * Both timeouts are in milliseconds and apply to both requests: 10 seconds to connect, 15
     * seconds per read.
     */
    public static final int CONNECTION_TIMEOUT=10000;
    public static final int READ_TIMEOUT=15000;
    String district_str="";
    /**
     * Raw list that holds the mark_info_list_intern rows; getd clears and refills it, and the
     * adapter is built over this same list object.
     */
    List ph_cat_list=new ArrayList();
    List<String> hid;
    private ProgressDialog pdLoading ;
    int stype;
    String search_i="";
    String[] suggession ;
    InputMethodManager imm;
    SearchView suggest_search;
    LayoutInflater infalInflater;
    String search_query;
    Context context;
    String message_str="";
    EditText total;
    private String TAG = getClass().getSimpleName();
    CheckBox select_all;
    Intent intent;
    String phlist="[";
    int selected_stud_count=0;
    ArrayList<String> checked_phone_list=new ArrayList<>();
    String posturl="";
    /**
     * Supplies the url prefix that both endpoint paths are appended to.
     */
    phppath path = new phppath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mark_det_intern);

        intent=getIntent();
        context=this;
        ph_listview=findViewById(R.id.hlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Internal Mark");
        swipeLayout=findViewById(R.id.sc);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.statusbartheme));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }

        hid=new ArrayList<String>();
        // Configured here but dismissed at the end of getd.onPostExecute, whatever the load's
        // result.
        progress=new ProgressDialog(this);
        progress.setTitle("Loading");
        progress.setMessage("Wait while loading...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        Log.e("class_id---",""+intent.getStringExtra("class_id"));
        Log.e("sec_id---",""+intent.getStringExtra("sec_id"));
        Log.e("sub_id---",""+intent.getStringExtra("sub_id"));

        try {
            stype=0;
            // onPostExecute runs on the main thread after onCreate returns, so send, total and the
            // listeners below are set before any result is handled.
            getd loadTask = new getd(getApplicationContext());
            loadTask.execute("");
        }

        catch(Exception e){

        }


        // The third argument of onScroll is the index of the first visible row.
        ph_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                // only allow the surrounding layout to react while the list is at its top
                if(i==0)
                    swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);
            }
        });

        infalInflater=LayoutInflater.from(this);
        send = findViewById(R.id.send);
        total = findViewById(R.id.total);
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No rows are loaded yet (the load is running or failed), so there is nothing to send.
                if(marksAdapter==null)
                    return;
                // Emptied first, so a Send after a refused one posts each row once.
                mark1=new JSONArray();mark2=new JSONArray();mark3=new JSONArray();mark4=new JSONArray();stdID=new JSONArray();markID=new JSONArray();
                // Rows are read back through the adapter in list order, so a student's ID, mark ID
                // and four marks share one index across the arrays.
                int c = marksAdapter.getCount();
                for (int i = 0; i < c; i++) {
                    mark_info_list_intern temp = marksAdapter.getItem(i);
                    mark1.put(temp.getMark1());
                    mark2.put(temp.getMark2());
                    mark3.put(temp.getMark3());
                    mark4.put(temp.getMark4());
                    stdID.put(temp.getStudentID());
                    markID.put(temp.getMarkID());
                }
                // The total is checked as raw text: "" and "0" are refused with a toast, while
                // "35" or "0.0" pass and start the upload.
                String t=total.getText().toString();
                if(!t.equals("") && !t.equals("0")) {
                    add_mark addTask = new add_mark(getApplicationContext());
                    addTask.execute("");
                }
                else
                {
                    Toast.makeText(add_mark_det_intern.this, "Please enter Total Mark", Toast.LENGTH_SHORT).show();

                }
            }
        });

        ph_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox check=(CheckBox)view.getTag(position);
                students_info_list_intern str=(students_info_list_intern) ph_cat_list.get(position);

                str.setSelected(false);
            }
        });

        select_all=findViewById(R.id.all_select);
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for(int i=0;i<ph_cat_list.size();i++)
                {
                    students_info_list_intern s=(students_info_list_intern) ph_cat_list.get(i);
                    if(isChecked) {
                        s.setSelected(true);
                    }
                    else {
                        s.setSelected(false);
                    }
                }
                ph_listview.invalidateViews();
            }
        });


    }

    /**
     * Hands back ph_cat_list itself, so the adapter gets the same list object in both of its list
     * arguments.
     */
    private List<mark_info_list_intern> getStudent_info_list()
    {
        return ph_cat_list;
    }
    /**
     * A mark or total as the server sends it: empty text, as for marks not yet entered, counts as 0
     * as in the mark fields.
     */
    static float parseMark(String text)
    {
        // Example: "" gives 0 and "12.5" gives 12.5f. Any other text goes straight to
        // Float.parseFloat.
        return text.equals("") ? 0 : Float.parseFloat(text);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The action-bar up arrow goes through onBackPressed, so it leaves the screen the same way
        // Back does.
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * Stays null until getd's first result has been parsed; Send checks this before reading rows.
     */
    students_mark_array_adapter_intern marksAdapter;
    /**
     * Holds the row built last by getd's parse loop.
     */
    mark_info_list_intern currentMarkInfo;
    class getd extends AsyncTask<String,String,String> {
        String unusedText;
        JSONObject studentJson;
        Context context;


        TextView name,place1,place2,phno;
        ImageButton call,message;
        ImageView image;
        ArrayList<String> names=new ArrayList<String>();

        getd(Context context)
        {
            this.context=context;
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection httpURLConnection;
            try{
                // The loaded rows come from this endpoint, selected by the sectionID and subjectID
                // sent in the body.
                URL url=new URL(path.url+"prisma/index.php/data/get_student_mark_by_sectionID_intern");

                httpURLConnection=(HttpURLConnection)url.openConnection();
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                // The ""+ prefix turns a missing extra into the text "null". The body is
                // form-encoded, for example sectionID=4&subjectID=9.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("sectionID",""+intent.getStringExtra("sec_id"))
                        .appendQueryParameter("subjectID",""+intent.getStringExtra("sub_id"));
                String query = builder.build().getEncodedQuery();

                OutputStream os=httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                bufferedWriter.write(query);


                Log.e(TAG, "++++++++++++++++++ ");
                Log.e(TAG, "url " + url);
                Log.e(TAG, "paraa " + query);
                Log.e(TAG, "++++++++++++++++++ ");

                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();
                // getOutputStream has already opened the connection, so this connect call has no
                // further effect; the body is sent by then.
                httpURLConnection.connect();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return "exception";
            }
            try
            {
                // Blocks until the server replies. Only 200 yields the body; any other code
                // returns the "unsuccessful" sentinel.
                int resp_code=httpURLConnection.getResponseCode();
                if(resp_code==HttpURLConnection.HTTP_OK)
                {
                    Log.e(TAG, "HTTP OKKKKKKK--" + resp_code);
                    InputStream input=httpURLConnection.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(input,"UTF-8"));
                    StringBuilder result=new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // JSON parsing does not need them.
                    while ((line=reader.readLine())!=null)
                    {
                        result.append(line);
                    }
                    reader.close();
                    input.close();
                    httpURLConnection.disconnect();
                    return result.toString();
                }
                else {
                    Log.e(TAG, "Http NOT ok -- " + resp_code);
                    return ("unsuccessful");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return "exception";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before refilling so that parsing a reply never appends to rows from an
            // earlier one.
            ph_cat_list.clear();
            Log.e("getdd--result-->",result);
            try {
                // Any reply that isn't a JSON array, including the "exception" and "unsuccessful"
                // sentinels, throws here and ends in the catch below, which closes the screen.
                JSONArray jsonArray=new JSONArray(result);
                for(int i=0;i<jsonArray.length();i++){
                    studentJson=jsonArray.getJSONObject(i);
                    List<String> temp=new ArrayList<String>();

                    // The server sends every mark and the total as numeric strings, or empty ones
                    // that parseMark reads as 0. markID fills two constructor slots and mark1
                    // fills two.
                    currentMarkInfo = new mark_info_list_intern(studentJson.getInt("studentID"),studentJson.getInt("roll"),
                            studentJson.getInt("markID"), studentJson.getString("name"),
                            parseMark(studentJson.getString("mark1")),parseMark(studentJson.getString("mark2")),
                            parseMark(studentJson.getString("mark3")),parseMark(studentJson.getString("mark4")),
                            parseMark(studentJson.getString("total")),studentJson.getInt("markID"),
                            parseMark(studentJson.getString("mark1")));
                    ph_cat_list.add(currentMarkInfo);

                    temp.add(0, studentJson.getString("name"));
                    temp.add(1, studentJson.getString("name"));
                    phdet.add(i, temp);
                    names.add(i, studentJson.getString("name"));
                    // Every row may carry the total, and the last row with a non-empty one wins.
                    // With totals "", "50" and "" the field shows 50.
                    if(!studentJson.getString("total").equals(""))
                        total.setText(studentJson.getString("total"));
                }
                // The adapter is set before the empty check, so marksAdapter is never null after a
                // parsed reply, even one with zero rows.
                marksAdapter = new students_mark_array_adapter_intern(getApplicationContext(),R.layout.student_mark_report_inflate_intern,ph_cat_list,getStudent_info_list());
                ph_listview.setAdapter(marksAdapter);
                // For an empty array a single "Result not found" row replaces the mark list on
                // screen, while marksAdapter stays set with no rows.
                if(jsonArray.length()<=0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),   R.layout.no_result_found, new String[] {"Result not found"});
                    ph_listview.setAdapter(adapter);

                }
            } catch (JSONException e) {
                Toast.makeText(add_mark_det_intern.this.context,"Try Again",Toast.LENGTH_SHORT).show();
                finish();
            }
            if(result.equals("[]")) {
                view = infalInflater.inflate(R.layout.no_result_found_inflate, null);
            }


            // Runs on every path, including after finish() in the catch.
            progress.dismiss();

        }
    }

    class add_mark extends AsyncTask<String,String,String> {


        String unusedText;
        JSONObject studentJson;
        Context context;
        TextView name,place1,place2,phno;
        ImageButton call,message;
        ImageView image;
        ArrayList<String> names=new ArrayList<String>();

        add_mark(Context context)
        {
            this.context=context;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            // Built with the activity rather than the application context, since a dialog needs an
            // activity window. Making it non-cancelable keeps it up until onPostExecute.
            pdLoading=new ProgressDialog(add_mark_det_intern.this);
            pdLoading.setMessage("\tPlease Wait..");
            pdLoading.setCancelable(false);
            pdLoading.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection httpURLConnection;
            try{
                // Receives the edited marks, posted as form fields.
                URL url=new URL(path.url+"prisma/index.php/data/add_mark_intern");

                httpURLConnection=(HttpURLConnection)url.openConnection();
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                // The six arrays go as JSON text, for example studentID=[11,12] with markID, mark1
                // to mark4 in the same row order. The total is taken from the field as typed.
                Uri.Builder builder=new Uri.Builder()
                        .appendQueryParameter("sectionID",""+intent.getStringExtra("sec_id"))
                        .appendQueryParameter("subjectID",""+intent.getStringExtra("sub_id"))
                        .appendQueryParameter("classesID",""+intent.getStringExtra("class_id"))
                        .appendQueryParameter("markID",markID.toString())
                        .appendQueryParameter("studentID",stdID.toString())
                        .appendQueryParameter("mark1",mark1.toString())
                        .appendQueryParameter("mark2",mark2.toString())
                        .appendQueryParameter("mark3",mark3.toString())
                        .appendQueryParameter("mark4",mark4.toString())
                        .appendQueryParameter("total",total.getText().toString());
                String query = builder.build().getEncodedQuery();

                OutputStream os=httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                bufferedWriter.write(query);


                Log.e(TAG, "++++++++++++++++++ ");
                Log.e(TAG, "url " + url);
                Log.e(TAG, "paraa " + query);
                Log.e(TAG, "++++++++++++++++++ ");

                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();
                httpURLConnection.connect();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return "exception";
            }
            try
            {

                int resp_code=httpURLConnection.getResponseCode();
                if(resp_code==HttpURLConnection.HTTP_OK)
                {
                    Log.e(TAG, "HTTP OKKKKKKK--" + resp_code);
                    InputStream input=httpURLConnection.getInputStream();
                    // The reply is decoded as ISO-8859-1, unlike getd's UTF-8. Here it is only
                    // logged and compared with the two sentinels.
                    BufferedReader reader=new BufferedReader(new InputStreamReader(input,"iso-8859-1"));
                    StringBuilder result=new StringBuilder();
                    String line;
                    while ((line=reader.readLine())!=null)
                    {
                        result.append(line);
                    }
                    reader.close();
                    input.close();
                    httpURLConnection.disconnect();
                    return result.toString();
                }
                else {
                    Log.e(TAG, "Http NOT ok -- " + resp_code);
                    return ("unsuccessful");
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return "exception";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("add_mark--det-Intern--> ",result);
            // The dialog from onPreExecute is closed before either toast is shown.
            if(pdLoading.isShowing()){
                pdLoading.dismiss();
            }

            // The "exception" and "unsuccessful" sentinels mean the marks were not saved, so the
            // screen stays with them for another Send.
            if(result.equals("exception") || result.equals("unsuccessful")) {
                Toast.makeText(context, "Try Again", Toast.LENGTH_SHORT).show();
            }
            else {
                // Any body other than the two sentinels counts as success, whatever text the
                // server put in it.
                Toast.makeText(context, "Internal Mark Added Successfully", Toast.LENGTH_LONG).show();
                onBackPressed();
            }

        }
    }


    /**
     * Also reached from the up arrow and after a successful save, so each exit from this screen
     * lands on add_mark_intern.
     */
    @Override
    public void onBackPressed() {
        // Back always starts add_mark_intern and closes this screen.
        startActivity(new Intent(getApplicationContext(), add_mark_intern.class));
        finish();
    }
}
