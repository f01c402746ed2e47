/*
 * Shows one habit's completion history with its total count and current streak, and lets the user
 * remove a single completion. It reads the habit id and name from the launching intent, loads the
 * habit and its completions from HabitDatabase, and hands the list to a CompletionHistoryAdapter,
 * which calls back into onUncheckCompletion. After a removal, the total, streak and empty-state
 * views are recomputed so they match the database.
 */
package com.valnorex;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HabitHistoryActivity extends AppCompatActivity implements CompletionHistoryAdapter.OnCompletionClickListener {
    private TextView habitNameTitle;
    private TextView totalCompletionsText;
    private TextView currentStreakText;
    private TextView emptyHistoryText;
    private RecyclerView historyRecyclerView;
    
    private CompletionHistoryAdapter historyAdapter;
    private HabitDatabase database;
    private Habit habit;
    private List<HabitCompletion> completions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_history);

        // The order matters: initializeViews creates the database that loadHabitData uses, and the
        // adapter must exist before loadCompletionHistory passes it data.
        initializeViews();
        setupToolbar();
        loadHabitData();
        setupRecyclerView();
        loadCompletionHistory();
    }

    private void initializeViews() {
        habitNameTitle = findViewById(R.id.habitNameTitle);
        totalCompletionsText = findViewById(R.id.totalCompletionsText);
        currentStreakText = findViewById(R.id.currentStreakText);
        emptyHistoryText = findViewById(R.id.emptyHistoryText);
        historyRecyclerView = findViewById(R.id.historyRecyclerView);
        
        database = new HabitDatabase(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void loadHabitData() {
        long habitId = getIntent().getLongExtra("habit_id", -1);
        String habitName = getIntent().getStringExtra("habit_name");
        
        // Both extras are required. The name is shown as given, while the id is looked up and can
        // still return null if no habit has that id, which leaves habit null.
        if (habitId != -1 && habitName != null) {
            habit = database.getHabit(habitId);
            habitNameTitle.setText(habitName);
        } else {
            // finish() does not end onCreate; the later steps still run, and loadCompletionHistory
            // skips its work because habit stays null.
            finish(); // Close activity if invalid data
        }
    }

    private void setupRecyclerView() {
        historyAdapter = new CompletionHistoryAdapter(this);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyRecyclerView.setAdapter(historyAdapter);
    }

    private void loadCompletionHistory() {
        // When habit is null the adapter stays empty and the statistics and empty-state views keep
        // their layout defaults.
        if (habit != null) {
            completions = database.getHabitCompletions(habit.getId());
            historyAdapter.updateCompletions(completions);
            updateStatistics();
            updateEmptyState();
        }
    }

    private void updateStatistics() {
        if (completions != null) {
            int totalCompletions = completions.size();
            // The streak comes from a fresh database query on every call rather than from the
            // list, so it reflects removals already written.
            int currentStreak = database.calculateStreak(habit.getId());
            
            totalCompletionsText.setText(getString(R.string.total_completions, totalCompletions));
            currentStreakText.setText(getString(R.string.current_streak, currentStreak));
        }
    }

    private void updateEmptyState() {
        // A null list is treated the same as an empty one and shows the placeholder text.
        if (completions == null || completions.isEmpty()) {
            emptyHistoryText.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        } else {
            emptyHistoryText.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUncheckCompletion(HabitCompletion completion, int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.uncheck))
                .setMessage(getString(R.string.confirm_uncheck))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // Remove completion from database
                    database.removeHabitCompletion(completion.getId());
                    
                    // Remove from local list and update UI
                    completions.remove(position);
                    historyAdapter.notifyItemRemoved(position);
                    
                    // Update statistics and empty state
                    updateStatistics();
                    updateEmptyState();
                    
                    Toast.makeText(this, getString(R.string.habit_unchecked), Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }
}
