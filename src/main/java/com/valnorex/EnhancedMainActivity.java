/*
 * Hosts the main habit list. It loads all habits from HabitDatabase into one list that
 * EnhancedHabitAdapter shares, and shows the empty-state text when that list is empty. It answers
 * the adapter's callbacks by writing a completion, by removing today's completion after a
 * confirmation, or by deleting a habit after a confirmation. The list is reloaded in onCreate and
 * again in every onResume, so habits added in AddHabitActivity appear on return. Drag reordering
 * runs through HabitItemTouchHelper into the adapter.
 */
package com.valnorex;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnhancedMainActivity extends AppCompatActivity implements EnhancedHabitAdapter.OnHabitClickListener {
    
    private RecyclerView habitsRecyclerView;
    private FloatingActionButton addHabitButton;
    private TextView emptyStateText;
    private EnhancedHabitAdapter habitAdapter;
    private HabitDatabase database;
    private List<Habit> habits;
    private ItemTouchHelper itemTouchHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Order matters: views, database and list must exist before the adapter is built, and the
        // adapter must exist before loadHabits calls it.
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
        habits = new ArrayList<>();
    }
    
    private void setupRecyclerView() {
        habitAdapter = new EnhancedHabitAdapter(habits, this, database);
        habitsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        habitsRecyclerView.setAdapter(habitAdapter);
        
        // Set up drag and drop for rearranging habits
        ItemTouchHelper.Callback touchHelperCallback = new HabitItemTouchHelper(habitAdapter);
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        itemTouchHelper.attachToRecyclerView(habitsRecyclerView);
        
        // Set the ItemTouchHelper in the adapter
        habitAdapter.setItemTouchHelper(itemTouchHelper);
    }
    
    private void setupClickListeners() {
        addHabitButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddHabitActivity.class);
            startActivity(intent);
        });
    }
    
    private void loadHabits() {
        // Refills the same list object in place instead of assigning a new one, so the adapter,
        // which holds this list, and the delete handler below all work on one list.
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
        loadHabits();
    }
    
    @Override
    public void onHabitCompleted(Habit habit, int position) {
        HabitCompletion completion = new HabitCompletion(habit.getId(), new Date());
        long completionId = database.addHabitCompletion(completion);
        
        // Only a successful insert, one not returning -1, updates the habit's last completed date;
        // notifyItemChanged then rebinds the row, which re-reads streak, button state and recent
        // completions from the database.
        if (completionId != -1) {
            // Update last completed date
            habit.setLastCompletedDate(new Date());
            database.updateHabit(habit);
            
            // Refresh the adapter
            habitAdapter.notifyItemChanged(position);
            
            Toast.makeText(this, getString(R.string.habit_completed), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onHabitUnchecked(Habit habit, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.uncheck))
                .setMessage(getString(R.string.confirm_uncheck))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // The row's rebind re-queries the database, so its button turns back to ✓ and
                    // the streak is recalculated.
                    database.removeHabitCompletionForToday(habit.getId());
                    
                    // Refresh the adapter
                    habitAdapter.notifyItemChanged(position);
                    
                    Toast.makeText(this, getString(R.string.habit_unchecked), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }
    
    @Override
    public void onHabitLongClick(Habit habit, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_habit))
                .setMessage(getString(R.string.confirm_delete))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    database.deleteHabit(habit.getId());
                    // The database row is deleted first; the habit is then found in the shared
                    // list by indexOf instead of the clicked position, and if it is absent (-1)
                    // only the empty state is refreshed.
                    int index = habits.indexOf(habit);
                    if (index != -1) {
                        habits.remove(index);
                        habitAdapter.notifyItemRemoved(index);
                    }
                    updateEmptyState();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }
    
    @Override
    public void onHabitMoved(int fromPosition, int toPosition) {
        Toast.makeText(this, "Habit moved", Toast.LENGTH_SHORT).show();
    }
}
