/*
 * Builds a bottom sheet whose container holds one vertical panel: the set's title, one line of the
 * stickers' emoji, and an add or remove button. Whether the set is one of the user's is read once
 * from StickerManager when the sheet is built, and both the button's text and the action it sends
 * follow that value. The stickers come from the caller or, when that list is null, from one
 * MessengerApi request for this set's id, tied to the parent fragment's compositeDisposable. Any
 * dismissal that goes through dismissInternal tells the delegate.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.ActionBar.BottomSheet;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.ralbefen.messenger.manager.StickerManager;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.GetStickersBySetIDsInput;
import ir.velsavan.iptv.model.GetStickersBySetIDsOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput.ActionOnStickersEnum;

/**
 * A sticker set's preview: its title and its stickers, with a button that adds the set to the
 * user's sets (or removes it, when it is one of them); the result goes to the callback.
 */
public class StickerSetBottomSheet extends BottomSheet {
    /**
     * Supplies the compositeDisposable that both the sticker action and the fetch are added to.
     */
    private final BaseFragment parentFragment;
    private final StickerSetObject stickerSet;
    private final StickerManager.StickerActionCallback callback;
    private final TextView stickersView;
    /**
     * Optional; when null, dismissal is not reported.
     */
    private Delegate delegate;

    public interface Delegate {
        void onDismiss();
    }

    /** stickers: the set's stickers when the caller has them; null to fetch them. */
    public StickerSetBottomSheet(Activity activity, BaseFragment parentFragment, StickerSetObject stickerSet,
                                 StickerManager.StickerActionCallback callback, ArrayList<StickerObject> stickers) {
        super(activity, false);
        this.parentFragment = parentFragment;
        this.stickerSet = stickerSet;
        this.callback = callback;

        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Theme.getColor("dialogBackground"));
        // The sheet's own LinearLayout replaces the container, with bottom gravity so the panel
        // rests at the bottom.
        containerView = new LinearLayout(activity);
        ((LinearLayout) containerView).setGravity(Gravity.BOTTOM);
        containerView.addView(sheet, LayoutHelper.createLinear(-1, -2));

        TextView titleView = new TextView(activity);
        titleView.setText(stickerSet.title);
        titleView.setTextColor(Theme.getColor("dialogTextBlack"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setGravity(Gravity.CENTER);
        sheet.addView(titleView, LayoutHelper.createLinear(-1, -2, 16, 16, 16, 8));

        stickersView = new TextView(activity);
        stickersView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        stickersView.setGravity(Gravity.CENTER);
        sheet.addView(stickersView, LayoutHelper.createLinear(-1, -2, 16, 8, 16, 8));

        // Read once here; the button's text and its action both use this value.
        boolean mine = StickerManager.getInstance().hasStickerSet(stickerSet.sticker_set_id);
        TextView button = new TextView(activity);
        button.setText(LocaleHelper.getString(mine ? R.string.StickersRemove : R.string.StickersActive));
        button.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14));
        button.setOnClickListener(v -> {
            // The request is tied to the parent fragment's compositeDisposable rather than to the
            // sheet, which is dismissed right after; the outcome goes to callback.
            StickerManager.getInstance().performStickerAction(parentFragment.compositeDisposable, stickerSet,
                    mine ? ActionOnStickersEnum.Remove : ActionOnStickersEnum.Add, callback);
            dismiss();
        });
        sheet.addView(button, LayoutHelper.createLinear(-1, -2));

        if (stickers != null) {
            showStickers(stickers);
        } else {
            GetStickersBySetIDsInput input = new GetStickersBySetIDsInput();
            // The request asks for a set holding one id, this sheet's set.
            input.sticker_set_ids = new HashSet<>(Collections.singleton(stickerSet.sticker_set_id));
            parentFragment.compositeDisposable.add(MessengerApi.getInstance().getStickersBySetIds(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<GetStickersBySetIDsOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<GetStickersBySetIDsOutput> output) {
                            // An answer without data or stickers leaves the sticker line empty.
                            if (output != null && output.data != null && output.data.stickers != null) {
                                showStickers(output.data.stickers);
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
    }

    /** Each sticker shows as the emoji it stands for. */
    private void showStickers(ArrayList<StickerObject> stickers) {
        StringBuilder text = new StringBuilder();
        for (StickerObject sticker : stickers) {
            // Stickers with no emoji add nothing, so a set without any emoji shows an empty line;
            // three stickers with emoji give three emoji side by side.
            if (sticker.emoji_character != null) {
                text.append(sticker.emoji_character);
            }
        }
        stickersView.setText(text);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void dismissInternal() {
        // The delegate hears of the dismissal after the base class has finished it.
        super.dismissInternal();
        if (delegate != null) {
            delegate.onDismiss();
        }
    }
}
