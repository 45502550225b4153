/*
 * Binds each students_att_report_list item into a freshly inflated row of the given layout,
 * filling five text columns and a date. The text "null" in any of the five columns is shown as
 * "-", and each row's view id is set to the item's id.
 */
package hari.app.malabarcollege;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class students_att_report_array_adapter extends ArrayAdapter<students_att_report_list> {
    students_att_report_list hlist;
    String phone;int hid;
    List objects;
    private Context context;
    private LayoutInflater inflater;
    private int resource;

    public students_att_report_array_adapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.objects = objects;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so every call inflates a new row.
        View row = inflater.inflate(this.resource, null);

        hlist = getItem(position);  // item at the current position
        TextView h1;
        h1 = row.findViewById(R.id.h1);
        h1.setText(hlist.getH1());
        // Checks the literal text "null" and not a Java null, as a JSON null can arrive as that
        // text; for example getH1() returning "null" shows "-".
        if("null".equals(hlist.getH1())){
            h1.setText("-");
        }

        TextView h2;
        h2 = row.findViewById(R.id.h2);
        h2.setText(hlist.getH2());
        if("null".equals(hlist.getH2())){
            h2.setText("-");
        }
        TextView h3;
        h3 = row.findViewById(R.id.h3);
        h3.setText(hlist.getH3());
        if("null".equals(hlist.getH3())){
            h3.setText("-");
        }
        TextView h4;
        h4 = row.findViewById(R.id.h4);
        h4.setText(hlist.getH4());
        if("null".equals(hlist.getH4())){
            h4.setText("-");
        }
        TextView h5;
        h5 = row.findViewById(R.id.h5);
        h5.setText(hlist.getH5());
        if("null".equals(hlist.getH5())){
            h5.setText("-");
        }
        TextView date;
        date = row.findViewById(R.id.date);
        // The date column has no "null" substitution and is shown exactly as stored.
        date.setText(hlist.getDate());


        hid=hlist.getId();
       // Ties the row to its record, so code holding the row can read the item id back with
       // getId().
       row.setId(hid); // id for current view set to the item's id
        return row;
    }


    static class ViewHolder {
        protected CheckBox cb;
        protected TextView tv;

       }


}
