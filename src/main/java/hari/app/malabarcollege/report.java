/*
 * Takes a typed section id and opens student_report with it. Nothing is checked, so an empty field
 * passes an empty string on.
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
 * Launcher screen: the user enters a section's id and opens student_report for it.
 */
public class report extends AppCompatActivity {
    EditText section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_theme)));
        getSupportActionBar().setTitle("Report");
        // Only the status bar is recoloured, and only from API 21, where that setter exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.statusbartheme));
        }
        section = findViewById(R.id.sec_id);
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), student_report.class);
                // The key must be sectionID, the name student_report reads and then passes on to
                // Add_student.
                intent.putExtra("sectionID", section.getText().toString());
                startActivity(intent);
            }
        });
    }
}
