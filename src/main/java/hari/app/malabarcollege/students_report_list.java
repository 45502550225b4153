/*
 * Holds one student's fields as read from the server, all as text except the numeric id; they feed
 * the report list and the edit form's extras.
 */
package hari.app.malabarcollege;

/**
 * A student of student_report: name, parent's name, register no., roll no., phone, admission no.
 * (the server's "state") and the student's id.
 */
public class students_report_list {
    String name, pname, regno, rollno, phno, admno;
    int id;

    /**
     * Six parameters are Strings in a fixed order, so callers must keep that order; the compiler
     * would not catch two of them swapped.
     */
    public students_report_list(String name, String pname, String regno, String rollno, String phno, String admno, int id) {
        this.name = name;
        this.pname = pname;
        this.regno = regno;
        this.rollno = rollno;
        this.phno = phno;
        this.admno = admno;
        this.id = id;
    }

    public String getName() { return name; }
    public String getPname() { return pname; }
    public String getRegno() { return regno; }
    public String getRollno() { return rollno; }
    public String getPhno() { return phno; }
    public String getAdmno() { return admno; }
    public int getId() { return id; }
}
