package hari.app.malabarcollege;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one editable mark per student. A typed mark is written back to the item at that row's
 * position.
 */
public class students_mark_array_adapter extends ArrayAdapter<mark_info_list> {
    mark_info_list hlist;
    String phone;int hid;
    final ViewHolder holder =new ViewHolder();
    List objects;
    private Context context;
    private LayoutInflater inflater;
    private int resource; final List<mark_info_list> list;
    public students_mark_array_adapter(Context context, int resource, List objects,List<mark_info_list> list) {
        super(context, resource, objects);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.objects = objects;
        this.list = list;

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(this.resource, null);

        hlist = getItem(position);  // item at the current position

        TextView name = row.findViewById(R.id.name);
        name.setText(hlist.getName());


         TextView roll = row.findViewById(R.id.rollaa);
        roll.setText(""+hlist.getRoll());

         final EditText mark= row.findViewById(R.id.mark);
        // The tag holds the position, so the focus listener updates the item shown in this row and
        // no other.
        mark.setTag(position);
        // A mark whose string form is empty is shown as 0.
        if(String.valueOf(hlist.getMark()).equals("")){
            mark.setText("0");
        }
        else{mark.setText(""+hlist.getMark());}



         EditText total= row.findViewById(R.id.total);
        total.setText(""+hlist.getTotal());
        // Store the entered mark in the item when focus changes; empty input counts as 0
        mark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This runs both when the field gains focus and when it loses it. Empty text
                // stores 0, e.g. "" gives 0.0 and "12.5" gives 12.5. Text that is not a number,
                // such as ".", stores 0 too.
                if(!mark.getText().toString().equals(""))
                {
                    try {
                        getItem(Integer.parseInt(mark.getTag().toString())).setMark(Float.parseFloat(mark.getText().toString()));
                    } catch (NumberFormatException e) {
                        getItem(Integer.parseInt(mark.getTag().toString())).setMark(Float.parseFloat("0"));
                    }
                }
                else
                {
                    getItem(Integer.parseInt(mark.getTag().toString())).setMark(Float.parseFloat("0"));
                }


            }
        });
        hid=hlist.getId(); // student ID
        // The row id is the mark ID, not the student ID held in hid.
        row.setId(hlist.getMarkID()); // id for current view set to mark ID

        return row;

    }
    static class ViewHolder {
        protected CheckBox cb;
        protected TextView tv;

       }

}
