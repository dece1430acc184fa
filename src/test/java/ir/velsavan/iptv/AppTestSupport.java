package ir.velsavan.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.messenger.UserObject2;
import stub.server.StubServer;

/**
 * What the tests share: one stand-in server for the whole run, the app pointed at it, names of a
 * test's own for what it makes there, and a wait that runs the main looper until a condition holds.
 */
public class AppTestSupport {
    private static StubServer server;
    private static int made;

    /**
     * A name no test has had in this run, nor another try of this one: the name with a number of
     * its own after it. Users, pages and whatever else the stand-in keeps by name get one.
     */
    public static String fresh(String name) {
        return name + ++made;
    }

    /** A phone number (98 and ten digits) no test has had in this run, for a user of the test's own. */
    public static String phone() {
        return String.format("98999%07d", ++made);
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        AppPreferences.getInstance().setString(AppPreferences.Key.messengerUrl, server.url());
        AppPreferences.getInstance().setString(AppPreferences.Key.dcUrl, server.url() + StubServer.DC_PATH.substring(1));
        AppPreferences.getInstance().setString(AppPreferences.Key.iptvUrl, server.url() + StubServer.IPTV_PATH.substring(1));
        AppPreferences.getInstance().setString(AppPreferences.Key.rubinoUrl, server.url() + StubServer.RUBINO_PATH.substring(1));
        AppPreferences.getInstance().setString(AppPreferences.Key.payUrl, server.url() + StubServer.PAY_PATH.substring(1));
        AppPreferences.getInstance().setString(AppPreferences.Key.newsUrl, server.url() + StubServer.NEWS_PATH.substring(1));
        AppController.initApi();
        // An installed app always carries its signer's certificate; Robolectric's has none.
        Context app = ApplicationLoader.applicationContext;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        return server;
    }

    /** Signs the phone's user in, as a finished login leaves the app; returns the session. */
    public static String signIn(String phone) {
        String auth = server().messenger.openSession(phone);
        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, auth);
        AppPreferences.getInstance().setUser(ApplicationLoader.getGson().fromJson(server.messenger.sessionUser(auth), UserObject2.class));
        return auth;
    }

    /** Lays the view out on a phone-sized screen and returns the texts it shows. */
    public static java.util.List<String> shownTexts(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets what the screens still show (a snackbar's course, late answers) finish within this test. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // an answer on its way is handed on by an OkHttp thread that bears the call's address
        long end = System.currentTimeMillis() + 10000;
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
