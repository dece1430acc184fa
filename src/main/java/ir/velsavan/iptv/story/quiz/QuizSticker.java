/*
 * Builds a vertical column inside a frame: a question field, then three rows of a tappable mark
 * and an option field. Every text change and every mark tap reruns the lock check, which reports
 * to the delegate each time rather than only on a change. Without a delegate nothing is reported,
 * and setDelegate reports the current state at once. The theme is kept as a QuizTheme; setTheme
 * recolours the texts and rebuilds the background, which also depends on the border flag.
 */
package ir.velsavan.iptv.story.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A quiz sticker of a story: a question and options, one of them marked as the right answer (a
 * tap on its mark). It can be locked once the question, two options and the right answer are
 * there; the delegate hears whether it can (onLockEnabled) or what is missing (onLockError).
 */
public class QuizSticker extends android.widget.FrameLayout {
    public interface Delegate {
        void onLockEnabled();

        Point toPoint(int x, int y);

        void onLockError(LockError lockError);

        /**
         * Receives the theme's ordinal, not the enum itself.
         */
        void onThemeChanged(int theme);
    }

    public enum LockError {NO_QUESTION, TOO_FEW_OPTIONS, NO_ANSWER}

    /** The colours of a theme: the box and the text on it. */
    public static class ThemeModel {
        final int background;
        final int text;

        ThemeModel(int background, int text) {
            this.background = background;
            this.text = text;
        }
    }

    public enum QuizTheme {
        /**
         * The delegate gets these positions (0 for WHITE up to 3 for PURPLE), so reordering the
         * constants changes the numbers it receives.
         */
        WHITE(Color.WHITE, Color.BLACK), DARK(0xFF212121, Color.WHITE), BLUE(0xFF1E88E5, Color.WHITE), PURPLE(0xFF8E24AA, Color.WHITE);

        private final ThemeModel model;

        QuizTheme(int background, int text) {
            model = new ThemeModel(background, text);
        }

        public ThemeModel getThemeModel() {
            return model;
        }
    }

    /**
     * Three rows are built, but only two filled options are needed to lock.
     */
    private static final int OPTIONS = 3;

    private final EditText question;
    private final EditText[] options = new EditText[OPTIONS];
    private final TextView[] marks = new TextView[OPTIONS];
    /**
     * -1 means no answer is marked yet; otherwise it is an index into options and marks.
     */
    private int answer = -1;
    private QuizTheme theme = QuizTheme.WHITE;
    private boolean showBorder = true;
    private Delegate delegate;

    public QuizSticker(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(-2, -2));
        setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
        // One watcher is shared by the question and all options. It only calls checkLock once an
        // edit is finished.
        TextWatcher check = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLock();
            }
        };
        question = new EditText(context);
        question.setGravity(Gravity.CENTER);
        question.setBackground(null);
        question.addTextChangedListener(check);
        column.addView(question, new LinearLayout.LayoutParams(AndroidUtilities.dp(220), -2));
        for (int i = 0; i < OPTIONS; i++) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // A copy is made because the click lambda needs an effectively final value for the
            // loop counter.
            final int index = i;
            marks[i] = new TextView(context);
            marks[i].setText("\u25cb");
            // A tap makes this row the answer and rewrites every mark. The chosen row gets the
            // second mark string and all others the first, so at most one row is ever marked.
            marks[i].setOnClickListener(v -> {
                answer = index;
                for (int j = 0; j < OPTIONS; j++) {
                    marks[j].setText(j == answer ? "\u25cf" : "\u25cb");
                }
                checkLock();
            });
            row.addView(marks[i], new LinearLayout.LayoutParams(AndroidUtilities.dp(32), AndroidUtilities.dp(32)));
            options[i] = new EditText(context);
            options[i].setSingleLine(true);
            options[i].setBackground(null);
            options[i].addTextChangedListener(check);
            row.addView(options[i], new LinearLayout.LayoutParams(0, -2, 1f));
            column.addView(row, new LinearLayout.LayoutParams(AndroidUtilities.dp(220), -2));
        }
        // Runs before any delegate can be set, so this first call sends no onThemeChanged.
        setTheme(theme.getThemeModel());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
        // The new delegate hears the current state straight away, without waiting for the next
        // edit.
        checkLock();
    }

    /** What the quiz still lacks to be locked; null when it is complete. */
    private LockError lockError() {
        // The checks run in a fixed order and the first failure wins, with blanks judged after
        // trimming. A question of spaces gives NO_QUESTION. A question with options "a", "", ""
        // gives TOO_FEW_OPTIONS. Options "a", "b", "" with the third row marked gives NO_ANSWER.
        if (question.getText().toString().trim().isEmpty()) {
            return LockError.NO_QUESTION;
        }
        int filled = 0;
        for (EditText option : options) {
            if (!option.getText().toString().trim().isEmpty()) {
                filled++;
            }
        }
        if (filled < 2) {
            return LockError.TOO_FEW_OPTIONS;
        }
        // Marking a row whose option is blank counts the same as marking none.
        if (answer < 0 || options[answer].getText().toString().trim().isEmpty()) {
            return LockError.NO_ANSWER;
        }
        return null;
    }

    private void checkLock() {
        if (delegate == null) {
            return;
        }
        LockError error = lockError();
        // Exactly one of the two callbacks fires on each check.
        if (error == null) {
            delegate.onLockEnabled();
        } else {
            delegate.onLockError(error);
        }
    }

    public QuizTheme getTheme() {
        return theme;
    }

    public void setTheme(ThemeModel model) {
        for (QuizTheme t : QuizTheme.values()) {
            // Models are compared by reference against each constant's own model. Passing
            // getThemeModel() of a constant therefore selects that constant.
            if (t.getThemeModel() == model) {
                theme = t;
            }
        }
        question.setTextColor(model.text);
        for (int i = 0; i < OPTIONS; i++) {
            options[i].setTextColor(model.text);
            marks[i].setTextColor(model.text);
        }
        applyBackground();
        if (delegate != null) {
            // Sent only when a delegate is set, so setting the theme before setDelegate sends
            // nothing.
            delegate.onThemeChanged(theme.ordinal());
        }
    }

    /** With a border the sticker is outlined, as on the story; without, while it is edited. */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable box = new GradientDrawable();
        box.setColor(theme.getThemeModel().background);
        box.setCornerRadius(AndroidUtilities.dp(12));
        if (showBorder) {
            box.setStroke(AndroidUtilities.dp(1), Color.LTGRAY);
        }
        setBackground(box);
    }

    /** The field the keyboard types into first: the question. */
    public EditText getDefaultFocusEditText() {
        return question;
    }
}
