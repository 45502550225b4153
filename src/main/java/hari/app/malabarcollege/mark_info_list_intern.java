/*
 * Holds one student's row for the internal mark screen. Extending students_info_list_intern gives
 * it the selected flag that select all and row taps change. The four marks are the only fields
 * that change after loading.
 */
package hari.app.malabarcollege;

/**
 * One student's internal marks (mark1 to mark4), the total and tot, as loaded by
 * add_mark_det_intern. The adapter writes typed marks back through the setters.
 */
public class mark_info_list_intern extends students_info_list_intern {
    /**
     * studentID and markID are posted for each row when marks are sent; markID is 0 for a student
     * with no saved marks.
     */
    int studentID, roll, markID, id;
    String name;
    float mark1, mark2, mark3, mark4, total, tot;

    public mark_info_list_intern(int studentID, int roll, int markID, String name, float mark1, float mark2,
                                 float mark3, float mark4, float total, int id, float tot) {
        this.studentID = studentID;
        this.roll = roll;
        this.markID = markID;
        this.name = name;
        this.mark1 = mark1;
        this.mark2 = mark2;
        this.mark3 = mark3;
        this.mark4 = mark4;
        this.total = total;
        this.id = id;
        this.tot = tot;
    }

    // The marks are boxed so that add_mark_det_intern puts them into its JSONArrays as numbers.
    public int getStudentID() { return studentID; }
    public int getRoll() { return roll; }
    public int getMarkID() { return markID; }
    public String getName() { return name; }
    public Float getMark1() { return mark1; }
    public Float getMark2() { return mark2; }
    public Float getMark3() { return mark3; }
    public Float getMark4() { return mark4; }
    public float getTotal() { return total; }
    public float getTot() { return tot; }
    public int getId() { return id; }
    /**
     * Called by the adapter when a mark field loses focus, with 0 for empty or unparsable text.
     */
    public void setMark1(float mark1) { this.mark1 = mark1; }
    public void setMark2(float mark2) { this.mark2 = mark2; }
    public void setMark3(float mark3) { this.mark3 = mark3; }
    public void setMark4(float mark4) { this.mark4 = mark4; }
}
