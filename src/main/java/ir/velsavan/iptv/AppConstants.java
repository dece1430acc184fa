/*
 * Holds app-wide settings as static fields: service base addresses, payment path segments,
 * drawable and colour resource ids, small state numbers, sentinels, flags and the intro screen
 * content. All but the first two fields are non-final, so any code can reassign them at runtime
 * and every later reader sees the new value. The three getters build a fresh four-entry collection
 * on each call.
 */
package ir.velsavan.iptv;

import java.util.ArrayList;

public class AppConstants {
    /** The page type of the IPTV home page. */
    public static final String HOME_PAGE_TYPE = "homeandroid2";
    /** Intent extra: the id of the object a details screen shows. */
    public static final String EXTRA_ID = "extra_id";

    //urls
    public static String servicesBaseUrl = "https://base.service.example";
    /**
     * These addresses are plain static fields rather than constants, so code that reassigns one
     * changes the address for every caller that reads it afterwards.
     */
    public static String socketUrl = "wss://socket.service.example:80";
    public static String messengerUrl = "https://messenger.service.example";
    public static String dcUrl = "https://dc.service.example";
    public static String megapalUrl = "https://pal.service.example/api2/v3.0/";
    public static String panelUrl = "https://panel.service.example";
    public static String khabarUrl = "https://news.service.example/api/v1.0/";
    public static String asUrl = "https://as.service.example/api/v1.0/";
    public static String predictionUrl = "https://prediction.service.example/api/v1.0/";

    /**
     * Path segments kept apart from the payment base address above; they hold no scheme or host of
     * their own.
     */
    public static String paymentSuccessPath = "pissuccessrubika";
    public static String paymentFailPath = "pnotsuccessrubika";
    public static String paymentPath = "crubikapayment";

    public static String rubinoUrl = "https://social.service.example/";
    public static String servicesUrl = "https://svc.service.example/";
    public static String asnUrl = "https://asn.service.example/";
    public static String commentsUrl = "https://comments.service.example/";
    public static String webappUrl = "https://webapp.service.example";
    public static String paymentUrl = "https://payment.service.example/";
    public static String barcodeUrl = "https://barcode.service.example/";
    public static String basketUrl = "https://basket.service.example/";
    public static String usageUrl = "https://usage.service.example";
    public static String qgameUrl = "https://game.service.example";

    public static int backgroundImageRes = R.drawable.background_hd;
    /**
     * primaryColor and accentColor start with the same int value but are separate fields, so
     * restyling both means setting both.
     */
    public static int primaryColor = -16614697;
    public static int accentColor = -16614697;

    public static int selectedIndicatorRes = R.drawable.circle_indicator_selected_intro;
    public static int indicatorRes = R.drawable.circle_grey_indicator_intro;

    public static int spareInt = 0;

    /**
     * The four state numbers run 1 to 4 in order.
     */
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateThree = 3;
    public static int stateFour = 4;

    /**
     * Both sentinels are -1, which is below any list index, so a check for a negative value
     * catches them.
     */
    public static int invalidId = -1;
    public static int invalidIndex = -1;

    public static int counter = 0;

    /**
     * Both flags start false, while isEnabled below starts true.
     */
    public static boolean isInitialized = false;
    public static boolean isRunning = false;

    public static boolean isEnabled = true;

    public static String defaultTitle = "ویترین";

    /**
     * Returns a new array on each call, so a caller that changes it does not affect other callers;
     * the four drawables come in the order intro1 to intro4.
     */
    public static int[] getIntroImages() {

        int[] images = new int[]{
                R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4
        };

        return images;
    }

    /**
     * Builds a new list on each call with four intro captions in a fixed order, so callers may
     * change it freely.
     */
    public static ArrayList<String> getIntroTexts() {
        ArrayList<String> items = new ArrayList<>();

        items.add("به راحتی به دوستات پیام بده و روزانه از محتواهای کانال ها استفاده کن");
        items.add("در نگارو پست بذار و افراد مورد علاقه ات رو دنبال کن");
        items.add("به آسانی به دنیایی از فیلم و محتوای آموزشی دسترسی داشته باش");
        items.add("میتونی از سرویس های پرداخت استفاده کنی و حتی فروشگاه خودتو بسازی");

        return items;
    }

    /**
     * Two of the four tips contain a newline, so they show on two lines when set on a multi-line
     * text view.
     */
    public static ArrayList<String> getTipTexts() {
        ArrayList<String> items = new ArrayList<>();

        items.add("هر روز تازه تر شوید");
        items.add("نگارو، یه ارتباط نو");
        items.add("پنجره ای نو\nبه دنیایی از محتوا");
        items.add("دریافت و پرداخت\n راحت تر از همیشه");

        return items;
    }

    /**
     * Starts false, and nothing in this class changes it.
     */
    public static boolean isTablet = false;

    public static boolean showTips = true;

    /** The main toolbar shows no logo in its centre. */
    public static boolean hideCenterLogo = false;

    /**
     * Resource ids for the login and notification icons; reassigning them changes the icons for
     * views created afterwards.
     */
    public static int loginIconRes = R.drawable.ic_login_cytatra_new;
    public static int notifIconRes = R.drawable.ic_notif;

}
