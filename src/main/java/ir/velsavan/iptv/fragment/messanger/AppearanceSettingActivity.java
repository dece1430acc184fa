/*
 * Shows a settings screen for chat appearance, holding a wallpaper entry, a live font-size
 * preview, a color-theme picker and switches for automatic night mode and GIF auto-play, and keeps
 * those choices in step with a server. Each change is written into the locally stored
 * AppearanceSettingObject through MessengerPreferences and also queued under its parameter name in
 * pendingSettings. saveSettings sends the whole map through MessengerApi.setSetting and, on
 * success, copies the queued values back into the stored object. On creation the screen fetches
 * the current settings and, when they arrive, replaces the local copy and rebinds every row. Row
 * indices come from refreshRowPositions, and SettingsAdapter maps each index to a view type and
 * binds it from the stored settings.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.cells.MessageCell;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.messenger.objects.AuthorTypeEnum;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenu;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.AppearanceSettingObject;
import ir.velsavan.iptv.model.messenger.GetAppearanceSettingOutput;
import ir.velsavan.iptv.model.messenger.GetSettingInput;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.MessengerPreferences;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.observers.DisposableObserver;

/**
 * Observes didSetNewWallpaper from onFragmentCreate until onFragmentDestroy, so the list is
 * rebound while this screen exists whenever a new wallpaper is set.
 */
