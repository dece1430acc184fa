package ir.velsavan.iptv.fragment;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.ColorPickerView;
import ir.velsavan.iptv.UIView.StoryActionButton;
import ir.velsavan.iptv.UIView.StoryOptionView;
import ir.velsavan.iptv.UIView.StoryToolbarView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.fragment.rubino.RubinoItemList;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStickerPickerLayout;
import ir.velsavan.iptv.helper.paint.StoryEntityHolder;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    int selectedIndex = -1;


    /**
     * Drawing layer that renders freehand strokes into an offscreen ARGB_8888 bitmap sized at
     * construction, then blits it in onDraw. Every finished stroke is kept in pathList so redraw()
     * can rebuild the bitmap from scratch for undo and shadow strokes.
     */
    public static class FrameLayoutPaint extends FrameLayout {
        private float prevX, prevY;
        private Path path;
        float brushSize;
        int color;
        private ArrayList<StoryEntityHolder> points;

        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        private Brush brush;
        private ArrayList<MyPath> pathList = new ArrayList<>();

        float lastX;
        float lastY;

        public FrameLayoutPaint(Context context, int width, int height) {

            super(context);
            setWillNotDraw(false);
            setBackgroundColor(0);
            setBackground(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.transparent));

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            path = new Path();
            points = new ArrayList<>();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            brush = new Brush(Brush.BrushType.Paint,
                    Color.WHITE,
                    0.5f, 0, false);
            color = Color.WHITE;
            brushSize = 0.5f;
        }


        private void startStroke(float x, float y) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                path = new Path();
                path.moveTo(x, y);
            } else if (brush.type == Brush.BrushType.Bitmap) {
                points.clear();
                drawBrushDot(brush, x, y);
                points.add(new StoryEntityHolder(x, y));
            }

            lastX = x;
            lastY = y;
            prevX = x;
            prevY = y;

        }


        private void continueStroke(float eventX, float eventY) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                // Quadratic segments through midpoints of successive touch points smooth the line.
                // The previous touch point is the control point, so the path always lags one event
                // behind the finger.
                path.quadTo(prevX, prevY, (eventX + prevX) / 2, (eventY + prevY) / 2);
                if (brush.type == Brush.BrushType.PaintAndShadow) {
                    // Shadow strokes are drawn repeatedly over the same growing path, so the
                    // bitmap is cleared and rebuilt first. Without this the blurred shadow layer
                    // would pile up with every move event.
                    redraw();
                    canvas.drawPath(path, brush.getShadowPaint());
                    canvas.drawPath(path, brush.getPaint());
                } else
                    canvas.drawPath(path, brush.getPaint());
            } else if (brush.type == Brush.BrushType.Bitmap) {
                float space = brush.getSpacing();
                float diffx = eventX - lastX;
                float diffy = eventY - lastY;
                // Stamps are only interpolated once the finger has moved more than one spacing on
                // either axis. Smaller moves just stamp at the new point.
                if (Math.abs(diffx) > space || Math.abs(diffy) > space) {
                    // fill the gap between the two touch points with evenly spaced stamps
                    int count = Math.max((int) (Math.abs(diffx) / space), (int) (Math.abs(diffy) / space));
                    for (int i = 1; i < count; i++) {
                        StoryEntityHolder point = new StoryEntityHolder(
                                lastX + i * diffx / count,
                                lastY + i * diffy / count);
                        points.add(point);
                        drawBrushDot(brush, point.x, point.y);
                    }
                }
                drawBrushDot(brush, eventX, eventY);
                points.add(new StoryEntityHolder(eventX, eventY));
            }
            lastX = eventX;
            lastY = eventY;
            prevX = eventX;
            prevY = eventY;
            invalidate();
        }


        private void endStroke(float eventX, float eventY) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                // Closes the path to the last touch point, which the midpoint quadTo calls never
                // reach.
                path.lineTo(prevX, prevY);
                canvas.drawPath(path, brush.getPaint());
                // MyPath clones the brush, so later colour or size changes do not alter strokes
                // already committed.
                pathList.add(new MyPath(path, brush));
            } else if (brush.type == Brush.BrushType.Bitmap) {
                drawBrushDot(brush, eventX, eventY);
                points.add(new StoryEntityHolder(eventX, eventY));
                // MyPath copies the point list; points is cleared and reused by the next bitmap
                // stroke.
                pathList.add(new MyPath(points, brush));
            }
            redraw();
            invalidate();
        }

        public void setColor(int color) {
            this.color = color;
            if (brush != null)
                brush.setColor(color);
        }

        public void setBrushSize(float size) {
            this.brushSize = size;
            if (brush != null)
                brush.setSize(size);
        }

        public void drawBrushDot(Brush brush, float x, float y) {
            if (brush.animated) {
                // x+y gives a cheap position-dependent value that chooses both the stamp variant
                // and its rotation. The same point always renders the same way, so redraw()
                // reproduces animated strokes exactly.
                float d = x + y;
                Bitmap bitmap = brush.getBitmap2((int) d);
                canvas.save();
                canvas.translate(x, y);
                // The bitmap is drawn at the translated origin and rotated about its own centre.
                // The stamp's corner, not its centre, sits on the touch point, unlike the
                // non-animated branch.
                canvas.rotate((int) (d % 360.0F), bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
                canvas.drawBitmap(bitmap,
                        0,
                        0,
                        null);
                canvas.restore();
            } else {
                canvas.drawBitmap(brush.getBitmap3(),
                        x - brush.getBitmap3().getWidth() / 2.0F,
                        y - brush.getBitmap3().getHeight() / 2.0F,
                        null);
            }
        }


        public void redraw() {
            // Clearing with Mode.CLEAR resets every pixel to transparent before all saved strokes
            // are replayed in order. Eraser strokes can only remove pixels drawn before them.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (AddStoryFragment.FrameLayoutPaint.MyPath he : pathList) {
                if (he.type == MyPath.TypeEnum.Path) {
                    if (he.brush.type == Brush.BrushType.PaintAndShadow) {
                        canvas.drawPath(he.path, he.brush.getShadowPaint());
                    }
                    canvas.drawPath(he.path, he.brush.getPaint());
                } else if (he.type == MyPath.TypeEnum.PointArray) {
                    for (StoryEntityHolder point : he.points) {
                        drawBrushDot(he.brush, point.x, point.y);
                    }
                }
            }
        }

        /**
         * These setters mutate the single shared brush in place. Strokes already in pathList hold
         * their own clones and are unaffected.
         */
        public void setBitmapBrush(int resourcesId, boolean animated) {
            brush.type = Brush.BrushType.Bitmap;
            brush.loadDrawable(resourcesId, animated);
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        public void setEraser() {
            brush.type = Brush.BrushType.Erase;
            brush.setEraser();
            brush.setSize(brushSize);
        }
        public void setShadowBrush() {
            brush.type = Brush.BrushType.PaintAndShadow;
            brush.initShadowPaint();
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        public void setPaintBrush() {
            brush.type = Brush.BrushType.Paint;
            brush.initPaint();
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }


        public void undo() {
            // Undo on an empty history does nothing.
            if (pathList != null && pathList.size() > 0) {
                pathList.remove(pathList.size() - 1);
                redraw();
                invalidate();
            }
        }

        public static class MyPath {
            public enum TypeEnum {Path, PointArray}

            public TypeEnum type;
            public Path path;
            public ArrayList<StoryEntityHolder> points;
            public Brush brush;

            public MyPath(Path path, Brush brush) {
                this.type = TypeEnum.Path;
                this.path = path;
                this.brush = brush.clone();
            }

            public MyPath(ArrayList<StoryEntityHolder> points, Brush brush) {
                this.type = TypeEnum.PointArray;
                this.points = new ArrayList<>();
                this.points.addAll(points);
                this.brush = brush.clone();
            }
        }

        /**
         * Stroke settings: colour, size ratio in [0,1], and either stroke paints or a stamp bitmap
         * built from a drawable resource. Paints and bitmaps are created lazily by init() on first
         * use, so a freshly cloned Brush can be drawn with directly.
         */
        public static class Brush {
            public BrushType type;
            private BitmapDrawable drawable;
            private Paint strokePaint, shadowPaint;
            private Bitmap stampBitmap;
            /**
             * Slot 0 holds the full-size stamp. Slots 1..4 are smaller copies used only by
             * animated brushes.
             */
            private Bitmap[] stampBitmaps = new Bitmap[5];
            int color;

            float sizeRatio;
            int sizeValue; // in dp
            int drawableRes;
            boolean animated;

            public Brush(BrushType type, int color, float size, int drawableRes, boolean animated) {
                this.color = color;
                this.sizeRatio = size;
                if (type == BrushType.Bitmap)
                    sizeValue = computeBitmapSize();
                else
                    sizeValue = computePaintSize();
                this.drawableRes = drawableRes;
                this.animated = animated;
                this.type = type;
            }

            private int computeBitmapSize() {
                // With ratio 0..1, stamp size runs from 20 to 70 dp. The default 0.5 gives 45.
                return (int) (20 + 50 * sizeRatio);
            }

            private int computePaintSize() {
                // With ratio 0..1, stroke width runs from 8 to 28 dp. The default 0.5 gives 18.
                return (int) (8 + 20 * sizeRatio);
            }


            public enum BrushType {Bitmap, Paint, PaintAndShadow, Erase}

            private void loadDrawable(int resourcesId, boolean animated) {
                if (ApplicationLoader.applicationContext == null)
                    return;
                drawableRes = resourcesId;
                this.animated = animated;
                drawable = (BitmapDrawable) ApplicationLoader.applicationContext.getResources().getDrawable(resourcesId);
            }

            private void initPaint() {
                if (strokePaint == null) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    // Clears any eraser CLEAR mode left from a previous Erase type, because the
                    // same Paint object is reused.
                    strokePaint.setXfermode(null);
                }
                strokePaint.setXfermode(null);
            }

            private void initShadowPaint() {
                if (strokePaint == null) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setXfermode(null);
                }
                if (shadowPaint == null) {
                    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shadowPaint.setStyle(Paint.Style.STROKE);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                    shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                    shadowPaint.setXfermode(null);
                }
                // Only the stroke paint's xfermode is reset here; the shadow paint is never given
                // one.
                strokePaint.setXfermode(null);
            }



            public void setColor(int c) {
                this.color = c;
                if (type == BrushType.Bitmap) {
                    if (drawable == null) {
                        loadDrawable(drawableRes, animated);
                    }

                    // MULTIPLY tints the stamp with the chosen colour. The bitmaps below are
                    // re-rendered because the filter only affects future draws of the drawable.
                    drawable.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY));

                    int bitmapSize = computeBitmapSize();

                    if (animated) {
                        int bitmapsCount = stampBitmaps.length;

                        for (int i = 1; i < bitmapsCount; i++) {
                            // Variant i is bitmapSize*(5+i)/10 dp. For 45 dp this gives 27, 31, 36
                            // and 40 dp for i=1..4, computed with integer division before dp
                            // conversion.
                            int s = AndroidUtilities.dp(bitmapSize * (5 + i) / (bitmapsCount + 5));
                            stampBitmaps[i] = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
                            Canvas c2 = new Canvas(stampBitmaps[i]);
                            drawable.setBounds(0, 0, s, s);
                            drawable.draw(c2);
                        }
                    }

                    stampBitmap = Bitmap.createBitmap(AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(stampBitmap);
                    drawable.setBounds(0, 0, AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize));
                    drawable.draw(canvas);
                    stampBitmaps[0] = stampBitmap;
                } else if (type == BrushType.PaintAndShadow) {
                    initShadowPaint();
                    // For a shadow brush the stroke stays white and the chosen colour goes only
                    // into an 8 dp glow around it.
                    strokePaint.setColor(Color.WHITE);
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setShadowLayer(AndroidUtilities.dp(8), 0, 0, c);
                } else if (type == BrushType.Erase) {
                    // An eraser ignores colour; it only re-applies CLEAR mode.
                    setEraser();
                } else {
                    initPaint();
                    strokePaint.setColor(c);
                }
            }

            public void setSize(float perc) {
                // Size is clamped to [0,1] so the dp formulas stay within their ranges.
                if (perc < 0)
                    perc = 0;
                if (perc > 1)
                    perc = 1;
                sizeRatio = perc;
                if (type == BrushType.Bitmap)
                    sizeValue = computeBitmapSize();
                else
                    sizeValue = computePaintSize();

                if (type == BrushType.Bitmap) {
                    if (drawable == null) {
                        loadDrawable(drawableRes, animated);
                    }

                    int bitmapSize = computeBitmapSize();
                    if (animated) {
                        int bitmapsCount = stampBitmaps.length;

                        for (int i = 1; i < bitmapsCount; i++) {
                            int s = AndroidUtilities.dp(bitmapSize * (5 + i) / (bitmapsCount + 5));
                            stampBitmaps[i] = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
                            drawable.setBounds(0, 0, s, s);
                            Canvas c2 = new Canvas(stampBitmaps[i]);
                            drawable.draw(c2);

                        }
                    }

                    // Stamp bitmaps are rebuilt on every size change, and the colour filter
                    // already set on the drawable is kept.
                    stampBitmap = Bitmap.createBitmap(AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(stampBitmap);
                    drawable.setBounds(0, 0, AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize));
                    drawable.draw(canvas);
                    stampBitmaps[0] = stampBitmap;
                } else {
                    int size = computePaintSize();
                    if (strokePaint == null)
                        initPaint();
                    strokePaint.setStrokeWidth(AndroidUtilities.dp(size));
                    if (type == BrushType.PaintAndShadow) {
                        if (shadowPaint == null)
                            initShadowPaint();
                        shadowPaint.setStrokeWidth(AndroidUtilities.dp(size));
                    }
                }
            }

            @Override
            public Brush clone() {
                // A clone carries only the settings, not the paints or bitmaps. These are rebuilt
                // lazily through init(), which reloads the drawable.
                return new Brush(type, color, sizeRatio, drawableRes, animated);
            }


            public Bitmap getBitmap3() {
                return getBitmap2(0);
            }

            public Bitmap getBitmap2(int randomNumberForRotation) {
                if (type != BrushType.Bitmap)
                    return null;
                if (stampBitmap == null)
                    init();
                if (animated) {
                    // Any non-negative value selects one of the five stamp variants. A negative
                    // value would give a negative index.
                    return stampBitmaps[(randomNumberForRotation % stampBitmaps.length)];
                } else
                    return stampBitmap;
            }


            public float getSpacing() {
                if (type != BrushType.Bitmap)
                    return 0;
                // The smoke stamp is spaced at a quarter of its size; other stamps at a twentieth.
                // Integer division applies, so 45 dp at density 2 gives 22 px or 4 px.
                int s = (int) (drawableRes == R.drawable.story_smoke ?
                        AndroidUtilities.dp(sizeValue) / 4 :
                        AndroidUtilities.dp(sizeValue) / 20);
                return s;
            }

            public Paint getPaint() {
                if (type != BrushType.Paint && type != BrushType.PaintAndShadow
                        && type != BrushType.Erase)
                    return null;
                if (strokePaint == null)
                    init();
                return strokePaint;


            }

            public Paint getShadowPaint() {
                if (type == BrushType.PaintAndShadow) {
                    if (shadowPaint == null)
                        init();
                    return shadowPaint;
                } else
                    return null;
            }

            /**
             * Builds whatever the current type needs from the stored settings. It is called lazily
             * by the getters.
             */
            public void init() {
                if (type == BrushType.Bitmap) {
                    loadDrawable(drawableRes, animated);
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.Paint) {
                    initPaint();
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.PaintAndShadow) {
                    initPaint();
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.Erase) {
                    // The size is applied before setEraser so the stroke paint exists with its
                    // width set when CLEAR mode is applied.
                    setSize(sizeRatio);
                    setEraser();
                }

            }

            public void setEraser() {
                if (strokePaint == null)
                    initPaint();
                // Forces the type to Erase even when called on a brush of another type.
                type = BrushType.Erase;
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }
    }

    /**
     * Each page view is tagged with its StoryLayerView so destroyItem can find it again and run
     * its pause and destroy callbacks. Views are created fresh each time a page is instantiated.
     */
    public static class StoryPagerAdapter extends PagerAdapter {
        private Activity activity;
        ArrayList<StoryLayerView> pages;


        public StoryPagerAdapter(Activity activity, ArrayList<StoryLayerView> pages) {
            this.activity = activity;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            if (pages == null)
                return 0;
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page's view itself, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StoryLayerView page = pages.get(position);
            page.onFragmentCreate();
            page.createView(activity);
            View contentView = page.getFragmentView();
            contentView.setBackgroundColor(0);
            contentView.setTag(page);
            container.addView(contentView, LayoutHelper.createFrame(-1, -1));
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            PresenterFragment fragment = (PresenterFragment) view.getTag();
            fragment.onPause();
            fragment.onFragmentDestroy();
            container.removeView(view);
        }


    }

    public class StoryCanvas extends FrameLayout {

        StoryEntityView selectedEntity;
        private StoryEntityView firstEntityView;
        private EditText editText;
        public StoryStickerPickerLayout stickerPicker;
        private EditText inputEditText;
        public ArrayList<StoryLayerView> pages;
        private TextView hintText;
        ImageView iconBack;
        private StoryEntityView editingEntityView;
        ImageView trashIcon;
        private boolean inTrash;
        int bottomInset;
        private boolean inDrag;
        int bottomPadding;
        private boolean hintShown;
        private UI_rubinoSuggestionRow firstSuggestionRow;
        private float dragDistance;
        private UI_rubinoSuggestionRow secondSuggestionRow;
        private UI_rubinoSuggestionRow thirdSuggestionRow;
        private UI_rubinoSuggestionRow fourthSuggestionRow;
        private c suggestionObserver;
        private boolean isAnimating;
        private boolean isKeyboardShown;
        public Bitmap resultBitmap;
        private TextView textEditor;
        private boolean isTextEditing;
        private boolean entityScaled;
        boolean isDirty;
        private c mentionObserver;
        public FrameLayout bottomLayer;
        private TextWatcher textWatcher;
        public FrameLayout rightLayout;
        private boolean colorPickerVisible;
        public FrameLayout overlayContainer;
        private ImageView magicIcon;
        public RubinoItemList rubinoList;
        public LinearLayout itemsLayout;
        public ArrayList<RubinoItemList.Item> items;
        public FrameLayout containerLayout;
        public StoryTextAttributeObject textAttribute;
        StoryEntityView textEntityView;
        private ImageView specialIcon;
        private ImageView boldButton;
        private boolean forceRelativeSize;
        private boolean editingOverlay;
        private boolean isOverlayHidden;
        private StoryOptionView leftOptionView;
        private StoryOptionView rightOptionView;
        FrameLayoutPaint paintLayer;
        private boolean inDrag2;
        float dragOffset;
        private boolean hintShown2;
        float dragOffset2;
        ColorPickerView colorPicker;
        SizeNotifierFrameLayout sizeLayoutR;
        private AnimatorSet exitAnimatorSet;
        SizeNotifierFrameLayout leftLayout;
        private AnimatorSet entityAnimator;
        SizeNotifierFrameLayout backdropLayout;
        private AnimatorSet animator;
        SizeNotifierFrameLayout editorOverlayLayout;
        private AnimatorSet hideAnimator;
        SizeNotifierFrameLayout quizLayout;
        private AnimatorSet scaleAnimatorSet;
        SizeNotifierFrameLayout textLayout;
        private ImageView chiselIcon;
        private int viewWidth;
        private ImageView fontButton;
        private int viewHeight;
        private ImageView alignButton;
        private Animation entityAnimation;
        private ImageView undoButton;
        private Animation fadeAnimation;
        private ImageView doneButton;
        private StoryEntityView dragEntityView;
        private StoryActionButton leftActionButton;
        private StoryEntityView touchedEntityView;
        private StoryActionButton rightActionButton;
        private StoryEntityView lastEntityView;
        private StoryToolbarView toolbarView;
        /**
         * A hashtag is # followed by 1 to 39 Latin letters, digits, underscores, or characters
         * from the Arabic-script ranges given here.
         */
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_\\u0621-\\u06cc\\u06f0-\\u06f9]{1,39})");
        int smallPadding = AndroidUtilities.dp(2.0F);
        private float scaleOffset = 0.0F;
        int maxFontSize = 40;
        int minFontSize = 8;
        int defaultSize = 25;
        int maxPaintSize = 40;

    }
}
