/*
 * Collects class, section and subject ids and, when open is tapped, hands them to
 * add_mark_det_intern as three string extras; nothing is loaded or checked here.
 */
package hari.app.malabarcollege;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: the user enters class, section and subject ids and opens add_mark_det_intern
 * for them.
 */
public class add_mark_intern extends AppCompatActivity {
    EditText class_id, sec_id, sub_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mark_intern);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));
        getSupportActionBar().setTitle("Internal Mark");
        // Only the status bar is recoloured, and only from API 21, where that setter exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }
        class_id = findViewById(R.id.class_id);
        sec_id = findViewById(R.id.sec_id);
        sub_id = findViewById(R.id.sub_id);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at the tap, so whatever they hold then is what goes, and an
                // empty field passes an empty string. add_mark_det_intern reads these under the
                // same three keys.
                Intent intent = new Intent(getApplicationContext(), add_mark_det_intern.class);
                intent.putExtra("class_id", class_id.getText().toString());
                intent.putExtra("sec_id", sec_id.getText().toString());
                intent.putExtra("sub_id", sub_id.getText().toString());
                startActivity(intent);
            }
        });
    }
}
