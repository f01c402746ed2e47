package com.valnorex;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static int accent_color = 2131034137;

        public static int background_light = 2131034144;

        public static int black = 2131034147;

        public static int card_background = 2131034156;

        public static int light_green = 2131034209;

        public static int primary_green = 2131034837;

        public static int primary_orange = 2131034840;

        public static int purple_200 = 2131034845;

        public static int purple_500 = 2131034846;

        public static int purple_700 = 2131034847;

        public static int teal_200 = 2131034860;

        public static int teal_700 = 2131034861;

        public static int text_on_dark = 2131034862;

        public static int text_primary = 2131034863;

        public static int text_secondary = 2131034864;

        public static int text_secondary_on_dark = 2131034865;

        public static int white = 2131034868;
    }

    public static final class id {

        private id() {
        }

        public static int addHabitButton = 2131230791;

        public static int cancelButton = 2131230822;

        public static int completeButton = 2131230843;

        public static int completionDateText = 2131230844;

        public static int completionHistoryText = 2131230845;

        public static int completionTimeText = 2131230846;

        public static int currentStreakText = 2131230860;

        public static int dayOfWeekText = 2131230865;

        public static int dragHandle = 2131230889;

        public static int emptyHistoryText = 2131230903;

        public static int emptyStateText = 2131230904;

        public static int habitDescriptionEditText = 2131230937;

        public static int habitDescriptionLayout = 2131230938;

        public static int habitDescriptionText = 2131230939;

        public static int habitNameEditText = 2131230940;

        public static int habitNameLayout = 2131230941;

        public static int habitNameText = 2131230942;

        public static int habitNameTitle = 2131230943;

        public static int habitsRecyclerView = 2131230944;

        public static int historyRecyclerView = 2131230947;

        public static int lastCompletedText = 2131230970;

        public static int saveButton = 2131231092;

        public static int streakText = 2131231164;

        public static int titleText = 2131231202;

        public static int toolbar = 2131231205;

        public static int totalCompletionsText = 2131231208;

        public static int uncheckButton = 2131231218;
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_add_habit = 2131427356;

        public static int activity_habit_history = 2131427357;

        public static int activity_main = 2131427358;

        public static int item_completion_history = 2131427375;

        public static int item_habit = 2131427376;

        public static int item_habit_enhanced = 2131427377;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131558400;

        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {

        private string() {
        }

        public static int add_habit = 2131689499;

        public static int app_name = 2131689501;

        public static int at_time = 2131689503;

        public static int cancel = 2131689510;

        public static int completed_on = 2131689515;

        public static int confirm_delete = 2131689516;

        public static int confirm_uncheck = 2131689517;

        public static int current_streak = 2131689518;

        public static int days_ago = 2131689519;

        public static int delete_habit = 2131689520;

        public static int habit_completed = 2131689526;

        public static int habit_description = 2131689527;

        public static int habit_history = 2131689528;

        public static int habit_name = 2131689529;

        public static int habit_unchecked = 2131689530;

        public static int history = 2131689532;

        public static int mark_complete = 2131689550;

        public static int no = 2131689635;

        public static int no_habits = 2131689636;

        public static int no_history = 2131689637;

        public static int recent_completions = 2131689643;

        public static int save = 2131689644;

        public static int streak = 2131689652;

        public static int today = 2131689653;

        public static int total_completions = 2131689654;

        public static int uncheck = 2131689655;

        public static int yes = 2131689656;

        public static int yesterday = 2131689657;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_HabitTracker = 2131755550;
    }

    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 2131886080;

        public static int data_extraction_rules = 2131886081;
    }
}