public class AppearanceSettingActivity extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Kept so applyFontSize can read the first visible row and its top offset and restore them
     * after the preview cells relayout.
     */
    private CustomLinearLayoutManager layoutManager;
    private SettingsAdapter adapter;
    private RecyclerListView recyclerView;
    /**
     * Number of rows the adapter reports; after refreshRowPositions it is twelve, and the last
     * index, rowCount - 1, is the closing shadow row.
     */
    private int rowCount;
    /**
     * Last size picked in this screen, with zero meaning none; the font-size row then shows the
     * stored android_font_size instead, and loadSettings resets it to zero so the server value is
     * shown.
     */
    private int fontSize;
    /**
     * Subscription of the save in flight; each new save disposes the previous one, so only the
     * newest request's callbacks run.
     */
    private DisposableObserver<MessangerOutput<SetSettingOutput>> saveDisposable;
    /**
     * Set by the font slider when it queues a size; onPause and onResume check it to send what was
     * queued during dragging.
     */
    private boolean needsSave;
    /**
     * Keeps the save menu item from starting a second save while one runs; cleared when a save
     * succeeds, fails, or finds nothing queued.
     */
    private boolean isSaving;
    private ActionBarMenuItem actionMenuItem;
    /**
     * Progress view stacked inside actionMenuItem; animateSaveIndicator cross-fades it with the
     * item's icon.
     */
    private ProgressView saveIndicatorView;
    /**
     * The indicator animation currently running; its listeners compare against this field, so
     * callbacks from a replaced set change nothing.
     */
    private AnimatorSet indicatorAnimator;

    // rows
    private int appearanceHeaderRow;
    private int wallpaperRow;
    private int textSizeHeaderRow;
    private int fontSizeRow;
    private int fontPreviewRow;
    /**
     * Starts at -1, a value no adapter position can equal, so this row stays out of the list
     * unless an index is assigned.
     */
    private int largeEmojiRow = -1;
    private int gifAutoPlayRow;
    private int autoPlayHeaderRow;
    /**
     * Changes not yet confirmed by the server, keyed by ParameterNameEnum name, holding an Integer
     * for the font size and a Boolean for each switch; saveSettings's success handler casts them
     * back by key.
     */
    Map<String, Object> pendingSettings = new HashMap<>();
    /**
     * These rows stay at -1 until refreshRowPositions gives them indices, so no position matches
     * them before that.
     */
    private int colorThemeHeaderRow = -1;
    private int themePreviewRow = -1;
    private int topSpacerRow = -1;
    private int settingsHeaderRow = -1;
    private int autoNightModeRow = -1;
    private int bottomSpacerRow = -1;

    /**
     * Marks the fragment as part of the messenger section under a fixed name; the views themselves
     * are built later in createView.
     */
    public AppearanceSettingActivity() {
        fragmentType = FragmentType.Messenger;
        fragmentName = "AppearanceSettingActivity";
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {

    }
    /**
     * Fetches appearance settings from the server and tracks the request in the fragment's
     * compositeDisposable. A complete reply replaces the stored object, saves the theme, clears
     * fontSize and rebinds all rows; on error nothing changes and the local values stay.
     */
    private void loadSettings() {
        compositeDisposable.add(MessengerApi.getInstance().getAppearanceSetting(new GetSettingInput())
                .subscribeWith(new DisposableObserver<MessangerOutput<GetAppearanceSettingOutput>>() {

                    @Override
                    public void onNext(MessangerOutput<GetAppearanceSettingOutput> getAppearanceSettingOutputMessangerOutput) {
                        // Any level of the reply may be null; only a full payload is applied,
                        // otherwise the local settings are kept.
                        if (getAppearanceSettingOutputMessangerOutput != null && getAppearanceSettingOutputMessangerOutput.data != null && getAppearanceSettingOutputMessangerOutput.data.appearance_setting != null) {
                            MessengerPreferences.getInstance().setAppearanceSettings(getAppearanceSettingOutputMessangerOutput.data.appearance_setting);
                            Theme.saveTheme();
                            // adapter is null until createView runs, so the stored values are
                            // updated even when no list exists yet.
                            if (adapter != null) {
                                fontSize = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Sends every queued change in one SetSettingInput; with nothing queued it only clears
     * isSaving and returns. The map is sent as it stands and left in place, so a later save
     * repeats earlier keys with their latest values.
     */
    private void saveSettings() {
        if (pendingSettings == null || pendingSettings.isEmpty()) {
            isSaving = false;
            return;
        }
        SetSettingInput input = new SetSettingInput(pendingSettings);
        // Disposing the earlier save drops its callbacks, so only the newest request updates
        // isSaving, the indicator and the stored settings.
        if (saveDisposable != null)
            saveDisposable.dispose();
        saveDisposable = MessengerApi.getInstance().setSetting(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
                    @Override
                    public void onError(Throwable e) {
                        animateSaveIndicator(false);
                        isSaving = false;
                    }

                    @Override
                    public void onNext(MessangerOutput<SetSettingOutput> setSettingOutputMessangerOutput) {
                        // On success each queued value is copied into the stored settings object
                        // by key, then the object is stored again and the theme saved.
                        isSaving = false;
                        animateSaveIndicator(false);
                        AppearanceSettingObject settingObject = MessengerPreferences.getInstance().getAppearanceSettings();
                        for (String key : pendingSettings.keySet()) {
                            // Each cast unboxes the Integer or Boolean that the click handlers and
                            // the slider put in the map for that key; a value of another type
                            // would throw ClassCastException here.
                            if (key.equals(AppearanceSettingObject.ParameterNameEnum.android_font_size.name()))
                                settingObject.android_font_size = (int) pendingSettings.get(key);
                            else if (key.equals(AppearanceSettingObject.ParameterNameEnum.large_emoji.name()))
                                settingObject.large_emoji = (boolean) pendingSettings.get(key);
                            else if (key.equals(AppearanceSettingObject.ParameterNameEnum.gif_auto_play.name()))
                                settingObject.gif_auto_play = (boolean) pendingSettings.get(key);
                            else if (key.equals(AppearanceSettingObject.ParameterNameEnum.auto_night_mode.name()))
                                settingObject.auto_night_mode = (boolean) pendingSettings.get(key);
                        }
                        MessengerPreferences.getInstance().setAppearanceSettings(settingObject);
                        Theme.saveTheme();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The save is tracked in ChatManager's container rather than the fragment's; when
        // getInstance returns null it is held only by saveDisposable.
        if (ChatManager.getInstance() != null) {
            ChatManager.getInstance().compositeDisposable.add(saveDisposable);
        }
    }

    /**
     * Adds a 56dp menu item with id 1 and a transparent icon, which the action bar listener treats
     * as the save action, and places a full-size, hidden ProgressView inside it for
     * animateSaveIndicator.
     */
    private void setupActionBarMenu() {
        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();

        actionMenuItem = menu.addItemWithWidth(1, R.drawable.transparent, AndroidUtilities.dp(56));

        saveIndicatorView = new ProgressView(ApplicationLoader.applicationContext,1);
        actionMenuItem.addView(saveIndicatorView, LayoutHelper.createFrame(-1, -1));
        saveIndicatorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the flag into the stored settings at once so a rebind shows the new state, queues it
     * for the server and starts a save. Called from the night-mode switch and from the theme cell,
     * which turns the flag off when a theme is picked.
     */
    private void setAutoNightMode(boolean value) {
        if (pendingSettings == null) {
            pendingSettings = new HashMap<>();
        }
        AppearanceSettingObject settingObject = MessengerPreferences.getInstance().getAppearanceSettings();
        settingObject.auto_night_mode = value;
        MessengerPreferences.getInstance().setAppearanceSettings(settingObject);
        pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.auto_night_mode.name(), value);
        saveSettings();
    }

    /**
     * Cross-fades the menu icon and the progress view over 150 ms: showing scales the icon to 0.1
     * and alpha 0 while growing the indicator to full size and alpha 1, and hiding does the
     * reverse. The item is disabled while the indicator shows. The view that ends faded out is
     * hidden only in onAnimationEnd, and only if this set is still the current one.
     */
    private void animateSaveIndicator(boolean show) {
        if (actionMenuItem == null) {
            return;
        }

        // Cancelling first stops two sets from animating the same properties at once; the old
        // set's cancel callback clears the field before the new set is stored.
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }

        indicatorAnimator = new AnimatorSet();

        if (show) {
            // The view fading in is made visible before starting, because the end callback only
            // ever hides views.
            saveIndicatorView.setVisibility(View.VISIBLE);
            actionMenuItem.setEnabled(false);
            indicatorAnimator.playTogether(
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(saveIndicatorView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(saveIndicatorView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(saveIndicatorView, "alpha", 1.0f)
            );
        } else {
            // Re-shows the icon that an earlier show call left invisible, and re-enables the item
            // so the next save can be started.
            actionMenuItem.getImageView().setVisibility(View.VISIBLE);
            actionMenuItem.setEnabled(true);
            indicatorAnimator.playTogether(
                    ObjectAnimator.ofFloat(saveIndicatorView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(saveIndicatorView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(saveIndicatorView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(actionMenuItem.getImageView(), "alpha", 1.0f)
            );
        }

        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Only the current set may clear the field; a cancel from a set that was already
                // replaced does nothing.
                if (indicatorAnimator != null && indicatorAnimator.equals(animation)) {
                    indicatorAnimator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel; by then the field is null or
                // points at a newer set, so visibility is left alone.
                if (indicatorAnimator != null && indicatorAnimator.equals(animation)) {
                    if (!show) {
                        saveIndicatorView.setVisibility(View.INVISIBLE);
                    } else {
                        actionMenuItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        indicatorAnimator.setDuration(150);
        indicatorAnimator.start();
    }

    /**
     * Gives each row a consecutive index from zero, keeps fontSizeRow at -1, and counts a trailing
     * shadow row that getItemViewType finds as rowCount - 1. With this order there are twelve
     * rows: headers at 0, 2, 5 and 8, wallpaper at 1, font preview at 3, spacers at 4 and 7, theme
     * preview at 6, night mode at 9, GIF auto-play at 10 and the shadow at 11.
     */
    private void refreshRowPositions() {
        rowCount = 0;
        appearanceHeaderRow = rowCount++;
        wallpaperRow = rowCount++;
        textSizeHeaderRow = rowCount++;
        fontSizeRow = -1;
        fontPreviewRow = rowCount++;
        topSpacerRow = rowCount++;
        colorThemeHeaderRow = rowCount++;
        themePreviewRow = rowCount++;
        bottomSpacerRow = rowCount++;
        settingsHeaderRow = rowCount++;
        autoNightModeRow = rowCount++;
        gifAutoPlayRow = rowCount++;
        // closing shadow row (rowCount - 1)
        rowCount++;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets up the action bar and save item, builds the list, assigns row indices and the click
     * handler, and starts the server fetch last. The action bar is added after the list, so as the
     * later child of the FrameLayout it draws on top.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("تنظیمات ظاهری");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        if (AndroidUtilities.isTablet()) {
            actionBar.setOccupyStatusBar(false);
        }
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; 1 is the save item from setupActionBarMenu, ignored while
                // a save is running.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (isSaving) {
                        return;
                    }
                    // isSaving is set before the call because saveSettings clears it at once when
                    // nothing is queued.
                    isSaving = true;
                    saveSettings();
                }
            }
        });
        setupActionBarMenu();

        adapter = new SettingsAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(layoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP));
        recyclerView.setAdapter(adapter);
        // Until this runs rowCount is the 4 set in onFragmentCreate and most row fields are still
        // 0; assigning them after setAdapter lets the notifyDataSetChanged inside reach the list.
        refreshRowPositions();
        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the wallpaper picker; on return the list is rebound through the
                // didSetNewWallpaper notification.
                if (position == wallpaperRow) {
                    presentFragment(new WallpapersFragment());
                } else if (position == fontSizeRow) {
                    if (getParentActivity() == null)
                        return;
                    // Offers sizes 12 to 30, the same range as the preview slider, starting at the
                    // stored size.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setTitle("اندازه متن پیام");
                    final NumberPicker numberPicker = new NumberPicker(getParentActivity());
                    numberPicker.setMinValue(12);
                    numberPicker.setMaxValue(30);
                    AppearanceSettingObject appearanceSettingObject = MessengerPreferences.getInstance().getAppearanceSettings();
                    numberPicker.setValue(appearanceSettingObject.android_font_size);
                    builder.setView(numberPicker);
                    builder.setPositiveButton("تایید", (dialogInterface, i) -> {
                        if (pendingSettings == null)
                            pendingSettings = new HashMap<>();

                        // fontSize is set before notifyItemChanged so the rebound row shows the
                        // new value instead of the stored one.
                        fontSize = numberPicker.getValue();
                        pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.android_font_size.name(), fontSize);

                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                        // The stored object is updated inside a try so that a failure while saving
                        // it locally still lets the server save below run.
                        try {
                            appearanceSettingObject.android_font_size = fontSize;
                            MessengerPreferences.getInstance().setAppearanceSettings(appearanceSettingObject);
                            Theme.saveTheme();
                        } catch (Exception x) {

                        }
                        saveSettings();
                    });
                    showDialog(builder.create());
                } else if (position == largeEmojiRow) {
                    // Flips the switch on the view and queues its new state; unlike the other
                    // switches, the stored settings change only when the server confirms the save.
                    SwitchRowView textCell = (SwitchRowView) view;
                    if (pendingSettings == null)
                        pendingSettings = new HashMap<>();

                    textCell.setChecked(!textCell.isChecked());
                    pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.large_emoji.name(), textCell.isChecked());

                    saveSettings();
                } else if (position == gifAutoPlayRow) {
                    SwitchRowView textCell = (SwitchRowView) view;
                    if (pendingSettings == null)
                        pendingSettings = new HashMap<>();

                    textCell.setChecked(!textCell.isChecked());
                    // Stored locally at once, so a rebind before the server answers keeps the new
                    // state.
                    AppearanceSettingObject settingObject = MessengerPreferences.getInstance().getAppearanceSettings();
                    settingObject.gif_auto_play = textCell.isChecked();
                    MessengerPreferences.getInstance().setAppearanceSettings(settingObject);
                    pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.gif_auto_play.name(), textCell.isChecked());

                    saveSettings();
                } else if (position == autoNightModeRow) {
                    // The new state is read back from the view after flipping it and handed to
                    // setAdapter's sibling path, setAutoNightMode, which stores, queues and saves
                    // it.
                    SwitchRowView textCell = (SwitchRowView) view;
                    textCell.setChecked(!textCell.isChecked());
                    boolean isNightEnabled = textCell.isChecked();
                    setAutoNightMode(isNightEnabled);

                }
            }
        });
        frameLayout.addView(actionBar);
        loadSettings();
        return fragmentView;
    }

    /**
     * Rebinds every row so the font preview redraws over the new wallpaper; a notification while
     * Theme.getWallpaper() is null is ignored.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.didSetNewWallpaper && Theme.getWallpaper() != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts observing wallpaper changes, matched by the removal in onFragmentDestroy; rowCount 4
     * is replaced by refreshRowPositions in createView.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.didSetNewWallpaper);
        rowCount = 4;
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.didSetNewWallpaper);
        super.onFragmentDestroy();
    }

    /**
     * If the slider queued a size, sends everything queued; needsSave is left set here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsSave) {
            saveSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // needsSave is cleared before the save, so a later onResume does not send the same batch
        // again; all rows are then rebound from the stored settings.
        if (needsSave) {
            needsSave = false;
            saveSettings();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * List row with a slider for message text size from 12 to 30, the current size painted to its
     * right, and two sample messages, one quoting the other, drawn over the chat wallpaper.
     * Dragging changes the stored size and the shared message paint, so the samples relayout at
     * once.
     */
    private class FontSizePreviewView extends FrameLayout {

        private TextPaint textPaint;
        private Drawable dividerDrawable;
        private SeekBarView fontSlider;
        private LinearLayout previewContainer;
        /**
         * Index 0 holds the quoted message and index 1 the reply that quotes it; applyFontSize and
         * invalidate walk both.
         */
        private MessageCell[] replyViews = new MessageCell[2];
        /**
         * Width at the last slider sync; onBindViewHolder sets it to 0 so the next measure moves
         * the thumb to the stored size.
         */
        private int lastMeasuredWidth;

        /**
         * Slider range in sp-like units passed to AndroidUtilities.dp; progress 0 maps to 12 and
         * progress 1 to 30.
         */
        private int minFontSize = 12;
        private int maxFontSize = 30;

        public FontSizePreviewView(Context context) {
            super(context);

            // FrameLayout skips onDraw by default; clearing the flag lets onDraw paint the size
            // label.
            setWillNotDraw(false);

            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(AndroidUtilities.dp(16));
            dividerDrawable = Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow");

            fontSlider = new SeekBarView(context);
            fontSlider.setReportChanges(true);
            MessengerPreferences.getInstance().getAppearanceSettings();
            fontSlider.setDelegate(new SeekBarView.SeekBarViewDelegate() {
                @Override
                public void onSeekBarDrag(float progress) {
                    onFontSliderChanged(progress);
                }
            });
            // The slider fills the top 38dp with a 43dp right margin, leaving room for the number
            // that onDraw paints 39dp from the right edge.
            addView(fontSlider, LayoutHelper.createFrame(-1, 38, Gravity.LEFT | Gravity.TOP, 9, 5, 43, 0));

            // Container for the sample messages that swallows every touch and pressed state, so
            // the samples cannot be tapped, and paints the wallpaper behind them.
            previewContainer = new LinearLayout(context) {

                private Drawable previousWallpaper;
                private Drawable currentWallpaper;

                @Override
                protected void dispatchSetPressed(boolean pressed) {

                }

                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    return false;
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // Returning false stops any touch from reaching the message cells inside.
                    return false;
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    // Follows the current wallpaper; when it changes while Theme reports a
                    // wallpaper animation, the old one is kept as previousWallpaper and drawn
                    // first, underneath.
                    Drawable wallpaperDrawable = Theme.getWallpaper();
                    if (wallpaperDrawable != currentWallpaper) {
                        if (wallpaperDrawable != null) {
                            if (Theme.isWallpaperAnimating()) {
                                previousWallpaper = currentWallpaper;
                            }
                            currentWallpaper = wallpaperDrawable;
                        }
                    }

                    float motion = 1.0f; // no theme change is animated
                    for (int i = 0; i < 2; i++) {
                        Drawable drawable;
                        if (i == 0) {
                            drawable = previousWallpaper;
                        } else {
                            drawable = currentWallpaper;
                        }
                        if (drawable != null) {
                            // With motion at 1 the new wallpaper is drawn fully opaque over the
                            // old one, and the old one is dropped after this single pass.
                            if (i == 1 && previousWallpaper != null) {
                                drawable.setAlpha((int) (255 * motion));
                            } else {
                                drawable.setAlpha(255);
                            }
                            // A plain color fills the whole container.
                            if (drawable instanceof ColorDrawable) {
                                drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                                drawable.draw(canvas);
                            } else if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                // Tiled bitmaps are drawn on a canvas scaled by 2 / density, and
                                // the bounds are divided by the same scale so the tiles still
                                // cover the view; at density 3 the scale is about 0.667 and the
                                // bounds are 1.5 times the view size.
                                if (bitmapDrawable.getTileModeX() == Shader.TileMode.REPEAT) {
                                    canvas.save();
                                    float scale = 2.0f / AndroidUtilities.density;
                                    canvas.scale(scale, scale);
                                    drawable.setBounds(0, 0, (int) Math.ceil(getMeasuredWidth() / scale), (int) Math.ceil(getMeasuredHeight() / scale));
                                    drawable.draw(canvas);
                                    canvas.restore();
                                } else {
                                    // Other bitmaps are center-cropped using the larger ratio so
                                    // they cover the view: a 1000x2000 image in a 500x300 view
                                    // gives scaleX 0.5, scaleY 0.15, scale 0.5, a 500x1000 drawn
                                    // size and offsets x 0, y -350.
                                    int viewHeight = getMeasuredHeight();
                                    float scaleX = (float) getMeasuredWidth() / (float) drawable.getIntrinsicWidth();
                                    float scaleY = (float) (viewHeight) / (float) drawable.getIntrinsicHeight();
                                    float scale = scaleX < scaleY ? scaleY : scaleX;
                                    int width = (int) Math.ceil(drawable.getIntrinsicWidth() * scale);
                                    int height = (int) Math.ceil(drawable.getIntrinsicHeight() * scale);
                                    int x = (getMeasuredWidth() - width) / 2;
                                    int y = (viewHeight - height) / 2;
                                    canvas.save();
                                    canvas.clipRect(0, 0, width, getMeasuredHeight());
                                    drawable.setBounds(x, y, x + width, y + height);
                                    drawable.draw(canvas);
                                    canvas.restore();
                                }
                            }
                            if (i == 0 && previousWallpaper != null && motion >= 1.0f) {
                                previousWallpaper = null;
                            }
                        }
                    }

                    // The bottom shadow is stretched over the whole container and drawn last, so
                    // it sits above the wallpaper.
                    dividerDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    dividerDrawable.draw(canvas);
                }
            };
            previewContainer.setOrientation(LinearLayout.VERTICAL);
            previewContainer.setWillNotDraw(false);
            previewContainer.setPadding(0, AndroidUtilities.dp(11), 0, AndroidUtilities.dp(11));
            addView(previewContainer, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.LEFT, 0, 53, 0, 0));

            // Sample times are in seconds, counted back one hour from now: the quoted message is
            // stamped one minute later and the reply 90 seconds after that.
            int date = (int) (System.currentTimeMillis() / 1000) - 60 * 60;
            RGHMessage message = new RGHMessage();
            message.text = LocaleHelper.getStringFor("FontSizePreviewReply", R.string.FontSizePreviewReply);
            message.time = date + 60;
            message.message_id = 1;
            message.author_type = AuthorTypeEnum.User;
            message.type = RGHMessage.MessageTypeEnum.Text;
            // Only the quoted message is marked outgoing; the reply carries the current user's
            // guid as its author.
            message.out = true;

            RGHMessage message2 = new RGHMessage();
            message2.text = LocaleHelper.getStringFor("FontSizePreviewName", R.string.FontSizePreviewName);
            message2.time = date + 60 + 90;
            message2.message_id = 2;
            message2.author_type = message.author_type;
            message2.type = RGHMessage.MessageTypeEnum.Text;
            message2.author_object_guid = AppPreferences.getInstance().getUser().user_guid;
            message2.reply = message;
            message2.reply_to_message_id = message.message_id;

            // The quoted message gets an author object here so the next line can name it through
            // message2.reply, which refers to the same message.
            message.auhtorAbsObject = new ChatAbsObject();
            message2.reply.auhtorAbsObject.first_name = "بابک";

            // Both samples are wrapped as user-chat messages, and replyMessageObject is attached
            // to the reply's MessageObject.
            MessageObject replyMessageObject = new MessageObject("", ChatObject.ChatType.User, message);
            MessageObject messageObject = new MessageObject("", ChatObject.ChatType.User, message2);
            messageObject.replyMessageObject = replyMessageObject;
            messageObject.authorName = "بابک";
            // Cell 0 shows the quoted message and cell 1 the reply; both fill the width and wrap
            // their height.
            for (int a = 0; a < replyViews.length; a++) {
                replyViews[a] = new MessageCell(context);
                replyViews[a].setMessageObject(a == 0 ? replyMessageObject : messageObject);
                previewContainer.addView(replyViews[a], LayoutHelper.createLinear(-1, -2));
            }

        }

        /**
         * Maps slider progress linearly onto 12..30 and rounds, so progress 0.5 gives 12 + 18 *
         * 0.5 = 21. Only a size different from the stored one is stored, queued and applied, so
         * drags within one step do nothing.
         */
        private void onFontSliderChanged(float progress) {
            int newFontSize = Math.round(minFontSize + (maxFontSize - minFontSize) * progress);
            if (newFontSize != MessengerPreferences.getInstance().getAppearanceSettings().android_font_size) {
                // The stored object is changed in place and then handed back to
                // setAppearanceSettings.
                MessengerPreferences.getInstance().getAppearanceSettings().android_font_size = newFontSize;
                MessengerPreferences.getInstance().setAppearanceSettings(MessengerPreferences.getInstance().getAppearanceSettings());
                if (pendingSettings == null)
                    pendingSettings = new HashMap<>();

                fontSize = newFontSize;
                pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.android_font_size.name(), fontSize);
                // The size is stored locally and queued here but not sent. onPause sends it when
                // needsSave is set.
                needsSave = true;
                applyFontSize(newFontSize);
            }
        }

        /**
         * Resizes the shared Theme.messageTextPaint, saves the theme and relays out both sample
         * cells. The first visible row and its top offset are read before the relayout and
         * restored after it, so the growing or shrinking preview does not make the list jump.
         */
        private void applyFontSize(int newFontSize) {
            Theme.messageTextPaint.setTextSize(AndroidUtilities.dp(newFontSize));
            Theme.saveTheme();

            int firstVisItem = layoutManager.findFirstVisibleItemPosition();
            View firstVisViwe = null;
            int top = 0;
            // With no visible row, or no view for it, the scroll position is left as it is.
            if (firstVisItem != RecyclerView.NO_POSITION) {
                firstVisViwe = layoutManager.findViewByPosition(firstVisItem);
                if (firstVisViwe != null) {
                    top = firstVisViwe.getTop();
                }
            }

            for (int a = 0; a < replyViews.length; a++) {
                replyViews[a].requestLayout();
            }

            if (firstVisViwe != null) {
                layoutManager.scrollToPositionWithOffset(firstVisItem, top);
            }

        }

        /**
         * Passes invalidation on to the container, slider and sample cells, so a theme or
         * wallpaper change repaints all of them, not only the size label.
         */
        @Override
        public void invalidate() {
            super.invalidate();
            previewContainer.invalidate();
            fontSlider.invalidate();
            for (int a = 0; a < replyViews.length; a++) {
                replyViews[a].invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Paints the stored size, not the slider progress, 39dp from the right edge on a 28dp
            // baseline, beside the slider.
            textPaint.setColor(Theme.getColor("windowBackgroundWhiteValueText"));
            canvas.drawText("" + MessengerPreferences.getInstance().getAppearanceSettings().android_font_size, getMeasuredWidth() - AndroidUtilities.dp(39), AndroidUtilities.dp(28), textPaint);
        }

        /**
         * Moves the thumb to the stored size only when the width differs from the last sync, as on
         * first layout or after a rebind, so it is not reset on every measure during a drag; size
         * 21 gives (21 - 12) / 18 = 0.5.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (lastMeasuredWidth != width) {
                fontSlider.setProgress((MessengerPreferences.getInstance().getAppearanceSettings().android_font_size - minFontSize) / (float) (maxFontSize - minFontSize));
                lastMeasuredWidth = width;
            }
        }
    }

    /**
     * Maps each row index from refreshRowPositions to a view type and binds it from the stored
     * settings on every bind.
     */
    private class SettingsAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public SettingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            return position == wallpaperRow || position == fontSizeRow || position == largeEmojiRow || position == gifAutoPlayRow || position == themePreviewRow || position == autoNightModeRow;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * View types: 0 spacer or shadow info cell, 1 text row with an optional value, 2 header, 3
         * switch, 4 text cell on a divider background, 8 font preview and 11 theme picker. The
         * theme picker returns early with a fixed 148dp height; the others get full width and
         * wrapped height.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new TextInfoCell(context);
                    break;
                case 1:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 4:
                    view = new TextCell(context);
                    view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    break;
                case 8:
                    view = new FontSizePreviewView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 11:
                    ThemePreviewCell themeCell = new ThemePreviewCell(context) {
                        @Override
                        protected void onThemeUpdated(Theme.ThemeInfo theme) {

                        }

                        @Override
                        protected void onThemeReset() {

                        }

                        // Applies the picked theme, rebuilds the rows, restyles the action bar and
                        // background, and, if automatic night mode was on, turns it off through
                        // setAutoNightMode, which stores and sends the change.
                        @Override
                        void setTheme(Theme.ThemeInfo theme) {
                            Theme.applyTheme(theme, true, false);

                            // Setting the adapter to null and back makes the list build its rows
                            // again with the new theme colors.
                            recyclerView.setAdapter(null);
                            recyclerView.setAdapter(adapter);
                            updateActionBar(actionBar);
                            fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

                            if (MessengerPreferences.getInstance().getAppearanceSettings().auto_night_mode) {
                                setAutoNightMode(false);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    };
                    themeCell.setDrawDivider(false);
                    themeCell.setFocusable(false);
                    themeCell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(148)));
                    return new RecyclerListView.ItemHolder(themeCell);
            }
            view.setLayoutParams(new RecyclerBase.LayoutParams(-1, -2));
            return new RecyclerListView.ItemHolder(view);
        }

        /**
         * The settings are read on every bind, so each row shows the local copy even before the
         * server confirms a change.
         */
        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            AppearanceSettingObject appearanceSettings;
            MessengerPreferences.getInstance().getDataSettings();
            appearanceSettings = MessengerPreferences.getInstance().getAppearanceSettings();
            switch (holder.getItemViewType()) {
                case 1: {
                    TextDetailCell textDetailCell = (TextDetailCell) holder.itemView;
                    textDetailCell.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    if (position == wallpaperRow) {
                        textDetailCell.setText("تغییر پس زمینه گفتگو", true);
                    } else if (position == fontSizeRow) {
                        // A size picked in this screen (fontSize non-zero) is shown; otherwise the
                        // stored android_font_size is.
                        String value = (fontSize != 0 ? fontSize : appearanceSettings.android_font_size) + "";
                        textDetailCell.setTextAndValue("اندازه متن پیام", value, true);
                    }
                    break;
                }
                case 2: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (position == appearanceHeaderRow) {
                        headerCell.setText("تنظیمات ظاهری");
                    } else if (position == textSizeHeaderRow) {
                        headerCell.setText(LocaleHelper.getStringFor("TextSizeHeader", R.string.TextSizeHeader));
                    } else if (position == autoPlayHeaderRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.AutoPlayMedia).toString());
                    } else if (position == colorThemeHeaderRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.ColorTheme).toString());
                    } else if (position == settingsHeaderRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.Settings).toString());
                    }
                    break;
                }
                case 3: {
                    SwitchRowView textCell = (SwitchRowView) holder.itemView;
                    if (position == largeEmojiRow) {
                        // Each switch is shown as on when no settings object is available.
                        boolean largeEmojiIsChecked = true;
                        if (appearanceSettings != null) {
                            largeEmojiIsChecked = appearanceSettings.large_emoji;
                        }
                        textCell.setTextAndCheck("کشیدن ایموجی بزرگ تکی", largeEmojiIsChecked, true);
                    } else if (position == gifAutoPlayRow) {
                        boolean autoPlayGiffIsChecked = true;
                        if (appearanceSettings != null) {
                            autoPlayGiffIsChecked = appearanceSettings.gif_auto_play;
                        }
                        textCell.setTextAndCheck(LocaleHelper.getString(R.string.AutoPlayMedia).toString(), autoPlayGiffIsChecked, true);
                    } else if (position == autoNightModeRow) {
                        boolean dataForCallsDownload = true;
                        if (appearanceSettings != null) {
                            dataForCallsDownload = appearanceSettings.auto_night_mode;
                        }
                        textCell.setTextAndCheck(LocaleHelper.getString(R.string.AutoNightMode).toString(), dataForCallsDownload, true);
                    }
                    break;
                }
                // Resetting lastMeasuredWidth and requesting layout makes onMeasure move the
                // slider to the stored size, and the size is reapplied to the paint and samples.
                case 4:
                case 8: {
                    FontSizePreviewView fontSizePreviewView = (FontSizePreviewView) holder.itemView;
                    fontSizePreviewView.lastMeasuredWidth = 0;
                    fontSizePreviewView.requestLayout();
                    fontSizePreviewView.applyFontSize(MessengerPreferences.getInstance().getAppearanceSettings().android_font_size);
                    break;
                }
            }
        }

        @Override
        public void onViewRecycled(RecyclerBase.ItemViewHolder holder) {

        }

        /**
         * The shadow row is found as rowCount - 1, so it stays last however many rows are
         * assigned; any row not matched, here the wallpaper row, falls through to type 1.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == rowCount - 1 || position == topSpacerRow || position == bottomSpacerRow) {
                return 0;
            } else if (position == appearanceHeaderRow || position == textSizeHeaderRow || position == autoPlayHeaderRow || position == colorThemeHeaderRow
                    || position == settingsHeaderRow) {
                return 2;
            } else if (position == fontPreviewRow) {
                return 8;
            } else if (position == largeEmojiRow || position == gifAutoPlayRow || position == autoNightModeRow) {
                return 3;
            } else if (position == themePreviewRow) {
                return 11;
            }
            return 1;
        }
    }
}
