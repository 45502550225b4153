/*
 * Turns each students_report_list into a row showing its name, roll number and phone. It tags the
 * row view with the student's id, so code holding only the view can tell which student it shows.
 */
package hari.app.malabarcollege;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one student per row: name, roll number and phone.
 */
public class students_report_array_adapter extends ArrayAdapter<students_report_list> {
    private LayoutInflater inflater;
    private int resource;

    /**
     * objects is a raw List, so each element must be a students_report_list, or the assignment in
     * getView fails with a ClassCastException.
     */
    public students_report_array_adapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row from resource, with no parent.
        View row = inflater.inflate(this.resource, null);

        students_report_list hlist = getItem(position);  // item at the current position
        ((TextView) row.findViewById(R.id.name)).setText(hlist.getName());
        ((TextView) row.findViewById(R.id.rollaa)).setText(hlist.getRollno());
        ((TextView) row.findViewById(R.id.phno)).setText(hlist.getPhno());

        row.setId(hlist.getId()); // id for current view set to the student's id
        return row;
    }
}
