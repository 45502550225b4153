/*
 * Lists students with four editable mark fields each and writes edited values back into the
 * mark_info_list_intern items. getView inflates a new row per call, fills name, roll, the four
 * marks and two totals, and tags each mark field with the row position. Each mark field's focus
 * listener uses that tag to find the item through getItem and stores the parsed float there. Code
 * that later reads the items sees an edit only after its field has changed focus.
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
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class students_mark_array_adapter_intern extends ArrayAdapter<mark_info_list_intern> {
    /**
     * Holds whichever item the latest getView call bound, so it is replaced on every call.
     */
    mark_info_list_intern hlist;
    String phone;int hid;
    final ViewHolder holder =new ViewHolder();
    List objects;
    private Context context;
    private LayoutInflater inflater;
    private int resource; final List<mark_info_list_intern> list;
    /**
     * Items shown come from objects, passed to the ArrayAdapter superclass, and getItem reads from
     * that list.
     */
    public students_mark_array_adapter_intern(Context context, int resource, List objects, List<mark_info_list_intern> list) {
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
        // A new row is inflated each time, so a field's listener and tag always belong to the
        // position bound in this call.
        View row = inflater.inflate(this.resource, null);

        hlist = getItem(position);  // item at the current position

        TextView name = row.findViewById(R.id.name);
        name.setText(hlist.getName());


         TextView roll = row.findViewById(R.id.rollaa);
        roll.setText(""+hlist.getRoll());

         final EditText mark1= row.findViewById(R.id.mark1);
        // The tag carries the position as an Integer; the listeners below turn it back into an int
        // with parseInt on its text.
        mark1.setTag(position);
        // An item value whose text is empty shows as 0; anything else is shown as its own text.
        if(String.valueOf(hlist.getMark1()).equals("")){
            mark1.setText("0");
        }
        else{mark1.setText(""+hlist.getMark1());}

        final EditText mark2= row.findViewById(R.id.mark2);
        mark2.setTag(position);
        if(String.valueOf(hlist.getMark2()).equals("")){
            mark2.setText("0");
        }
        else{mark2.setText(""+hlist.getMark2());}

        final EditText mark3= row.findViewById(R.id.mark3);
        mark3.setTag(position);
        if(String.valueOf(hlist.getMark3()).equals("")){
            mark3.setText("0");
        }
        else{mark3.setText(""+hlist.getMark3());}

        final EditText mark4= row.findViewById(R.id.mark4);
        mark4.setTag(position);
        if(String.valueOf(hlist.getMark4()).equals("")){
            mark4.setText("0");
        }
        else{mark4.setText(""+hlist.getMark4());}



         // Both totals are only displayed: no listener is attached, so edits to them never reach
         // the item.
         EditText total= row.findViewById(R.id.total);
        total.setText(""+hlist.getTotal());

        EditText tot= row.findViewById(R.id.tot);
        tot.setText(""+hlist.getTot());

        // Store each entered mark in the item when focus changes; empty input counts as 0
        mark1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This runs on both focus gain and focus loss. Empty text stores 0 and "7.5"
                // stores 7.5. Non-numeric text, such as ".", stores 0 too. mark2 to mark4 below
                // follow the same rule.
                if(!mark1.getText().toString().equals(""))
                {
                    try {
                        // Example: typing "42" in the third row's field stores 42.0 through
                        // setMark1 on getItem(2).
                        getItem(Integer.parseInt(mark1.getTag().toString())).setMark1(Float.parseFloat(mark1.getText().toString()));
                    } catch (NumberFormatException e) {
                        getItem(Integer.parseInt(mark1.getTag().toString())).setMark1(Float.parseFloat("0"));
                    }
                }
                else
                {
                    getItem(Integer.parseInt(mark1.getTag().toString())).setMark1(Float.parseFloat("0"));
                }


            }
        });

        // Same handling as mark1, storing into the item's second mark.
        mark2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!mark2.getText().toString().equals(""))
                {
                    try {
                        getItem(Integer.parseInt(mark2.getTag().toString())).setMark2(Float.parseFloat(mark2.getText().toString()));
                    } catch (NumberFormatException e) {
                        getItem(Integer.parseInt(mark2.getTag().toString())).setMark2(Float.parseFloat("0"));
                    }
                }
                else
                {
                    getItem(Integer.parseInt(mark2.getTag().toString())).setMark2(Float.parseFloat("0"));
                }


            }
        });

        // Same handling as mark1, storing into the item's third mark.
        mark3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!mark3.getText().toString().equals(""))
                {
                    try {
                        getItem(Integer.parseInt(mark3.getTag().toString())).setMark3(Float.parseFloat(mark3.getText().toString()));
                    } catch (NumberFormatException e) {
                        getItem(Integer.parseInt(mark3.getTag().toString())).setMark3(Float.parseFloat("0"));
                    }
                }
                else
                {
                    getItem(Integer.parseInt(mark3.getTag().toString())).setMark3(Float.parseFloat("0"));
                }


            }
        });

        // Same handling as mark1, storing into the item's fourth mark.
        mark4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!mark4.getText().toString().equals(""))
                {
                    try {
                        getItem(Integer.parseInt(mark4.getTag().toString())).setMark4(Float.parseFloat(mark4.getText().toString()));
                    } catch (NumberFormatException e) {
                        getItem(Integer.parseInt(mark4.getTag().toString())).setMark4(Float.parseFloat("0"));
                    }
                }
                else
                {
                    getItem(Integer.parseInt(mark4.getTag().toString())).setMark4(Float.parseFloat("0"));
                }


            }
        });
        hid=hlist.getId(); // student ID
        // The row's view id is the mark record's ID rather than the student ID kept in hid, so a
        // row can be matched to its mark record.
        row.setId(hlist.getMarkID()); // id for current view set to mark ID

        return row;

    }
    static class ViewHolder {
        protected CheckBox cb;
        protected TextView tv;

       }

}
