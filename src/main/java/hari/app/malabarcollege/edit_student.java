/*
 * Reuses Add_student. super.onCreate builds the form and its save listener, then this fills the
 * fields from the extras, and the override of key makes the save send studentID in place of
 * section_ID.
 */
package hari.app.malabarcollege;

import android.net.Uri;
import android.os.Bundle;

/**
 * The Add_student form filled with the student that student_report hands on (the extras name,
 * pname, phno, regno, roll, admno and id). Save posts the changes for that student.
 */
public class edit_student extends Add_student {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Edit Student");
        // Set right after super.onCreate and before any save tap can run, so every save goes to
        // the edit endpoint.
        posturl = "prisma/index.php/data/edit_student";
        name.setText(getIntent().getStringExtra("name"));
        pname.setText(getIntent().getStringExtra("pname"));
        regno.setText(getIntent().getStringExtra("regno"));
        roll.setText(getIntent().getStringExtra("roll"));
        phno.setText(getIntent().getStringExtra("phno"));
        admno.setText(getIntent().getStringExtra("admno"));
    }

    @Override
    Uri.Builder key() {
        // With the extra "3" the post carries studentID=3.
        return new Uri.Builder().appendQueryParameter("studentID", "" + getIntent().getStringExtra("id"));
    }
}
