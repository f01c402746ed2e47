/*
 * Binds the main habit list: each row shows a habit's name, description, current streak, up to
 * three recent completion weekdays and how long ago it was last done. All of this is read fresh
 * from HabitDatabase every time the row is bound. The row button toggles between completing and
 * unchecking today, a tap opens the history screen, a long press goes to the owner, and a press on
 * the drag handle starts a drag through the ItemTouchHelper given to setItemTouchHelper, which
 * ends in moveItem. Completing, unchecking and deleting are not done here but reported through
 * OnHabitClickListener, and the owner then notifies the adapter so the row rebinds.
 */
package com.valnorex;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EnhancedHabitAdapter extends RecyclerView.Adapter<EnhancedHabitAdapter.HabitViewHolder> {
    
    private List<Habit> habits;
    private OnHabitClickListener listener;
    private HabitDatabase database;
    /**
     * Stays null until setItemTouchHelper is called; while it is null, touching the drag handle
     * starts no drag.
     */
    private ItemTouchHelper itemTouchHelper;
    
    public interface OnHabitClickListener {
        void onHabitCompleted(Habit habit, int position);
        void onHabitUnchecked(Habit habit, int position);
        void onHabitLongClick(Habit habit, int position);
        void onHabitMoved(int fromPosition, int toPosition);
    }
    
    /**
     * The list is kept by reference, so removals or swaps the owner makes on that same list object
     * are what this adapter shows.
     */
    public EnhancedHabitAdapter(List<Habit> habits, OnHabitClickListener listener, HabitDatabase database) {
        this.habits = habits;
        this.listener = listener;
        this.database = database;
    }
    
    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }
    
    @NonNull
    @Override
    public HabitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_habit_enhanced, parent, false);
        return new HabitViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull HabitViewHolder holder, int position) {
        Habit habit = habits.get(position);
        holder.bind(habit, position);
    }
    
    @Override
    public int getItemCount() {
        return habits.size();
    }
    
    public void updateHabits(List<Habit> newHabits) {
        this.habits = newHabits;
        notifyDataSetChanged();
    }
    
    /**
     * For neighbouring positions a swap is the same as a move; the swap changes the list shared
     * with the owner, and the move is then animated and reported.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(habits, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            listener.onHabitMoved(fromPosition, toPosition);
        }
    }
    
    class HabitViewHolder extends RecyclerView.ViewHolder {
        private TextView habitNameText;
        private TextView habitDescriptionText;
        private TextView streakText;
        private TextView lastCompletedText;
        private TextView completionHistoryText;
        private Button completeButton;
        private ImageView dragHandle;
        
        public HabitViewHolder(@NonNull View itemView) {
            super(itemView);
            habitNameText = itemView.findViewById(R.id.habitNameText);
            habitDescriptionText = itemView.findViewById(R.id.habitDescriptionText);
            streakText = itemView.findViewById(R.id.streakText);
            lastCompletedText = itemView.findViewById(R.id.lastCompletedText);
            completionHistoryText = itemView.findViewById(R.id.completionHistoryText);
            completeButton = itemView.findViewById(R.id.completeButton);
            dragHandle = itemView.findViewById(R.id.dragHandle);
        }
        
        public void bind(Habit habit, int position) {
            habitNameText.setText(habit.getName());
            habitDescriptionText.setText(habit.getDescription());
            
            // Calculate and display streak
            int currentStreak = database.calculateStreak(habit.getId());
            streakText.setText(itemView.getContext().getString(R.string.streak, currentStreak));
            
            // Set up completion button
            boolean completedToday = database.isHabitCompletedToday(habit.getId());
            // Label, tint and handler are reset on every bind because a recycled holder keeps
            // whatever the previous habit set; ✗ with the accent tint unchecks today's completion,
            // while ✓ with green records one.
            if (completedToday) {
                completeButton.setText("✗");
                completeButton.setEnabled(true);
                completeButton.setBackgroundTintList(itemView.getContext().getColorStateList(R.color.accent_color));
                
                completeButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHabitUnchecked(habit, getAdapterPosition());
                    }
                });
            } else {
                completeButton.setText("✓");
                completeButton.setEnabled(true);
                completeButton.setBackgroundTintList(itemView.getContext().getColorStateList(R.color.primary_green));
                
                completeButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onHabitCompleted(habit, getAdapterPosition());
                    }
                });
            }
            
            // Show recent completions
            List<HabitCompletion> recentCompletions = database.getRecentCompletions(habit.getId(), 3);
            // The loop stops at three entries and joins three-letter weekday prefixes, so a name
            // such as Monday becomes Mon and three completions read like "Mon, Sun, Sat".
            if (!recentCompletions.isEmpty()) {
                StringBuilder recentText = new StringBuilder();
                for (int i = 0; i < Math.min(3, recentCompletions.size()); i++) {
                    HabitCompletion completion = recentCompletions.get(i);
                    if (i > 0) recentText.append(", ");
                    // Get abbreviated day name
                    String dayAbbr = completion.getDayOfWeek().substring(0, 3);
                    recentText.append(dayAbbr);
                }
                completionHistoryText.setText(itemView.getContext().getString(R.string.recent_completions, recentText.toString()));
                completionHistoryText.setVisibility(View.VISIBLE);
            } else {
                completionHistoryText.setVisibility(View.GONE);
            }
            
            // Show last completed time
            if (!recentCompletions.isEmpty()) {
                // Entry 0 is taken as the latest completion, so this depends on
                // getRecentCompletions returning the newest first.
                HabitCompletion lastCompletion = recentCompletions.get(0);
                String lastCompletedText = getRelativeTimeString(lastCompletion.getCompletionDate());
                this.lastCompletedText.setText("Last completed: " + lastCompletedText);
                this.lastCompletedText.setVisibility(View.VISIBLE);
            } else {
                this.lastCompletedText.setVisibility(View.GONE);
            }
            
            // A tap opens the habit's history
            itemView.setOnClickListener(v -> {
                // HabitHistoryActivity receives the habit through the keys habit_id and
                // habit_name; renaming a key here needs the same change where it is read.
                Intent intent = new Intent(v.getContext(), HabitHistoryActivity.class);
                intent.putExtra("habit_id", habit.getId());
                intent.putExtra("habit_name", habit.getName());
                v.getContext().startActivity(intent);
            });
            
            // Set up long click listener
            itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press so the tap handler does not also fire;
                // with no listener the press falls through.
                if (listener != null) {
                    listener.onHabitLongClick(habit, getAdapterPosition());
                    return true;
                }
                return false;
            });
            
            // Set up drag handle
            dragHandle.setOnTouchListener((v, event) -> {
                // Only the initial press starts a drag, so the row can be reordered from the
                // handle without a long press; returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (itemTouchHelper != null) {
                        itemTouchHelper.startDrag(this);
                    }
                }
                return false;
            });
        }
        
        /**
         * Elapsed time becomes whole days by truncation, not calendar days: 23 hours ago gives 0
         * (today), 30 hours gives 1 (yesterday) and 50 hours gives 2 through days_ago. A slightly
         * future date also truncates to 0.
         */
        private String getRelativeTimeString(Date date) {
            long now = new Date().getTime();
            long diffInMillis = now - date.getTime();
            long diffInDays = TimeUnit.MILLISECONDS.toDays(diffInMillis);
            
            if (diffInDays == 0) {
                return itemView.getContext().getString(R.string.today);
            } else if (diffInDays == 1) {
                return itemView.getContext().getString(R.string.yesterday);
            } else {
                return itemView.getContext().getString(R.string.days_ago, (int) diffInDays);
            }
        }
    }
}
