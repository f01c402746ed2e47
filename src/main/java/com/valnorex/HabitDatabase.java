/*
 * Stores habits and their dated completion records in a local SQLite database and turns rows back
 * into Habit and HabitCompletion objects. One table holds a row per habit with its stored streak
 * and a completed-today flag; a second holds completion rows that point at a habit id and carry a
 * timestamp as text. Each public method opens the database, runs one query or write, and closes it
 * before returning, so callers never hold a handle between calls. Day-level answers such as "done
 * today" and the streak come from applying SQLite's date() to the stored timestamps and comparing
 * the result with text from the date-only formatter.
 */
package com.valnorex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HabitDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "habits.db";
    /**
     * An existing file with a lower version gets onUpgrade with that old number, while a fresh
     * install goes straight to onCreate, which already builds both tables.
     */
    private static final int DATABASE_VERSION = 2;
    
    // Habit table columns
    private static final String TABLE_HABITS = "habits";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_CREATED_DATE = "created_date";
    private static final String COLUMN_LAST_COMPLETED_DATE = "last_completed_date";
    private static final String COLUMN_STREAK = "streak";
    private static final String COLUMN_COMPLETED_TODAY = "completed_today";
    
    // Completion history table columns
    private static final String TABLE_COMPLETIONS = "habit_completions";
    private static final String COLUMN_COMPLETION_ID = "completion_id";
    private static final String COLUMN_HABIT_ID = "habit_id";
    private static final String COLUMN_COMPLETION_DATE = "completion_date";
    private static final String COLUMN_DAY_OF_WEEK = "day_of_week";
    private static final String COLUMN_NOTES = "notes";
    
    /**
     * The fixed-width "yyyy-MM-dd HH:mm:ss" text sorts in time order as plain text, and SQLite's
     * date() can read it. The DESC orderings and the date() comparisons below depend on both, so
     * the digits are always ASCII, whatever the device's language.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Produces the same yyyy-MM-dd text that SQLite's date() returns for a stored timestamp, so
     * the equality tests in the where clauses hold and the grouped dates in calculateStreak can be
     * parsed back.
     */
    private static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public HabitDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet and builds the version-2 schema
     * directly; its completions DDL matches the one in onUpgrade, so upgraded and fresh databases
     * end up with the same table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create habits table
        String createHabitsTable = "CREATE TABLE " + TABLE_HABITS + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NAME + " TEXT NOT NULL, " +
                COLUMN_DESCRIPTION + " TEXT, " +
                COLUMN_CREATED_DATE + " TEXT, " +
                COLUMN_LAST_COMPLETED_DATE + " TEXT, " +
                COLUMN_STREAK + " INTEGER DEFAULT 0, " +
                COLUMN_COMPLETED_TODAY + " INTEGER DEFAULT 0)";
        db.execSQL(createHabitsTable);
        
        // Create completion history table
        String createCompletionsTable = "CREATE TABLE " + TABLE_COMPLETIONS + " (" +
                COLUMN_COMPLETION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_HABIT_ID + " INTEGER NOT NULL, " +
                COLUMN_COMPLETION_DATE + " TEXT NOT NULL, " +
                COLUMN_DAY_OF_WEEK + " TEXT, " +
                COLUMN_NOTES + " TEXT, " +
                "FOREIGN KEY(" + COLUMN_HABIT_ID + ") REFERENCES " + TABLE_HABITS + "(" + COLUMN_ID + "))";
        db.execSQL(createCompletionsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 does any work here: the completions table is added and
        // the existing habits rows are left as they are.
        if (oldVersion < 2) {
            // Create completion history table for version 2
            String createCompletionsTable = "CREATE TABLE " + TABLE_COMPLETIONS + " (" +
                    COLUMN_COMPLETION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_HABIT_ID + " INTEGER NOT NULL, " +
                    COLUMN_COMPLETION_DATE + " TEXT NOT NULL, " +
                    COLUMN_DAY_OF_WEEK + " TEXT, " +
                    COLUMN_NOTES + " TEXT, " +
                    "FOREIGN KEY(" + COLUMN_HABIT_ID + ") REFERENCES " + TABLE_HABITS + "(" + COLUMN_ID + "))";
            db.execSQL(createCompletionsTable);
        }
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert, for example when a null name
     * breaks the NOT NULL constraint. The created date is formatted without a check, so it must
     * not be null.
     */
    public long addHabit(Habit habit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_NAME, habit.getName());
        values.put(COLUMN_DESCRIPTION, habit.getDescription());
        values.put(COLUMN_CREATED_DATE, dateFormat.format(habit.getCreatedDate()));
        values.put(COLUMN_STREAK, habit.getStreak());
        values.put(COLUMN_COMPLETED_TODAY, habit.isCompletedToday() ? 1 : 0);
        
        // With a null last-completed date the column is left out, so it stays NULL and
        // getAllHabits and getHabit leave that field unset when reading.
        if (habit.getLastCompletedDate() != null) {
            values.put(COLUMN_LAST_COMPLETED_DATE, dateFormat.format(habit.getLastCompletedDate()));
        }
        
        long id = db.insert(TABLE_HABITS, null, values);
        db.close();
        return id;
    }

    public List<Habit> getAllHabits() {
        List<Habit> habits = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        
        // AUTOINCREMENT ids only grow, so descending id order lists the most recently added habits
        // first.
        Cursor cursor = db.query(TABLE_HABITS, null, null, null, null, null, COLUMN_ID + " DESC");
        
        // An empty table skips the loop and the method returns an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                Habit habit = new Habit();
                habit.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                habit.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                habit.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
                habit.setStreak(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STREAK)));
                habit.setCompletedToday(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COMPLETED_TODAY)) == 1);
                
                // Both date parses share one try, so a bad created date also leaves the
                // last-completed date unset; the habit is still added with the fields read before
                // the failure.
                try {
                    String createdDateStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_DATE));
                    if (createdDateStr != null) {
                        habit.setCreatedDate(dateFormat.parse(createdDateStr));
                    }
                    
                    String lastCompletedStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_COMPLETED_DATE));
                    if (lastCompletedStr != null) {
                        habit.setLastCompletedDate(dateFormat.parse(lastCompletedStr));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                
                habits.add(habit);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return habits;
    }

    /**
     * Writes name, description, streak and the today flag to the row with this id; created_date is
     * never changed here, and an id that matches no row updates nothing without any error.
     */
    public void updateHabit(Habit habit) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_NAME, habit.getName());
        values.put(COLUMN_DESCRIPTION, habit.getDescription());
        values.put(COLUMN_STREAK, habit.getStreak());
        values.put(COLUMN_COMPLETED_TODAY, habit.isCompletedToday() ? 1 : 0);
        
        // When the object's last-completed date is null the column is left out of the update, so a
        // value stored earlier is kept rather than cleared.
        if (habit.getLastCompletedDate() != null) {
            values.put(COLUMN_LAST_COMPLETED_DATE, dateFormat.format(habit.getLastCompletedDate()));
        }
        
        db.update(TABLE_HABITS, values, COLUMN_ID + " = ?", new String[]{String.valueOf(habit.getId())});
        db.close();
    }

    /**
     * Deletes only the habits row; nothing here touches habit_completions, so rows carrying this
     * habit_id stay in that table.
     */
    public void deleteHabit(long habitId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HABITS, COLUMN_ID + " = ?", new String[]{String.valueOf(habitId)});
        db.close();
    }

    public void resetDailyCompletions() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMPLETED_TODAY, 0);
        
        // A null where clause matches every row, so all habits get completed_today set to 0 in one
        // statement; streaks and last-completed dates are not touched.
        db.update(TABLE_HABITS, values, null, null);
        db.close();
    }

    // Completion history methods
    
    public long addHabitCompletion(HabitCompletion completion) {
        // The completion date is formatted without a null check, so it must be set; returns the
        // new completion_id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(COLUMN_HABIT_ID, completion.getHabitId());
        values.put(COLUMN_COMPLETION_DATE, dateFormat.format(completion.getCompletionDate()));
        values.put(COLUMN_DAY_OF_WEEK, completion.getDayOfWeek());
        values.put(COLUMN_NOTES, completion.getNotes());
        
        long id = db.insert(TABLE_COMPLETIONS, null, values);
        db.close();
        return id;
    }

    public List<HabitCompletion> getHabitCompletions(long habitId) {
        List<HabitCompletion> completions = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        
        String selection = COLUMN_HABIT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(habitId)};
        
        // Sorting the timestamp text in descending order puts the latest completion first; a habit
        // with no completions gives an empty list.
        Cursor cursor = db.query(TABLE_COMPLETIONS, null, selection, selectionArgs, null, null, 
                                COLUMN_COMPLETION_DATE + " DESC");
        
        if (cursor.moveToFirst()) {
            do {
                HabitCompletion completion = new HabitCompletion();
                completion.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COMPLETION_ID)));
                completion.setHabitId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_HABIT_ID)));
                completion.setDayOfWeek(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DAY_OF_WEEK)));
                completion.setNotes(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTES)));
                
                // A timestamp that fails to parse leaves this completion's date unset, but the row
                // is still added to the result.
                try {
                    String completionDateStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COMPLETION_DATE));
                    if (completionDateStr != null) {
                        completion.setCompletionDate(dateFormat.parse(completionDateStr));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                
                completions.add(completion);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return completions;
    }

    public boolean isHabitCompletedToday(long habitId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Today as yyyy-MM-dd in the device's default time zone; date() with no modifiers keeps
        // only the date part of the stored text, so both sides compare as plain date strings.
        String today = dateOnlyFormat.format(new Date());
        
        String selection = COLUMN_HABIT_ID + " = ? AND date(" + COLUMN_COMPLETION_DATE + ") = ?";
        String[] selectionArgs = {String.valueOf(habitId), today};
        
        Cursor cursor = db.query(TABLE_COMPLETIONS, null, selection, selectionArgs, null, null, null);
        
        // Any number of matching rows counts as done, so two completions on the same day still
        // give true.
        boolean isCompleted = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return isCompleted;
    }

    public void removeHabitCompletionForToday(long habitId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String today = dateOnlyFormat.format(new Date());
        
        String whereClause = COLUMN_HABIT_ID + " = ? AND date(" + COLUMN_COMPLETION_DATE + ") = ?";
        String[] whereArgs = {String.valueOf(habitId), today};
        
        // Removes every completion of this habit stamped with today's date, not only the latest;
        // the habits row, its streak and its flag are left as they are.
        db.delete(TABLE_COMPLETIONS, whereClause, whereArgs);
        db.close();
    }

    public void removeHabitCompletion(long completionId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = COLUMN_COMPLETION_ID + " = ?";
        String[] whereArgs = {String.valueOf(completionId)};
        
        // Deletes by the completion's own key, whatever day it falls on; the habit's stored streak
        // and flag are not recalculated here.
        db.delete(TABLE_COMPLETIONS, whereClause, whereArgs);
        db.close();
    }

    /**
     * Counts consecutive calendar days that have at least one completion, walking back from today.
     * It stops at the first missing day and returns 0 for a habit with no completions.
     */
    public int calculateStreak(long habitId) {
        SQLiteDatabase db = this.getReadableDatabase();
        
        // Get all completion dates for this habit, grouped by date (ignoring time)
        String query = "SELECT date(" + COLUMN_COMPLETION_DATE + ") as completion_date " +
                      "FROM " + TABLE_COMPLETIONS + " WHERE " + COLUMN_HABIT_ID + " = ? " +
                      "GROUP BY date(" + COLUMN_COMPLETION_DATE + ") " +
                      "ORDER BY completion_date DESC";
        
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(habitId)});
        
        int streak = 0;
        // today keeps the current time of day while each parsed date sits at midnight, so a
        // completion made today is less than one day back and truncates to 0.
        Calendar today = Calendar.getInstance();
        Calendar checkDate = Calendar.getInstance();
        
        if (cursor.moveToFirst()) {
            do {
                String dateStr = cursor.getString(0);
                try {
                    Date completionDate = dateOnlyFormat.parse(dateStr);
                    checkDate.setTime(completionDate);
                    
                    // Calculate days difference
                    long diffInMillis = today.getTimeInMillis() - checkDate.getTimeInMillis();
                    // Integer division truncates. At 15:00, a completion today is 15 h back,
                    // giving 0, which matches streak 0, so the streak becomes 1; yesterday is 39 h
                    // back, giving 1, which matches, so 2. If the newest completion is yesterday,
                    // its 1 never equals the starting 0, and the result is 0.
                    int daysDiff = (int) (diffInMillis / (24 * 60 * 60 * 1000));
                    
                    // The query returns one row per day, newest first, so in an unbroken run each
                    // row is exactly one day further back than the count so far; the first gap
                    // pushes daysDiff ahead of streak.
                    if (daysDiff == streak) {
                        streak++;
                    } else {
                        break; // Streak is broken
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A date that cannot be parsed ends the count there, keeping the streak found
                    // so far.
                    break;
                }
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return streak;
    }

    public List<HabitCompletion> getRecentCompletions(long habitId, int limit) {
        List<HabitCompletion> completions = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        
        String selection = COLUMN_HABIT_ID + " = ?";
        String[] selectionArgs = {String.valueOf(habitId)};
        
        // The limit is passed as text, and SQLite returns at most that many rows, newest first, by
        // the same text ordering as getHabitCompletions; the row mapping below matches that
        // method.
        Cursor cursor = db.query(TABLE_COMPLETIONS, null, selection, selectionArgs, null, null, 
                                COLUMN_COMPLETION_DATE + " DESC", String.valueOf(limit));
        
        if (cursor.moveToFirst()) {
            do {
                HabitCompletion completion = new HabitCompletion();
                completion.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COMPLETION_ID)));
                completion.setHabitId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_HABIT_ID)));
                completion.setDayOfWeek(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DAY_OF_WEEK)));
                completion.setNotes(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTES)));
                
                try {
                    String completionDateStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COMPLETION_DATE));
                    if (completionDateStr != null) {
                        completion.setCompletionDate(dateFormat.parse(completionDateStr));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                
                completions.add(completion);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
        db.close();
        return completions;
    }

    /**
     * Returns null when no habit has this id, so callers must check the result before using it.
     */
    public Habit getHabit(long habitId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_HABITS, null, COLUMN_ID + " = ?", 
                                new String[]{String.valueOf(habitId)}, null, null, null);
        
        Habit habit = null;
        // Only the first row is read; id is the primary key, so at most one row can match.
        if (cursor.moveToFirst()) {
            habit = new Habit();
            habit.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
            habit.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
            habit.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
            habit.setStreak(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STREAK)));
            habit.setCompletedToday(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COMPLETED_TODAY)) == 1);
            
            try {
                String createdDateStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CREATED_DATE));
                if (createdDateStr != null) {
                    habit.setCreatedDate(dateFormat.parse(createdDateStr));
                }
                
                String lastCompletedStr = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_COMPLETED_DATE));
                if (lastCompletedStr != null) {
                    habit.setLastCompletedDate(dateFormat.parse(lastCompletedStr));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        cursor.close();
        db.close();
        return habit;
    }
}
