/*
 * Builds single rows straight from two adapters under Robolectric and checks what each row shows,
 * its view id, and how an edited mark is written back into the list. The focus listener is called
 * directly to act for the user leaving the field.
 */
package hari.app.malabarcollege;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a row's TextView as a String for comparison.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceRowShowsTheHoursAndADashForNull() throws Exception {
        // As a server reply gives them: "null" is then not the same String object as the literal.
        JSONObject json = new JSONObject("{\"h1\":\"P\",\"h2\":\"null\",\"h3\":\"A\",\"h4\":\"P\",\"h5\":\"null\"}");
        List<students_att_report_list> rows = Arrays.asList(new students_att_report_list(json.getString("h1"),
                json.getString("h2"), json.getString("h3"), json.getString("h4"), json.getString("h5"), "2026-06-01", 31));
        students_att_report_array_adapter adapter = new students_att_report_array_adapter(context, R.layout.student_att_report_inflate, rows);
        View row = adapter.getView(0, null, null);
        assertEquals("P", text(row, R.id.h1));
        // Both "null" hours show as a dash, while the other hours pass through unchanged.
        assertEquals("-", text(row, R.id.h2));
        assertEquals("A", text(row, R.id.h3));
        assertEquals("P", text(row, R.id.h4));
        assertEquals("-", text(row, R.id.h5));
        assertEquals("2026-06-01", text(row, R.id.date));
        // The row's view id is the record's id.
        assertEquals(31, row.getId());
    }

    @Test
    public void markRowShowsTheMarkAndKeepsWhatIsTyped() {
        // A mutable list of two rows, so position 1 proves that getView picks by position and that
        // the other row stays untouched.
        List<mark_info_list> rows = new ArrayList<>(Arrays.asList(new mark_info_list(1, 8, "Anu", 5f, 50f, 3),
                new mark_info_list(2, 9, "Binu", 6f, 50f, 4)));
        students_mark_array_adapter adapter = new students_mark_array_adapter(context, R.layout.student_mark_report_inflate, rows, rows);
        View row = adapter.getView(1, null, null);
        assertEquals("Binu", text(row, R.id.name));
        assertEquals("2", text(row, R.id.rollaa));
        assertEquals("6.0", text(row, R.id.mark));
        assertEquals("50.0", text(row, R.id.total));
        // The view id is the markID, 9, not the id, 4.
        assertEquals(9, row.getId());
        EditText mark = row.findViewById(R.id.mark);
        mark.setText("7.5");
        // Losing focus is the moment the typed text is written back to the row.
        mark.getOnFocusChangeListener().onFocusChange(mark, false);
        assertEquals(7.5f, rows.get(1).getMark(), 0f);
        mark.setText("");
        mark.getOnFocusChangeListener().onFocusChange(mark, false);
        // An empty field stores 0.
        assertEquals(0f, rows.get(1).getMark(), 0f);
        mark.setText("7.5");
        mark.getOnFocusChangeListener().onFocusChange(mark, false);
        mark.setText(".");
        mark.getOnFocusChangeListener().onFocusChange(mark, false);
        // An unparsable "." also stores 0, replacing the 7.5 set just before.
        assertEquals(0f, rows.get(1).getMark(), 0f);
        // The first row still holds its original mark of 5.
        assertEquals(5f, rows.get(0).getMark(), 0f);
    }
}
