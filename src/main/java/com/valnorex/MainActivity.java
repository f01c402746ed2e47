/*
 * Lists all habits, lets the user mark one complete or delete it with a long press, and opens the
 * add-habit screen from a floating button. One list instance is shared with HabitAdapter;
 * loadHabits refills it in place from HabitDatabase. Completions and deletions are written to the
 * database before the adapter is told which row changed.
 */
package com.valnorex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements HabitAdapter.OnHabitClickListener {
    private RecyclerView habitsRecyclerView;
    private FloatingActionButton addHabitButton;
    private TextView emptyStateText;
    private HabitAdapter habitAdapter;
    private HabitDatabase database;
    private List<Habit> habits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initializeViews();
        setupRecyclerView();
        setupClickListeners();
        loadHabits();
    }

    private void initializeViews() {
        habitsRecyclerView = findViewById(R.id.habitsRecyclerView);
        addHabitButton = findViewById(R.id.addHabitButton);
        emptyStateText = findViewById(R.id.emptyStateText);
        database = new HabitDatabase(this);
        // This single list object is passed to the adapter in setupRecyclerView and later cleared
        // and refilled, never replaced.
        habits = new ArrayList<>();
    }

    private void setupRecyclerView() {
        habitAdapter = new HabitAdapter(habits, this);
        habitsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        habitsRecyclerView.setAdapter(habitAdapter);
    }

    private void setupClickListeners() {
        addHabitButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddHabitActivity.class);
            startActivity(intent);
        });
    }

    private void loadHabits() {
        habits.clear();
        habits.addAll(database.getAllHabits());
        habitAdapter.updateHabits(habits);
        updateEmptyState();
    }

    private void updateEmptyState() {
        if (habits.isEmpty()) {
            emptyStateText.setVisibility(View.VISIBLE);
            habitsRecyclerView.setVisibility(View.GONE);
        } else {
            emptyStateText.setVisibility(View.GONE);
            habitsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start both onCreate and onResume call loadHabits, so the list is read twice;
        // after that, this reload picks up habits saved on the add screen.
        loadHabits(); // Refresh habits when returning to the activity
    }

    @Override
    public void onHabitCompleted(Habit habit, int position) {
        // The completion row takes its date from getLastCompletedDate() read after markCompleted()
        // has run, and addHabitCompletion formats that date without a null check.
        habit.markCompleted();
        database.addHabitCompletion(new HabitCompletion(habit.getId(), habit.getLastCompletedDate()));
        // updateHabit then writes the object's name, description, streak, today flag and
        // last-completed date to the habit's row.
        database.updateHabit(habit);
        habitAdapter.notifyItemChanged(position);
        Toast.makeText(this, getString(R.string.habit_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHabitLongClick(Habit habit, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_habit))
                .setMessage(getString(R.string.confirm_delete))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // The database row is deleted first, then the same position is removed from
                    // the shared list and the adapter is told, so the list and the view stay
                    // aligned; updateEmptyState shows the placeholder once the last habit is gone.
                    database.deleteHabit(habit.getId());
                    habits.remove(position);
                    habitAdapter.notifyItemRemoved(position);
                    updateEmptyState();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }
}
