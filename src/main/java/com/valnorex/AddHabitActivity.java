/*
 * Lets the user type a habit name and an optional description, checks the name, and stores a new
 * Habit through HabitDatabase. onCreate inflates the layout, binds the views and wires the two
 * buttons; after that, Save either closes the screen or leaves it open showing an error.
 */
package com.valnorex;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

public class AddHabitActivity extends AppCompatActivity {
    
    private TextInputEditText habitNameEditText;
    private TextInputEditText habitDescriptionEditText;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Opened once per activity instance in initializeViews; saveHabit depends on it being set
     * before any click can arrive.
     */
    private HabitDatabase database;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_habit);
        
        initializeViews();
        setupClickListeners();
    }
    
    private void initializeViews() {
        habitNameEditText = findViewById(R.id.habitNameEditText);
        habitDescriptionEditText = findViewById(R.id.habitDescriptionEditText);
        saveButton = findViewById(R.id.saveButton);
        cancelButton = findViewById(R.id.cancelButton);
        database = new HabitDatabase(this);
    }
    
    private void setupClickListeners() {
        saveButton.setOnClickListener(v -> saveHabit());
        cancelButton.setOnClickListener(v -> finish());
    }
    
    private void saveHabit() {
        // Because of the trim, a name made only of spaces counts as empty and is rejected below,
        // while the description may stay empty.
        String name = habitNameEditText.getText().toString().trim();
        String description = habitDescriptionEditText.getText().toString().trim();
        
        if (TextUtils.isEmpty(name)) {
            habitNameEditText.setError("Habit name is required");
            habitNameEditText.requestFocus();
            return;
        }
        
        Habit habit = new Habit(name, description);
        long id = database.addHabit(habit);
        
        // The insert counts as failed only when it returns -1; on failure the screen stays open,
        // so the typed input is kept for another try.
        if (id != -1) {
            Toast.makeText(this, "Habit added successfully!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, "Failed to add habit", Toast.LENGTH_SHORT).show();
        }
    }
}
