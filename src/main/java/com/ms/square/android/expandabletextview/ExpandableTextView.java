package com.ms.square.android.expandabletextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout holding the TextView and a toggle button. When expanded is true, onMeasure
 * limits the text to maxCollapsedLines; when false, the full text is shown.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener
{

   private static final String TAG = ExpandableTextView.class.getSimpleName();

   /* The default number of lines */
   private static final int MAX_COLLAPSED_LINES = 8;

   /* The default animation duration */
   private static final int DEFAULT_ANIM_DURATION = 300;

   /* The default animation alpha */
   private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

   private boolean expanded = true;

   protected TextView textView;
   protected ImageButton expandCollapseButton;

   private Drawable expandDrawable;
   private Drawable collapseDrawable;

   private int animDuration;
   private float animAlphaStart;
   private boolean animating;
   private boolean needsMeasure;

   private int maxCollapsedLines;
   private int expandedHeight;
   private int fullTextHeight;
   private int heightOffset;

   private OnExpandStateChangeListener expandStateListener;
   private SparseBooleanArray expandStateArray;
   private int position;

   /**
    * Listener for callbacks when the expand state of the Expandable text changed.
    */
   public interface OnExpandStateChangeListener
   {
      /**
       * Called when the expand state changes.
       *
       * @param textView The TextView whose expand state changed.
       * @param isExpanded  True for the Expanded state , False for the Collapsed state.
       */
      void onExpandStateChanged(TextView textView, boolean isExpanded);
   }

   public ExpandableTextView(Context context)
   {
      this(context, null);
   }

   public ExpandableTextView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      // read attributes
      readAttributes(attrs);
   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      // read attributes
      readAttributes(attrs);
   }

   /**
    * Needs a laid-out TextView, because getLayout() is null before the first measure. Example: 10
    * lines of 20px with 8px top and bottom padding give 200 + 16 = 216.
    */
   private static int getTextViewHeight(TextView textView)
   {
      return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   private static Drawable getDrawableCompat(Context context, int drawableResId)
   {
      final Resources res = context.getResources();

      return isLollipopOrLater() ? res.getDrawable(drawableResId, context.getTheme()) : res.getDrawable(drawableResId);
   }

   /**
    * The inflated layout must contain expandable_text and expand_collapse. A click on either one
    * toggles the state.
    */
   private void bindViews()
   {
      textView = (TextView) findViewById(R.id.expandable_text);
      textView.setOnClickListener(this);

      expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
      expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
      expandCollapseButton.setOnClickListener(this);
   }

   private void readAttributes(AttributeSet attrs)
   {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

      maxCollapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, MAX_COLLAPSED_LINES);
      animDuration = a.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
      animAlphaStart = a.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);

      expandDrawable = a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
      collapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

      //noinspection ConstantConditions
      if (expandDrawable == null)
      {
      	// The built-in icons are used only when the XML attribute is absent.
      	expandDrawable = getDrawableCompat(getContext(), R.drawable.ic_expand_small_holo_light);
      }
      if (collapseDrawable == null)
      {
      	collapseDrawable = getDrawableCompat(getContext(), R.drawable.ic_collapse_small_holo_light);
      }

      a.recycle();

      // enforce vertical orientation
      setOrientation(LinearLayout.VERTICAL);
      // Stays hidden until setText receives non-empty text.
      setVisibility(View.GONE);
   }

   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   private static void setViewAlpha(View v, float alpha)
   {
      if (isHoneycombOrLater())
      {
      	v.setAlpha(alpha);
      }
      else
      {
      	// Before Honeycomb there is no View.setAlpha, so a zero-length animation with fill-after
      	// holds the alpha value instead.
      	Animation alphaAnimation = new AlphaAnimation(alpha, alpha);
      	alphaAnimation.setDuration(0);
      	alphaAnimation.setFillAfter(true);
      	v.startAnimation(alphaAnimation);
      }
   }

   private static boolean isHoneycombOrLater()
   {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
   }

   private static boolean isLollipopOrLater()
   {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
   }

   /**
    * Get the text displayed in this ExpandableTextView.
    *
    * @return The text displayed in this ExpandableTextView.
    */
   public CharSequence getText()
   {
      // Returns "" before inflation has bound the TextView.
      return textView == null ? "" : textView.getText();
   }

   /**
    * Toggle the expand state of this ExpandableTextView.
    *
    * @param view The view clicked.
    */
   @Override
   public void onClick(View view)
   {
      // The button is only visible when the text has more than maxCollapsedLines lines, so short
      // text never toggles.
      if (expandCollapseButton.getVisibility() != View.VISIBLE)
      {
      	return;
      }

      expanded = !expanded;
      expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

      if (expandStateArray != null)
      {
      	// Stored under position only when a state array is set.
      	expandStateArray.put(position, expanded);
      }

      animating = true;

      // Becoming limited returns to the height saved in onMeasure. Otherwise the view grows by the
      // hidden text height. Example: view 300, text 250, full text 600 gives 300 + 600 - 250 =
      // 650.
      Animation animation = expanded ? new ExpandAnimation(this, this.getHeight(), this.expandedHeight) :
            new ExpandAnimation(this, this.getHeight(), this.getHeight() + this.fullTextHeight - textView.getHeight());
      animation.setFillAfter(true);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
         @Override
         public void onAnimationEnd(Animation animation)
         {
            clearAnimation();
            animating = false;

            // Notify listener
            if (expandStateListener != null)
            {
               // Receives !expanded, so it is true when the full text is shown.
               expandStateListener.onExpandStateChanged(textView, !expanded);
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation)
         {

         }

         @Override
         public void onAnimationStart(Animation animation)
         {
         	setViewAlpha(textView, animAlphaStart);
         }
      });

      // Stops any running animation, so a new one starts from the current height.
      clearAnimation();
      startAnimation(animation);
   }

   @Override
   protected void onFinishInflate()
   {
      bindViews();
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev)
   {
      // While an animation is going on, do not process any touch events
      return animating;
   }

   @Override
   protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
   {
      // The line-count work runs only once after each setText. Later passes, or a GONE view, fall
      // through to the normal measure.
      if (!needsMeasure || getVisibility() == GONE)
      {
      	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      	return;
      }

      // Reset first, so the early return below also ends the work.
      needsMeasure = false;
      expandCollapseButton.setVisibility(GONE);
      // Unlimited lines for the first pass, so getLineCount reports the real total.
      textView.setMaxLines(Integer.MAX_VALUE);

      // Measure
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // Short text keeps the button GONE and needs no second pass.
      if (textView.getLineCount() <= maxCollapsedLines) return;

      // Saves the text height w/ max lines
      fullTextHeight = getTextViewHeight(textView);

      // A false flag keeps unlimited lines after a new setText.
      if (expanded) textView.setMaxLines(maxCollapsedLines);
      expandCollapseButton.setVisibility(VISIBLE);

      // Re-measure with new setup
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      if (expanded)
      {
      	// Gets the margin between the TextView's bottom and the ViewGroup's bottom
      	textView.post(new Runnable()
      	{
      		@Override
      		public void run()
      		{
      			heightOffset = getHeight() - textView.getHeight();
      		}
      	});
      	// Saves the expanded height
      	expandedHeight = getMeasuredHeight();
      }
   }

   /**
    * Register a callback to be invoked when the expand state of this ExpandableTextView changes.
    *
    * @param listener Callback to invoke when the expand state changes.
    */
   public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener)
   {
      this.expandStateListener = listener;
   }

   @Override
   public void setOrientation(int orientation)
   {
   	// Only HORIZONTAL is rejected. readAttributes sets VERTICAL through this same check.
   	if (LinearLayout.HORIZONTAL == orientation)
	{
      throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
   }

   super.setOrientation(orientation);
}

   /**
    * Sets the text to be displayed and prepares the text to be expanded and collapsed.
    *
    * @param text The text to be displayed.
    */
   public void setText(CharSequence text)
   {
      // Makes the next onMeasure recount lines. Null or empty text hides the whole view.
      needsMeasure = true;
      textView.setText(text);
      setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
   }

   /**
    * This is where the magic happens. In a nutshell, the animation will wrap around the textView's and re-measure itself
    * at each frame.
    */
   class ExpandAnimation extends Animation
   {
      private final int startHeight;
      private final int endHeight;
      private final View target;

      public ExpandAnimation(View target, int startHeight, int endHeight)
      {
         this.target = target;
         this.startHeight = startHeight;
         this.endHeight = endHeight;

         setDuration(animDuration);
      }

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation transformation)
      {
         // Example: from 300 to 650 at time 0.5 gives 475.
         int newHeight = (int) (startHeight + ((endHeight - startHeight) * interpolatedTime));

			// Clips the text to the container height minus heightOffset, e.g. 475 - 50 = 425.
			textView.setMaxHeight(newHeight - heightOffset);

			if (Float.compare(animAlphaStart, 1.0f) != 0)
			{
				// Fades from animAlphaStart to 1, e.g. 0.7 at time 0.5 gives 0.85. It is skipped
				// when the start is exactly 1.
				setViewAlpha(textView, animAlphaStart + (interpolatedTime * (1.0f - animAlphaStart)));
			}

			// The height is written straight into the layout params and relaid out on every frame.
			target.getLayoutParams().height = newHeight;
			target.requestLayout();
		}

		@Override public void initialize(int width, int height, int parentWidth, int parentHeight)
		{
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds()
		{
			return true;
		}
	}

}
