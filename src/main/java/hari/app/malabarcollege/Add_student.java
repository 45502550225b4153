/*
 * Collects a student's six form fields and posts them, form-encoded, to the phppath address joined
 * with posturl. A tap on save starts a new save_student task. Its onPreExecute reads the fields on
 * the UI thread and builds the query starting from key(), doInBackground sends it and reads the
 * reply, and onPostExecute shows a toast and closes the screen unless the result is one of the two
 * failure words. posturl and key() are the only parts a subclass changes, so edit_student reuses
 * the whole flow with another endpoint and id parameter.
 */
package hari.app.malabarcollege;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form for a new student of the section named by the "sectionID" extra. Save posts it to the
 * server and closes the screen once it is saved; edit_student reuses the form for an existing
 * student.
 */
@SuppressWarnings("deprecation")
public class Add_student extends AppCompatActivity {
    /**
     * Bound to the layout in onCreate; save_student reads their text when save is tapped, not when
     * the screen opened.
     */
    EditText name, pname, regno, roll, phno, admno;
    /**
     * Joined after path.url with no separator added; it is not final, so a subclass may set it in
     * its onCreate, which runs before any save tap.
     */
    String posturl = "prisma/index.php/data/add_student";
    /**
     * Both are in milliseconds: 10 000 to connect and 15 000 to read. Running past either throws a
     * SocketTimeoutException, which is an IOException, so the task returns "exception".
     */
    public static final int CONNECTION_TIMEOUT = 1000 * 10;
    public static final int READ_TIMEOUT = 1000 * 15;
    private String TAG = getClass().getSimpleName();
    /**
     * phppath reads its address when constructed, which happens as this activity is created, so
     * the system property has to be set before that.
     */
    phppath path = new phppath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// back button
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));
        getSupportActionBar().setTitle("Add Student");
        // The bar colour setters exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.statusbartheme));
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }
        name = findViewById(R.id.name);
        pname = findViewById(R.id.pname);
        regno = findViewById(R.id.regno);
        roll = findViewById(R.id.roll);
        phno = findViewById(R.id.phno);
        admno = findViewById(R.id.admno);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask instance can run only once, so every tap makes a new one.
                new save_student().execute("");
            }
        });
    }

    /**
     * The parameter that says which student the form is for: here the section it is added to.
     */
    Uri.Builder key() {
        // With the extra "7" this yields section_ID=7; the "" + turns a missing extra into the
        // text null instead of a null value.
        return new Uri.Builder().appendQueryParameter("section_ID", "" + getIntent().getStringExtra("sectionID"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the
        // back key; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form to posturl; the result is the reply body, "unsuccessful" for a non-200 status
     * or "exception" for an IO failure.
     */
    class save_student extends AsyncTask<String, String, String> {
        /**
         * Already URL-encoded; for example, a name typed as A B is carried as name=A%20B.
         */
        String query;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread, before the post goes out.
            query = key().appendQueryParameter("name", name.getText().toString())
                    .appendQueryParameter("parentID", pname.getText().toString())
                    .appendQueryParameter("registerNO", regno.getText().toString())
                    .appendQueryParameter("roll", roll.getText().toString())
                    .appendQueryParameter("phone", phno.getText().toString())
                    .appendQueryParameter("state", admno.getText().toString())
                    .build().getEncodedQuery();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                URL url = new URL(path.url + posturl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                Log.e(TAG, "url " + url + " para " + query);
                // Flushing before close pushes the buffered text out before the status is
                // requested.
                writer.flush();
                writer.close();
                os.close();
                // Any code other than 200, even another 2xx, counts as a failure, and the body is
                // then not read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "unsuccessful";
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops the line breaks, so a reply of several lines comes back joined
                // into one string.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                conn.disconnect();
                return result.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return "exception";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Every path of doInBackground returns a string, so result is not null; any other 200
            // reply, even an empty body, counts as saved.
            if (result.equals("exception") || result.equals("unsuccessful")) {
                Toast.makeText(getApplicationContext(), "Not saved, try again", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Student saved", Toast.LENGTH_SHORT).show();
                // Closing returns to the screen that opened the form.
                finish();
            }
        }
    }
}
