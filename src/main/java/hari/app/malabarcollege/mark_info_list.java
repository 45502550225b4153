/*
 * Holds one row of the mark list; its mark is the only value that changes after loading.
 */
package hari.app.malabarcollege;

/**
 * One student's single mark and total, as shown by students_mark_array_adapter.
 */
public class mark_info_list {
    /**
     * markID, not id, is what the adapter sets as the row's view id.
     */
    int roll, markID, id;
    String name;
    float mark, total;

    public mark_info_list(int roll, int markID, String name, float mark, float total, int id) {
        this.roll = roll;
        this.markID = markID;
        this.name = name;
        this.mark = mark;
        this.total = total;
        this.id = id;
    }

    public String getName() { return name; }
    public int getRoll() { return roll; }
    public float getMark() { return mark; }
    /**
     * The adapter stores a typed mark here, and 0 when the text is empty or not a number.
     */
    public void setMark(float mark) { this.mark = mark; }
    public float getTotal() { return total; }
    public int getId() { return id; }
    public int getMarkID() { return markID; }
}
