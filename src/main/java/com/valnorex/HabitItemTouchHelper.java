/*
 * Connects RecyclerView's ItemTouchHelper to EnhancedHabitAdapter for vertical drag reordering.
 * Each time a dragged row passes another, onMove passes both adapter positions to
 * adapter.moveItem.
 */
package com.valnorex;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets main-list rows be dragged up and down and hands each move to the adapter. Drags start from
 * the row's handle, so a long press stays the adapter's.
 */
public class HabitItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private EnhancedHabitAdapter adapter;

    public HabitItemTouchHelper(EnhancedHabitAdapter adapter) {
        // UP | DOWN are the allowed drag directions; the swipe flags are 0, so no swipe is ever
        // recognised and onSwiped is never called.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so the drag continues from the
        // new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
