/*
 * Holds the selection flag for the internal mark rows; it is false until set.
 */
package hari.app.malabarcollege;

/**
 * A student row of add_mark_det_intern that "Select all" and a row tap mark or clear.
 */
public class students_info_list_intern {
    boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
