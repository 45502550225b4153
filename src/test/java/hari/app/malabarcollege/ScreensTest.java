/*
 * Drives the real screens under Robolectric against an in-process HTTP server on a free local
 * port. startServer points phppath at that server through its system property and routes every
 * AsyncTask onto a paused executor, so no task runs until finishTasks. Each test sets replies per
 * endpoint, starts a screen, acts on it, drains the tasks, and then checks what was posted, what
 * was shown and which screen opened next. posted keeps only the last body per endpoint, so a test
 * that posts twice checks the second post.
 */
package hari.app.malabarcollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens as the app joins them, against a local server that answers each call with the reply
 * set for it and records what the app posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Two students as the section list returns them; every value the screens show is a string, and
     * studentID is the only number.
     */
    static final String STUDENTS = "[{\"studentID\":3,\"name\":\"Anu\",\"parentID\":\"Ravi\",\"registerNO\":\"R3\","
            + "\"roll\":\"1\",\"phone\":\"9000\",\"state\":\"A3\"},{\"studentID\":4,\"name\":\"Binu\","
            + "\"parentID\":\"Sara\",\"registerNO\":\"R4\",\"roll\":\"2\",\"phone\":\"9001\",\"state\":\"A4\"}]";
    /**
     * The second student has no marks yet: markID is 0, and every mark and the total are empty
     * strings, which the screen shows as 0.0.
     */
    static final String MARKS = "[{\"studentID\":3,\"roll\":1,\"name\":\"Anu\",\"markID\":8,\"mark1\":\"5\",\"mark2\":\"6\","
            + "\"mark3\":\"7\",\"mark4\":\"8\",\"total\":\"40\"},{\"studentID\":4,\"roll\":2,\"name\":\"Binu\",\"markID\":0,"
            + "\"mark1\":\"\",\"mark2\":\"\",\"mark3\":\"\",\"mark4\":\"\",\"total\":\"\"}]";
    HttpServer server;
    /** Replies by call; a call set to null is answered with status 500. */
    final Map<String, String> replies = new HashMap<>();
    /**
     * Holds the last body received per endpoint name, parsed as a query string so tests can read
     * single parameters; a later post to the same endpoint replaces it.
     */
    final Map<String, Uri> posted = new HashMap<>();
    /**
     * Holds the background work of every AsyncTask until runAll, so a test decides when requests
     * actually go out.
     */
    final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prisma/index.php/data/", exchange -> {
            // The endpoint name is the path after the shared prefix; for example,
            // /prisma/index.php/data/add_student gives add_student.
            String call = exchange.getRequestURI().getPath().substring("/prisma/index.php/data/".length());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            // Prefixing ? lets Uri.parse decode the form body as a query.
            posted.put(call, Uri.parse("?" + body.toString("UTF-8")));
            // An endpoint with no reply set gets a small JSON object with status 200, which
            // Add_student treats as saved.
            String text = replies.getOrDefault(call, "{\"status\":\"ok\"}");
            byte[] reply = text == null ? new byte[0] : text.getBytes("UTF-8");
            // A null reply gives status 500 with an empty body.
            exchange.sendResponseHeaders(text == null ? HttpURLConnection.HTTP_INTERNAL_ERROR : HttpURLConnection.HTTP_OK, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Must come before any screen is built, because each phppath reads the property when it is
        // created.
        System.setProperty("phppath.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Routes every AsyncTask started afterwards onto the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        // Stops at once, dropping any exchange still open.
        server.stop(0);
    }

    /** Runs the background work the screens started, then what they post back to the UI thread. */
    void finishTasks() {
        // Background work runs first, then the main looper. This way onPostExecute, and any toast
        // or screen change it causes, has run before the test checks.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs: even indexes are keys.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup takes the activity through create, start and resume; the tasks started there, such
        // as a list load, are then finished.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        finishTasks();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static Intent opened(Activity activity, Class<?> screen) {
        // Takes the next started intent off the shadow's queue, so consecutive calls see
        // successive starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static void pullDown(Activity activity) throws Exception {
        // Reads the layout's private listener field so the test can fire onRefresh just as a
        // pull-down gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.sc))).onRefresh();
    }

    @Test
    public void reportOpensTheTypedSection() {
        report activity = start(report.class);
        type(activity, R.id.sec_id, "7");
        activity.findViewById(R.id.open).performClick();
        assertEquals("7", opened(activity, student_report.class).getStringExtra("sectionID"));
    }

    @Test
    public void addMarkInternOpensTheTypedClassSectionAndSubject() {
        add_mark_intern activity = start(add_mark_intern.class);
        type(activity, R.id.class_id, "1");
        type(activity, R.id.sec_id, "7");
        type(activity, R.id.sub_id, "2");
        activity.findViewById(R.id.open).performClick();
        Intent next = opened(activity, add_mark_det_intern.class);
        assertEquals("1", next.getStringExtra("class_id"));
        assertEquals("7", next.getStringExtra("sec_id"));
        assertEquals("2", next.getStringExtra("sub_id"));
    }

    @Test
    public void studentReportListsTheSectionAndReloadsOnPullDown() throws Exception {
        replies.put("get_student_by_sectionID", STUDENTS);
        student_report activity = start(student_report.class, "sectionID", "7");
        // The section extra reaches the server under the parameter name section_ID.
        assertEquals("7", posted.get("get_student_by_sectionID").getQueryParameter("section_ID"));
        ListView list = activity.findViewById(R.id.hlist);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Binu", AdaptersTest.text(row, R.id.name));
        assertEquals("2", AdaptersTest.text(row, R.id.rollaa));
        assertEquals("9001", AdaptersTest.text(row, R.id.phno));
        // The row's view id is the student's studentID.
        assertEquals(4, row.getId());

        // indexOf finds the seam between the two objects, and +2 lands on the second {, so the new
        // reply is an array holding only the second student.
        replies.put("get_student_by_sectionID", "[" + STUDENTS.substring(STUDENTS.indexOf("},{") + 2));
        pullDown(activity);
        finishTasks();
        assertEquals(1, list.getAdapter().getCount());
        // The refresh spinner stops once the reload completes.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.sc)).isRefreshing());

        replies.put("get_student_by_sectionID", "<html>error</html>");
        pullDown(activity);
        finishTasks();
        // A reply that isn't JSON leaves the list empty.
        assertEquals(0, list.getCount());
    }

    @Test
    public void studentReportShowsAnEmptySectionAndABadReply() throws Exception {
        replies.put("get_student_by_sectionID", "[]");
        student_report activity = start(student_report.class, "sectionID", "9");
        ListView list = activity.findViewById(R.id.hlist);
        // An empty array is shown as a single text row rather than an empty list.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Result not found", list.getAdapter().getItem(0));

        replies.put("get_student_by_sectionID", "<html>error</html>");
        pullDown(activity);
        finishTasks();
        // The toast carries the JSON parse error's text, which begins with its class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));
    }

    @Test
    public void studentReportOpensEditAddAndReport() {
        replies.put("get_student_by_sectionID", STUDENTS);
        student_report activity = start(student_report.class, "sectionID", "7");
        ListView list = activity.findViewById(R.id.hlist);
        // Position 0 with row id 3 opens the edit form for the first student.
        list.performItemClick(null, 0, 3);
        Intent edit = opened(activity, edit_student.class);
        // Each field of the first student arrives under the extra name edit_student reads; id is
        // the studentID as text.
        String[] expected = {"name", "Anu", "pname", "Ravi", "regno", "R3", "roll", "1", "phno", "9000", "admno", "A3", "id", "3"};
        for (int i = 0; i < expected.length; i += 2) assertEquals(expected[i + 1], edit.getStringExtra(expected[i]));

        activity.findViewById(R.id.add_student).performClick();
        // Adding a student passes the same section on.
        assertEquals("7", opened(activity, Add_student.class).getStringExtra("sectionID"));

        // The up arrow opens report and closes the list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        opened(activity, report.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addMarkDetInternFillsTheRowsAndTheTotal() {
        replies.put("get_student_mark_by_sectionID_intern", MARKS);
        add_mark_det_intern activity = start(add_mark_det_intern.class, "class_id", "1", "sec_id", "7", "sub_id", "2");
        Uri query = posted.get("get_student_mark_by_sectionID_intern");
        // The load sends the section and the subject; only these two parameters are checked.
        assertEquals("7", query.getQueryParameter("sectionID"));
        assertEquals("2", query.getQueryParameter("subjectID"));
        // The total field shows the first row's total as received.
        assertEquals("40", text(activity, R.id.total));
        ListView list = activity.findViewById(R.id.hlist);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anu", AdaptersTest.text(row, R.id.name));
        assertEquals("1", AdaptersTest.text(row, R.id.rollaa));
        // Text marks are parsed to floats, so "7" shows as 7.0, and the row's view id is its
        // markID.
        assertEquals("7.0", AdaptersTest.text(row, R.id.mark3));
        assertEquals("40.0", AdaptersTest.text(row, R.id.total));
        assertEquals(8, row.getId());
        row = list.getAdapter().getView(1, null, list);
        // Empty marks and an empty total become 0.
        assertEquals("0.0", AdaptersTest.text(row, R.id.mark1));
        assertEquals("0.0", AdaptersTest.text(row, R.id.total));
    }

    @Test
    public void addMarkDetInternPostsTheTypedMarksByPosition() {
        replies.put("get_student_mark_by_sectionID_intern", MARKS);
        add_mark_det_intern activity = start(add_mark_det_intern.class, "class_id", "1", "sec_id", "7", "sub_id", "2");
        ListView list = activity.findViewById(R.id.hlist);
        View row = list.getAdapter().getView(1, null, list);
        EditText mark2 = row.findViewById(R.id.mark2);
        // Leaving the field is what writes the typed mark back to its row.
        mark2.setText("12.5");
        mark2.getOnFocusChangeListener().onFocusChange(mark2, false);
        row = list.getAdapter().getView(0, null, list);
        for (int id : new int[] {R.id.mark1, R.id.mark2, R.id.mark3, R.id.mark4}) {
            EditText mark = row.findViewById(id);
            // "." cannot be parsed, so it is stored as 0.
            mark.setText(".");
            mark.getOnFocusChangeListener().onFocusChange(mark, false);
        }
        type(activity, R.id.total, "50");
        activity.findViewById(R.id.send).performClick();
        finishTasks();
        Uri sent = posted.get("add_mark_intern");
        assertEquals("1", sent.getQueryParameter("classesID"));
        assertEquals("7", sent.getQueryParameter("sectionID"));
        assertEquals("2", sent.getQueryParameter("subjectID"));
        // Each parameter is a JSON array in list order: index 0 is the first row and index 1 the
        // second, whichever row was edited first.
        assertEquals("[3,4]", sent.getQueryParameter("studentID"));
        assertEquals("[8,0]", sent.getQueryParameter("markID"));
        // The first row's "." went out as 0, and the second row's 12.5 is in its own place.
        assertEquals("[0,12.5]", sent.getQueryParameter("mark2"));
        assertEquals("[0,0]", sent.getQueryParameter("mark1"));
        assertEquals("[0,0]", sent.getQueryParameter("mark4"));
        // total is sent as typed, not as an array.
        assertEquals("50", sent.getQueryParameter("total"));
        assertEquals("Internal Mark Added Successfully", ShadowToast.getTextOfLatestToast());
        // A successful send shows its toast and returns to the launcher screen.
        opened(activity, add_mark_intern.class);
    }

    @Test
    public void addMarkDetInternRefusesWhatItCannotSendAndThenSendsEachRowOnce() {
        replies.put("get_student_mark_by_sectionID_intern", MARKS);
        Intent intent = new Intent().putExtra("class_id", "1").putExtra("sec_id", "7").putExtra("sub_id", "2");
        add_mark_det_intern activity = Robolectric.buildActivity(add_mark_det_intern.class, intent).setup().get();
        type(activity, R.id.total, "50");
        // Sending before the list has loaded posts nothing.
        activity.findViewById(R.id.send).performClick(); // before the rows have loaded
        finishTasks();
        assertNull(posted.get("add_mark_intern"));
        // An empty total and a total of 0 are both refused with a toast and no request.
        for (String total : new String[] {"", "0"}) {
            type(activity, R.id.total, total);
            activity.findViewById(R.id.send).performClick();
            finishTasks();
            assertEquals("Please enter Total Mark", ShadowToast.getTextOfLatestToast());
            assertNull(posted.get("add_mark_intern"));
        }
        type(activity, R.id.total, "50");
        // A 500 reply shows Try Again and keeps the screen open.
        replies.put("add_mark_intern", null);
        activity.findViewById(R.id.send).performClick();
        finishTasks();
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        replies.remove("add_mark_intern");
        activity.findViewById(R.id.send).performClick();
        finishTasks();
        // The retry after the failure sends each student exactly once, not once per earlier
        // attempt.
        assertEquals("[3,4]", posted.get("add_mark_intern").getQueryParameter("studentID"));
    }

    @Test
    public void addMarkDetInternSelectsAllRowsAndATapClearsOne() {
        replies.put("get_student_mark_by_sectionID_intern", MARKS);
        add_mark_det_intern activity = start(add_mark_det_intern.class, "class_id", "1", "sec_id", "7", "sub_id", "2");
        ((CheckBox) activity.findViewById(R.id.all_select)).setChecked(true);
        ListView list = activity.findViewById(R.id.hlist);
        assertTrue(((mark_info_list_intern) list.getAdapter().getItem(0)).selected);
        assertTrue(((mark_info_list_intern) list.getAdapter().getItem(1)).selected);
        // Tapping a row flips its mark; here it clears the second row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertFalse(((mark_info_list_intern) list.getAdapter().getItem(1)).selected);
    }

    @Test
    public void addMarkDetInternGoesBackAndClosesOnAFailedLoad() {
        replies.put("get_student_mark_by_sectionID_intern", MARKS);
        add_mark_det_intern activity = start(add_mark_det_intern.class, "class_id", "1", "sec_id", "7", "sub_id", "2");
        // Both the up arrow and the back key return to the launcher.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        opened(activity, add_mark_intern.class);
        activity.onBackPressed();
        opened(activity, add_mark_intern.class);

        // A load reply that isn't JSON shows Try Again and closes the screen.
        replies.put("get_student_mark_by_sectionID_intern", "Database error");
        activity = start(add_mark_det_intern.class, "class_id", "1", "sec_id", "7", "sub_id", "2");
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addStudentPostsTheFormToItsSection() {
        Add_student activity = start(Add_student.class, "sectionID", "7");
        String[] form = {"name", "Cini", "parentID", "Joy", "registerNO", "R9", "roll", "3", "phone", "9002", "state", "A9"};
        int[] fields = {R.id.name, R.id.pname, R.id.regno, R.id.roll, R.id.phno, R.id.admno};
        for (int i = 0; i < fields.length; i++) type(activity, fields[i], form[2 * i + 1]);
        // The first save hits a 500, so the toast asks for a retry and the form stays open.
        replies.put("add_student", null);
        activity.findViewById(R.id.save).performClick();
        finishTasks();
        assertEquals("Not saved, try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        replies.remove("add_student");
        activity.findViewById(R.id.save).performClick();
        finishTasks();
        Uri sent = posted.get("add_student");
        assertEquals("7", sent.getQueryParameter("section_ID"));
        // Every field is sent under the server's name for it; for example, the parent field goes
        // as parentID and the admission field as state.
        for (int i = 0; i < form.length; i += 2) assertEquals(form[i + 1], sent.getQueryParameter(form[i]));
        assertEquals("Student saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editStudentShowsTheStudentAndPostsTheChanges() {
        // The extras fill the form before any typing.
        edit_student activity = start(edit_student.class, "name", "Anu", "pname", "Ravi", "regno", "R3",
                "roll", "1", "phno", "9000", "admno", "A3", "id", "3");
        assertEquals("Anu", text(activity, R.id.name));
        assertEquals("A3", text(activity, R.id.admno));
        type(activity, R.id.phno, "9555");
        activity.findViewById(R.id.save).performClick();
        finishTasks();
        Uri sent = posted.get("edit_student");
        // The post goes to edit_student with studentID taken from the id extra, and the unchanged
        // fields keep their prefilled values; a successful save closes the form.
        assertEquals("3", sent.getQueryParameter("studentID"));
        assertEquals("9555", sent.getQueryParameter("phone"));
        assertEquals("Ravi", sent.getQueryParameter("parentID"));
        assertEquals("R3", sent.getQueryParameter("registerNO"));
        assertEquals("1", sent.getQueryParameter("roll"));
        assertEquals("Anu", sent.getQueryParameter("name"));
        assertEquals("A3", sent.getQueryParameter("state"));
        assertTrue(activity.isFinishing());
    }
}
