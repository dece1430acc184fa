package ir.velsavan.iptv.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import g.c.d0.c;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.geometry.StoryEntityHolder;
import ir.velsavan.iptv.logger.AppLogger;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.StoryPositionObject;
import ir.velsavan.iptv.model.StoryShareQuestionObject;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import ir.velsavan.iptv.story.QuestionSticker;
import ir.velsavan.iptv.story.poll.PollSticker;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    private static Pattern hashtagPattern;

    private FrameLayout containerLayout;
    int storyMode;
    private VideoEditedInfo colorListener;
    private PostSliderRenderer postSlider;
    private GLMediaRenderer glRenderer;
    private Bitmap previewBitmap = null;
    private c<Long> durationObservable;

    private int filterIndex = 0;
    private c disposable;
    private int defaultTextSizeDp = 20;
    private String caption;
    private WidgetStoryObject widgetObject;

    public class StoryCanvas extends FrameLayout {
        StoryEntityView activeEntity;
        int containerHeight;
        FrameLayoutPaint paintLayer;
        public FrameLayout container;
        int anchorHeight;
        private ImageView backgroundImage;
        private ImageView closeImage;
        private float dragOffset;
        private float dragOffset2 = 0;
        int bottomInset = 40;
        int horizontalPaddingDp = 8;
        int defaultTextSize = 25;
        int defaultSize = 40;
        private EditText editText;
        private boolean isDirty;
        StoryEntityView selectedEntity;
        private boolean isTextEditing;
        public Map<Integer, StoryEntityHolder> stickerCache;
        PinHolder colorPicker;
        private boolean colorPickerVisible;
        private TextWatcher textWatcher;
        private c sliderListener;
        private UI_rubinoSuggestionRow hashtagRow;
        private UI_rubinoSuggestionRow hashtagSuggestionRow;
        private UI_rubinoSuggestionRow mentionSuggestionRow2;
        private UI_rubinoSuggestionRow mentionSuggestionRow;
        public StoryTextAttributeObject textAttributes;
        private EditText textEditor;
        private boolean hintShown;
        ArrayList<StoryEntityView> entityViews;
        boolean inDrag;

        // Shrinks or grows the text size so each line fits within the editor's max width.
        private void autoResizeText() {
            // Any size spans left from earlier edits are stripped first, so the line widths
            // measured below reflect only the current base text size.
            Spannable s = editText.getText();
            if (s.length() > 0) {
                RelativeSizeSpan[] spans = s.getSpans(0, s.length(), RelativeSizeSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    s.removeSpan(spans[i]);
                }
            }
            Layout layout = editText.getLayout();
            // Before the first layout pass there is nothing to measure, so the size stays as it
            // is.
            if (null == layout) return;
            int width_lim = editText.getMaxWidth();
            int text_pad = AndroidUtilities.dp(horizontalPaddingDp) * 2;
            float font_scale = 1.0f;
            int number_of_lines = layout.getLineCount();
            float lwidth;
            try {
                lwidth = 0;
                // Every non-empty line adjusts the size by its own measurement, so text with
                // several lines can move by several 2dp steps in one call. Lines whose start
                // equals their end are skipped.
                for (int i = 0; i < number_of_lines; i++) {
                    if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                        lwidth = layout.getLineWidth(i) + AndroidUtilities.dp(horizontalPaddingDp) * 2;

                        if (lwidth > 0) {
                            // This is the room left for the line. For example, with width_lim
                            // 600px, a padding of 8px on each side (16px in all) and a line 400px
                            // wide, lwidth is 416 and the scale is 584/416, about 1.40. That is
                            // above 1.3, so the size grows by 2dp if it is below defaultSize.
                            font_scale = (width_lim - (text_pad)) / (float) (lwidth);

                            // The size shrinks on any overflow but grows only past the 1.3 margin
                            // and never beyond defaultSize. The gap between 1 and 1.3 keeps the
                            // size from bouncing back and forth on successive edits.
                            if (font_scale < 1)
                                textAttributes.textSizeInDp -= 2;
                            else if (textAttributes.textSizeInDp < defaultSize && (float) (1.3) < font_scale)
                                textAttributes.textSizeInDp += 2;
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(textAttributes.textSizeInDp));
                        }
                    }
                }
            } catch (Exception x) {
            }

        }

        private void addQuestionSticker(float width, StoryShareQuestionObject questionObject, StoryPositionObject locationObject) {
            if (questionObject == null || locationObject == null)
                return;

            StoryEntityView entityView;

            entityView = new StoryEntityView(activity);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.questionShare;
            entityItem.shareQuestionObject = questionObject;
            entityView.setOrEditEntityItem(entityItem);
            // Position and size are converted to pixels using the given canvas width.
            RectF rect = locationObject.getRectPx(activity, width);
            int stickerWidth = (int) locationObject.getWidthPx(activity, width);
            int stickerHeight = (int) locationObject.getHeightPx(activity, width);
            // The scale is taken relative to the question sticker's native view width, so the
            // drawn sticker matches the stored width for this canvas.
            float scale = stickerWidth / (float) QuestionSticker.getViewWidth();
            entityView.setScale(scale);
            entityView.setRotationAngle((float) locationObject.rotation);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stickerWidth, stickerHeight, Gravity.TOP | Gravity.LEFT);
            layoutParams.topMargin = (int) rect.top;
            layoutParams.leftMargin = (int) rect.left;

            container.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        private void addPostSticker(RubinoPostObject rubinoPostObject, int maxWidth) {
            if (rubinoPostObject == null) {
                return;
            }
            StoryEntityView entityView;

            entityView = new StoryEntityView(activity);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.post;
            entityItem.postObject = rubinoPostObject;
            entityView.setOrEditEntityItem(entityItem);
            int width = entityView.getHeight();
            // Only the entity's height is compared with maxWidth, and the sticker is only ever
            // scaled down. For example, 800 against 400 gives 0.5.
            if (width > maxWidth) {
                float scale = maxWidth * 1f / (width * 1f);
                entityView.setScale(scale);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            entityView.editable = false;
            // Clipping is turned off so a scaled or moved post sticker can draw outside the
            // container's bounds.
            container.setClipToPadding(false);
            container.setClipChildren(false);
            container.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        private void addPollSticker(float width, StoryPollObject pollObject, StoryPositionObject locationObject) {
            if (pollObject == null || locationObject == null)
                return;

            StoryEntityView entityView;

            entityView = new StoryEntityView(activity);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.pollShare;
            entityItem.pollObject = pollObject;
            entityView.setOrEditEntityItem(entityItem);
            // Poll stickers stay editable, while post stickers are made non-editable.
            entityView.editable = true;
            RectF rect = locationObject.getRectPx(activity, width);
            int stickerWidth = (int) locationObject.getWidthPx(activity, width);
            int stickerHeight = (int) locationObject.getHeightPx(activity, width);
            double defaultWidth = PollSticker.getDefaultWidth(PollSticker.PollStickerMode.ADD_STORY);
            double defaultHeight = PollSticker.getDefaultHeight(PollSticker.PollStickerMode.ADD_STORY);
            // The poll sticker's frame gets a 1dp margin on each side, and the margins shift it
            // back by 1dp so its content stays at the stored position.
            int margin = AndroidUtilities.dp(1);
            // X and Y scale separately against the poll's default size for ADD_STORY, so the
            // stored width and height are matched independently.
            entityView.setScaleX((stickerWidth + margin * 2) / (float) defaultWidth);
            entityView.setScaleY((stickerHeight + margin * 2) / (float) defaultHeight);
            entityView.setRotationAngle((float) locationObject.rotation);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stickerWidth + margin * 2, stickerHeight + margin * 2, Gravity.TOP | Gravity.LEFT);
            layoutParams.topMargin = (int) rect.top - margin;
            layoutParams.leftMargin = (int) rect.left - margin;

            container.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        // Rotates the point around the entity's center by the entity's reverse rotation angle.
        private StoryEntityHolder rotatePointBack(StoryEntityHolder holder, StoryEntityView entityView) {
            float rotationAngle = entityView.getReverseRotationAngle();
            if (rotationAngle == 0) {
                return holder;
            }
            double angle = rotationAngle;
            float width = entityView.getWidthAfterScale();
            float heightAfterScale = entityView.getHeightAfterScale();
            float left = entityView.getXAfterScale();
            float top = entityView.getYAfterScale();
            float cX = left + width / 2;
            float cY = top + heightAfterScale / 2;
            double x1 = holder.x - cX;
            double y1 = holder.y - cY;
            float angle1 = (float) (angle * Math.PI / 180.0f);
            // This is a standard 2D rotation about the entity's scaled center. For example, at 90
            // degrees a point 10px to the right of the center (x1=10, y1=0) moves to 10px below it
            // (x3=0, y3=10).
            double x3 = x1 * Math.cos(angle1) - y1 * Math.sin(angle1);
            double y3 = x1 * Math.sin(angle1) + y1 * Math.cos(angle1);
            x3 += cX;
            y3 += cY;
            holder.x = (float) x3;
            holder.y = (float) y3;
            return holder;
        }

        private void fetchHashTagSuggestions(final String hashTagQuery, final int cursorPosition) {
            // Hashtag and profile lookups share sliderListener. Starting either one disposes any
            // pending request, so results from an older query, of either kind, never reach the
            // suggestion rows.
            if (sliderListener != null) {
                sliderListener.dispose();
            }
            final InstaGetListInput input = new InstaGetListInput();
            input.content = hashTagQuery;
            // Results are capped at 50 per query.
            input.limit = 50;
            sliderListener = MessengerApi.getInstance().getHashTags(input)
                    .subscribeWith(new c<MessangerOutput<InstaGetHashTagsOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<InstaGetHashTagsOutput> followingOutputMessangerOutput) {
                            if (hashtagRow != null) {
                                hashtagRow.setHashtags(followingOutputMessangerOutput.data.hash_tags, input.content, cursorPosition);
                            }
                            if (hashtagSuggestionRow != null) {
                                hashtagSuggestionRow.setHashtags(followingOutputMessangerOutput.data.hash_tags, input.content, cursorPosition);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            // The request is also registered with the fragment's disposables, so it is disposed
            // along with them.
            disposables.b(sliderListener);
        }

        private void replaceMentionText(EditText commentEditText, String mention, String commentSuggestionsText, int startMentionSuggestion) {
            if (commentEditText != null) {
                if (commentSuggestionsText != null) {
                    int selection = commentEditText.getSelectionStart();
                    Editable editable = commentEditText.getText();
                    String updatedText = "";
                    // startMentionSuggestion must not exceed the text length, or substring throws.
                    // Only text from that point on is searched, so an identical earlier fragment
                    // is left alone.
                    String searchingText = editable.toString().substring(startMentionSuggestion);
                    int index = searchingText.indexOf(commentSuggestionsText);
                    if (index >= 0) {
                        String startText = editable.toString().substring(0, startMentionSuggestion);
                        String remainingText = editable.toString().substring(startMentionSuggestion);
                        // String.replace replaces every occurrence in the remaining text, not only
                        // the first.
                        remainingText = remainingText.replace(commentSuggestionsText, mention);
                        updatedText = startText + remainingText;
                        commentEditText.setText(updatedText);
                        try {
                            // The cursor moves by the change in length. For example, replacing
                            // "@al" with "@alice" at cursor 10 puts it at 13. An out-of-range
                            // position is ignored.
                            commentEditText.setSelection(selection + (mention.length() - commentSuggestionsText.length()));
                        } catch (Exception x) {
                        }
                    }
                }
            }
        }

        private void fetchProfileSuggestions(final String searchCharacter, final int cursorPosition) {
            if (sliderListener != null) {
                sliderListener.dispose();
            }

            final InstaGetListInput input = new InstaGetListInput();
            input.username = searchCharacter;
            input.limit = 50;
            sliderListener = MessengerApi.getInstance().getProfiles(input)
                    .subscribeWith(new c<MessangerOutput<InstaGetProfilesOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<InstaGetProfilesOutput> followingOutputMessangerOutput) {
                            if (mentionSuggestionRow != null)
                                mentionSuggestionRow.setMentions(followingOutputMessangerOutput.data.profiles, input.username, cursorPosition);
                            if (mentionSuggestionRow2 != null)
                                mentionSuggestionRow2.setMentions(followingOutputMessangerOutput.data.profiles, input.username, cursorPosition);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            disposables.b(sliderListener);
        }

        private void centerTextVertically2() {
            try {
                // The top margin is half the free height. For example, a container of 1000px and a
                // layout of 400px gives 300px. The margin never drops below dp(bottomInset).
                int h = (containerHeight - editText.getLayout().getHeight()) / 2;
                if (h > AndroidUtilities.dp(bottomInset)) {
                    ((FrameLayout.LayoutParams) editText.getLayoutParams()).setMargins(0, (containerHeight - editText.getLayout().getHeight()) / 2, 0, 0);
                } else {
                    ((FrameLayout.LayoutParams) editText.getLayoutParams()).setMargins(0, AndroidUtilities.dp(bottomInset), 0, 0);
                }
                editText.setPadding(AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2), AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2));
                editText.requestLayout();
            } catch (Exception x) {
            }
        }

        private void setEditingState(boolean isEditingState) {
            // Only entering the drag state marks the canvas dirty. Leaving it never clears the
            // flag.
            inDrag = isEditingState;
            if (inDrag) {
                isDirty = true;
            }

        }

        private void applyTextStyle() {
            textEditor.setTextColor(textAttributes.getTextColor());
            textEditor.setLinkTextColor(textAttributes.getTextColor());
            textEditor.setShadowLayer(this.textAttributes.getShadowRadius(), this.textAttributes.getShadowDx(), this.textAttributes.getShadowDy(), this.textAttributes.getShadowColor());
            // The background drawable is built from the editor's current layout, so it should be
            // reapplied after the text or its wrapping changes.
            if (this.textAttributes.backGroundType != StoryTextAttributeObject.BackGroundType.none) {
                this.textAttributes.layout = this.textEditor.getLayout();
                Drawable backgroundDraw = this.textAttributes.getBackground(this.textEditor.getLayout());
                if (backgroundDraw != null) {
                    this.textEditor.setBackground(backgroundDraw);
                }
            } else {
                // With no background type, the editor is made fully transparent.
                this.textEditor.setBackgroundColor(0x00000000);
            }
            this.textEditor.invalidate();
        }

        private void setTextColor(int color) {
            if (textAttributes != null) {
                textAttributes.color = color;

                if (this.textEditor != null) {
                    applyTextStyle();
                    this.textEditor.invalidate();
                }
            }
        }

        private void setPaintPaths(ArrayList<FrameLayoutPaint.MyPath> pathList) {
            // This replaces the paint paths rather than appending to them. A null list clears all
            // drawing.
            this.paintLayer.pathList.clear();
            if (pathList != null) {
                this.paintLayer.pathList.addAll(pathList);
            }
            this.paintLayer.redraw();
            this.paintLayer.invalidate();
        }

        private void setTextSizeFromProgress(float progress) {
            if (this.textAttributes != null) {
                // Progress 0..1 maps linearly to 10..40dp. For example, 0.5 gives 25dp.
                this.textAttributes.textSizeInDp = (int) (10 + progress * 30);
                if (this.textEditor != null) {
                    this.textEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textAttributes.textSizeInDp);
                    // This is set only when the editor exists.
                    this.isTextEditing = true;
                }
            }
        }

        private boolean handleZoomGesture(MotionEvent event) {
            int count = event.getPointerCount();
            // Zoom reacts only to exactly two pointers. dragOffset2 holds the starting finger
            // distance; while it is 0, no pinch has begun and the event is not consumed.
            if (count == 2) {
                float d = getPointerDistance(event, 0, 1);
                if (dragOffset2 != 0) {
                    if (selectedEntity != null) {
                        // The scale is absolute relative to that start distance, not cumulative.
                        // For example, fingers 200px apart at the start and now 300px apart give
                        // 1.5.
                        selectedEntity.setScale(d / dragOffset2);
                    } else {

                        // With no sticker selected, the pinch scales the background media entity.
                        // Its new size is pushed to whichever renderer is in use once the preview
                        // is ready.
                        activeEntity.setScale(d / dragOffset2);
                        try {
                            if (AddStoryFragment.this.isPreviewReady()) {
                                if (RghMediaUtils.isEnabled()) {
                                    AddStoryFragment.this.postSlider.getRenderer().setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                                    AddStoryFragment.this.postSlider.refresh();
                                } else {
                                    AddStoryFragment.this.glRenderer.setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                                }
                            }

                        } catch (Exception x) {
                        }
                    }
                    invalidate();
                    return true;
                }
            }
            return false;
        }

        private boolean handleRotationGesture(MotionEvent event) {
            int count = event.getPointerCount();
            if (count == 2) {
                float x = (event.getX(0) - event.getX(1));
                float y = (event.getY(0) - event.getY(1));
                // atan2 gives the angle of the line between the two fingers. dragOffset holds the
                // angle at gesture start, so the rotation applied is the difference.
                double degree = Math.toDegrees(Math.atan2(y, x));
                // This returns false only when the angle is exactly unchanged.
                if (Math.abs(degree - dragOffset) > 0) {
                    if (selectedEntity != null) {
                        selectedEntity.setRotationAngle((float) (degree - dragOffset));
                    } else {
                        // As with zoom, the media entity is rotated when nothing is selected, and
                        // the renderer is kept in sync.
                        activeEntity.setRotationAngle((float) (degree - dragOffset));
                        try {
                            if (AddStoryFragment.this.isPreviewReady()) {
                                if (RghMediaUtils.isEnabled()) {
                                    AddStoryFragment.this.postSlider.getRenderer().setRotation(activeEntity.getRotation());
                                    AddStoryFragment.this.postSlider.refresh();
                                } else {
                                    AddStoryFragment.this.glRenderer.setMediaRotation(activeEntity.getRotation());
                                }
                            }
                            AppLogger.log("AddStoryFragment", "glRenderer rotation "+activeEntity.getRotation());
                        } catch (Exception x2) {
                        }
                    }
                    AppLogger.log("AddStoryFragment", "storyContainer rotation " + activeEntity.getRotation() + " to degree " + Math.toDegrees(degree - dragOffset));
                    return true;
                }
                else {
                    return false;
                }
            }
            return false;
        }

        private void handleDragGesture(MotionEvent event) {
            float offsetX = 0;
            float offsetY = 0;
            int index = event.getActionIndex();
            int count = event.getPointerCount();
            // Only actions on the first two pointers move anything.
            if (index == 0 || index == 1) {
                // stickerCache maps pointer ids to their previous positions. The offset is the
                // movement since then, so moves are applied incrementally. An unknown pointer is
                // ignored.
                StoryEntityHolder holder = stickerCache.get(event.getPointerId(0));
                if (holder != null) {
                    offsetX = event.getX(0) - holder.x;
                    offsetY = event.getY(0) - holder.y;
                    if (count == 1) {
                        if (colorPickerVisible) {
                            this.colorPicker.rootView.translateBy((int) offsetX, (int) offsetY);
                            invalidate();
                            // After moving the color picker, the color is sampled at its anchor
                            // point, not at its top-left corner.
                            pickColorAt((int) (colorPicker.rootView.getX() + colorPicker.anchorX), (int) (colorPicker.rootView.getY() + colorPicker.anchorY));
                        } else if (selectedEntity != null) {
                            selectedEntity.translateBy((int) offsetX, (int) offsetY);
                            invalidate();
                        }
                    }
                    // Two-finger dragging is ignored while the color picker is visible.
                    if (count == 2 && !colorPickerVisible) {
                        StoryEntityHolder holder2 = stickerCache.get(event.getPointerId(1));
                        if (holder2 != null) {

                            float offsetX2 = event.getX(1) - holder2.x;
                            float offsetY2 = event.getY(1) - holder2.y;

                            if (selectedEntity != null) {
                                // The two fingers' offsets are averaged, so the entity follows
                                // their midpoint. For example, moves of 10px and 20px shift it
                                // 15px.
                                selectedEntity.translateBy((int) ((offsetX + offsetX2) / 2), (int) ((offsetY + offsetY2) / 2));
                            } else {
                                // As in the other gestures, the background media moves when no
                                // sticker is selected, and its scaled position is pushed to the
                                // renderer.
                                activeEntity.translateBy((int) ((offsetX + offsetX2) / 2), (int) ((offsetY + offsetY2) / 2));
                                try {
                                    if (AddStoryFragment.this.isPreviewReady()) {
                                        if (RghMediaUtils.isEnabled()) {
                                            AddStoryFragment.this.postSlider.getRenderer().setPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                                            AddStoryFragment.this.postSlider.refresh();
                                        } else {
                                            AddStoryFragment.this.glRenderer.setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                                        }
                                    }
                                } catch (Exception x) {
                                }
                            }
                            invalidate();
                        }
                    }
                }
            }
        }
    }
}
