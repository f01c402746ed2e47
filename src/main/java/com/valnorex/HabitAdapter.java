/*
 * A simpler list adapter that draws each habit from the Habit object's own fields: streak,
 * completed-today flag and last completed date. It does not query the database. Each row's check
 * button reports a completion through OnHabitClickListener only while the habit is not yet done
 * today, and a long press reports the row to the owner.
 */
package com.valnorex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HabitAdapter extends RecyclerView.Adapter<HabitAdapter.HabitViewHolder> {
    
    /**
     * Held by reference; updateHabits replaces it with a new list and redraws every row.
     */
    private List<Habit> habits;
    private OnHabitClickListener listener;
    
    public interface OnHabitClickListener {
        void onHabitCompleted(Habit habit, int position);
        void onHabitLongClick(Habit habit, int position);
    }
    
    public HabitAdapter(List<Habit> habits, OnHabitClickListener listener) {
        this.habits = habits;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public HabitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_habit, parent, false);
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
    
    class HabitViewHolder extends RecyclerView.ViewHolder {
        private TextView habitNameText;
        private TextView habitDescriptionText;
        private TextView streakText;
        private TextView lastCompletedText;
        private Button completeButton;
        
        public HabitViewHolder(@NonNull View itemView) {
            super(itemView);
            habitNameText = itemView.findViewById(R.id.habitNameText);
            habitDescriptionText = itemView.findViewById(R.id.habitDescriptionText);
            streakText = itemView.findViewById(R.id.streakText);
            lastCompletedText = itemView.findViewById(R.id.lastCompletedText);
            completeButton = itemView.findViewById(R.id.completeButton);
        }
        
        public void bind(Habit habit, int position) {
            habitNameText.setText(habit.getName());
            habitDescriptionText.setText(habit.getDescription());
            // The streak is shown as stored on the habit and is not recalculated from completions
            // here.
            streakText.setText(itemView.getContext().getString(R.string.streak, habit.getStreak()));
            
            // Set up UI based on completion status
            if (habit.isCompletedToday()) {
                completeButton.setText("✓");
                completeButton.setEnabled(false);
                completeButton.setAlpha(0.6f);
            } else {
                completeButton.setText("✓");
                completeButton.setEnabled(true);
                completeButton.setAlpha(1.0f);
            }
            
            // Show last completed date if available
            if (habit.getLastCompletedDate() != null) {
                String lastCompletedText = getRelativeTimeString(habit.getLastCompletedDate());
                this.lastCompletedText.setText("Last completed: " + lastCompletedText);
                this.lastCompletedText.setVisibility(View.VISIBLE);
            } else {
                this.lastCompletedText.setVisibility(View.GONE);
            }
            
            completeButton.setOnClickListener(v -> {
                // The completed flag is checked again at click time, so a habit that became
                // complete after binding is not reported a second time.
                if (listener != null && !habit.isCompletedToday()) {
                    listener.onHabitCompleted(habit, getAdapterPosition());
                }
            });
            
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    // Returning true consumes the long press; with no listener the press falls
                    // through unhandled.
                    listener.onHabitLongClick(habit, getAdapterPosition());
                    return true;
                }
                return false;
            });
        }
        
        /**
         * Whole days come from truncation: 20 hours ago gives 0 (today), 36 hours gives 1
         * (yesterday), and 72 hours gives 3, which is passed to the days_ago string.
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
