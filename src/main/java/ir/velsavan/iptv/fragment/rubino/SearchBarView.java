/*
 * Provides a one-line search input with a clear button on the left, and for typeSearch also a
 * search icon on the right and a divider drawn along the bottom. Text changes pass through an
 * RxTextView stream. Each change toggles the clear button at once, while the listener gets the
 * text lowercased, debounced and trimmed on the main thread. The subscription goes into the
 * caller's CompositeDisposable, so the caller decides how long it lives. Without one, no stream is
 * built, and the clear button only reacts to its own click.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

import java.util.concurrent.TimeUnit;

/**
 * A search bar with a text input view to type the search query and a button to clear the current query.
 */
public class SearchBarView extends FrameLayout {

    /**
     * Listen to query changes.
     */
    public interface OnQueryChangeListener {
        void onQueryChanged(String query);
    }

    /**
     * Owned by the caller; disposing it ends the text subscription and with it all listener
     * callbacks.
     */
    private CompositeDisposable disposables;
    public EditTextBoldCursor searchField;
    private OnQueryChangeListener listener;
    private ImageView clearButton;

    public Context context;

    /**
     * typeSearch adds the search icon, a 44 right inset for the field, and the bottom divider; any
     * other value gets none of these.
     */
    public static int typeDefault = 0, typeSearch = 1;
    private Paint dividerPaint;

    private boolean showDivider;


    public SearchBarView(Context context, CompositeDisposable disposables, int type, OnQueryChangeListener listener) {
        super(context);


        this.context = context;
        // ViewGroups skip onDraw by default, so without this the divider in onDraw would never be
        // drawn.
        setWillNotDraw(false);

        this.listener = listener;
        this.disposables = disposables;

        showDivider = type == typeSearch;
        if (showDivider) {

            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1);
            dividerPaint.setColor(this.context.getResources().getColor(R.color.rubino_blue));
            dividerPaint.setStrokeWidth(AndroidUtilities.dp(1));
        }


        int extraRightPadding = 0;

        if (type == typeSearch) {
            // Matches the 44-wide search icon, so the field's right margin becomes 8 + 44 = 52 and
            // its text does not run under the icon.
            extraRightPadding = 44;

            ImageView searchIcon = new ImageView(context);
            searchIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_explore_search_icon));
            searchIcon.setColorFilter(new PorterDuffColorFilter(this.context.getResources().getColor(R.color.grey_500), PorterDuff.Mode.SRC_ATOP));
            searchIcon.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
            addView(searchIcon, LayoutHelper.createFrame(44, 44, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }


        searchField = new EditTextBoldCursor(context);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        searchField.setHintTextColor(Theme.getColor("rubinoGrayColor"));
        searchField.setTextColor(Theme.getColor("rubinoBlackColor"));
        searchField.setMaxLines(1);
        searchField.setLines(1);
        searchField.setBackgroundDrawable(null);
        searchField.setPadding(0, 0, 0, 0);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchField.setFocusable(true);
        searchField.requestFocus();
        searchField.setHint(LocaleHelper.getString(R.string.rubinoSearch));
        searchField.setCursorColor(Theme.getColor("rubinoBlackColor"));
        searchField.setCursorSize(AndroidUtilities.dp(17));
        searchField.setCursorWidth(1.0f);

        // Subscribes with a 250 ms debounce before the field is added.
        observeText(searchField, 250);
        // The left margin of 44 leaves room for the 44-wide clear button placed at the left edge.
        addView(searchField, LayoutHelper.createFrame(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 44, 0, 8 + extraRightPadding, 0));
        searchField.setTypeface(Theme.getTypeface());

        clearButton = new ImageView(context);
        clearButton.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_canvas_close));
        clearButton.setColorFilter(new PorterDuffColorFilter(Theme.getColor("rubinoGrayColor"), PorterDuff.Mode.SRC_ATOP));
        clearButton.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4));
        addView(clearButton, LayoutHelper.createFrame(44, 44, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        clearButton.setOnClickListener(view -> clearSearch());

        // Starts the bar empty with the clear button hidden.
        clearSearch();
    }

    private void clearSearch() {
        clearButton.setVisibility(INVISIBLE);
        searchField.setText("");
    }


    /**
     * Trims only surrounding whitespace, so "  Tea " reaches the listener as "tea" after the
     * lowercase step. The throws clause fits Rx Consumer.accept, which may throw.
     */
    private void notifyQuery(CharSequence query) throws Exception {
        String inputQuery = query.toString();
        if (listener != null) {
            listener.onQueryChanged(inputQuery.trim());
        }
    }

    private void observeText(EditText editText, int delay) {
        // With no container to hold the subscription, nothing is observed.
        if (disposables == null) {
            return;
        }
        Disposable observer = RxTextView.textChanges(editText)
                // show the clear button only while there is text
                .doOnNext(query -> {
                    if (query != null && clearButton != null) {
                        boolean exist = !query.toString().isEmpty();
                        if (!exist) {
                            clearButton.setVisibility(INVISIBLE);
                        } else {
                            clearButton.setVisibility(VISIBLE);
                        }
                    }
                })
                .skip(1)
                .map(query -> query.toString().toLowerCase())
                .debounce(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> notifyQuery(query));


        disposables.add(observer);
    }

    /**
     * Returns the raw field text, not lowercased or trimmed as the listener receives it.
     */
    public String getText() {
        return searchField.getText().toString();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showDivider) {
            // Drawn 1dp above the bottom edge and inset by the horizontal padding.
            canvas.drawLine(getPaddingLeft(), getHeight() - AndroidUtilities.dp(1), getWidth() - getPaddingRight(), getHeight() - AndroidUtilities.dp(1), dividerPaint);

        }
    }
}
