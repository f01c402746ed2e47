/*
 * Shows past completions of one habit, each row giving the date, the weekday name and a 24-hour
 * time, plus a button that hands that row's HabitCompletion back to the owner through
 * OnCompletionClickListener. The owner supplies the data with updateCompletions. onBindViewHolder
 * picks the item by position, and the view holder fills the row and installs the click handler.
 */
package com.valnorex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompletionHistoryAdapter extends RecyclerView.Adapter<CompletionHistoryAdapter.CompletionViewHolder> {
    
    /**
     * Starts empty, so getItemCount returns 0 until updateCompletions is called; the assigned list
     * is not copied, so later changes the caller makes to it show only after another update or
     * notify call.
     */
    private List<HabitCompletion> completions;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;
    private OnCompletionClickListener listener;
    
    public interface OnCompletionClickListener {
        void onUncheckCompletion(HabitCompletion completion, int position);
    }
    
    public CompletionHistoryAdapter(OnCompletionClickListener listener) {
        this.completions = new ArrayList<>();
        // Both formats use the device's default locale, so month names follow it; timeFormat gives
        // 24-hour output such as 07:05 or 19:30.
        this.dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public CompletionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_completion_history, parent, false);
        return new CompletionViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull CompletionViewHolder holder, int position) {
        HabitCompletion completion = completions.get(position);
        holder.bind(completion, position);
    }
    
    @Override
    public int getItemCount() {
        return completions.size();
    }
    
    /**
     * Replaces the whole list and redraws every row, since no per-item change is worked out.
     */
    public void updateCompletions(List<HabitCompletion> newCompletions) {
        this.completions = newCompletions;
        notifyDataSetChanged();
    }
    
    class CompletionViewHolder extends RecyclerView.ViewHolder {
        private TextView completionDateText;
        private TextView dayOfWeekText;
        private TextView completionTimeText;
        private Button uncheckButton;
        
        public CompletionViewHolder(@NonNull View itemView) {
            super(itemView);
            completionDateText = itemView.findViewById(R.id.completionDateText);
            dayOfWeekText = itemView.findViewById(R.id.dayOfWeekText);
            completionTimeText = itemView.findViewById(R.id.completionTimeText);
            uncheckButton = itemView.findViewById(R.id.uncheckButton);
        }
        
        public void bind(HabitCompletion completion, int position) {
            completionDateText.setText(dateFormat.format(completion.getCompletionDate()));
            dayOfWeekText.setText(completion.getDayOfWeek());
            completionTimeText.setText("at " + timeFormat.format(completion.getCompletionDate()));
            
            // The position passed on is the row's position at the time of the click.
            uncheckButton.setOnClickListener(v -> {
                // With a null listener the button does nothing.
                if (listener != null) {
                    listener.onUncheckCompletion(completion, getAdapterPosition());
                }
            });
        }
    }
}
