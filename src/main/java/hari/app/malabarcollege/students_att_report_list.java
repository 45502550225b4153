/*
 * Plain holder for one attendance row, read back through its getters by the attendance adapter.
 */
package hari.app.malabarcollege;

/**
 * One attendance record: the five hour values h1 to h5, its date and its id.
 */
public class students_att_report_list {
    String h1, h2, h3, h4, h5, date;
    int id;

    /**
     * Values are kept exactly as given, so the text null is stored unchanged and becomes a dash
     * only when the row is shown.
     */
    public students_att_report_list(String h1, String h2, String h3, String h4, String h5, String date, int id) {
        this.h1 = h1;
        this.h2 = h2;
        this.h3 = h3;
        this.h4 = h4;
        this.h5 = h5;
        this.date = date;
        this.id = id;
    }

    public String getH1() { return h1; }
    public String getH2() { return h2; }
    public String getH3() { return h3; }
    public String getH4() { return h4; }
    public String getH5() { return h5; }
    public String getDate() { return date; }
    public int getId() { return id; }
}
