package ir.privator.core.helper;

import com.google.android.material.appbar.AppBarLayout;

/**
 Listener for state changes occur during scrolling in {@link AppBarLayout}.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

   /** Represents the possible states of the app bar */
   public enum State {
      EXPANDED,
      COLLAPSED,
      IDLE;
   }

   /**
    * Starting at IDLE means the first offset of zero or full range reports a change, while a first
    * partial offset reports nothing.
    */
   private State state = State.IDLE;

   @Override
   public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
      // Offset i is zero when fully expanded and grows negative as the bar scrolls up.
      if (i == 0) {
         // The callback fires only on a transition, not on every offset event.
         if (state != State.EXPANDED) {
            onStateChanged(appBarLayout, State.EXPANDED);
         }
         state = State.EXPANDED;
      } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
         if (state != State.COLLAPSED) {
            onStateChanged(appBarLayout, State.COLLAPSED);
         }
         state = State.COLLAPSED;
      } else {
         if (state != State.IDLE) {
            onStateChanged(appBarLayout, State.IDLE);
         }
         state = State.IDLE;
      }
   }

   /**
    called when the state of the app bar has changed
    */
   public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
