package ir.privator.core.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * A helper singleton for fetching Google Analytics trackers.
 */
public final class GoogleAnalyticsTrackers {

   public enum Target {
      APP,
   }

   /**
    * Holds the single instance; it stays null until initialize has been called.
    */
   private static GoogleAnalyticsTrackers instance;
   private final Map<Target,Tracker> trackers = new HashMap<>();
   private final Context context;

   /**
    * Don't instantiate directly - use {@link #initialize(Context)} and {@link #getInstance()} instead.
    */
   private GoogleAnalyticsTrackers(Context context) {
      // Keeps the application context so the singleton does not hold on to an Activity.
      this.context = context.getApplicationContext();
   }

   /**
    * Used to access GoogleAnalyticsTrackers Singleton instance
    */
   public synchronized static GoogleAnalyticsTrackers getInstance() {
      if (instance == null) {
         throw new IllegalStateException("Call initialize() before getInstance()");
      }
      return instance;
   }

   /**
    * Creates the GoogleAnalyticsTrackers Singleton instance
    */
   public synchronized static void initialize(Context context) {
      // Initialization is allowed only once; a second call throws instead of replacing the
      // instance.
      if (instance != null) {
         throw new IllegalStateException("Extra call to initialize analytics trackers");
      }

      instance = new GoogleAnalyticsTrackers(context);
   }

   /**
    * Returns {@link Tracker} instance for requested {@link Target}
    */
   public synchronized Tracker getTracker(Target target, int id) {
      // Trackers are cached per target, so the id is used only on the first call for a target and
      // later ids are ignored.
      if (!trackers.containsKey(target)) {
         switch (target) {
            case APP:
               Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(id);
               trackers.put(target, tracker);
               break;
            // Reached only if a new Target constant is added without a case here.
            default:
               throw new IllegalArgumentException("Unhandled analytics target " + target);
         }
      }

      return trackers.get(target);
   }

}
