/*
 * Opens each input dialog directly, the way a caller would, mostly on a bare Activity.
 * EditTextDialog and NumberPickerDialog report into the handed list, either through the listener
 * or through handed::add, so one list records every value and its order. ForecastDialog is checked
 * for its shown texts and picker values. ListInputDialog runs on a signed-in MainActivity, because
 * its tapped row opens a fragment there. JUnit builds a new instance for each test, so the
 * activity and handed are fresh every time.
 */
package ir.velsavan.iptv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.rubino.RubinoPostGridFragment;
import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.model.JJTeamObject;
import ir.velsavan.iptv.model.ListInput;

/** The input dialogs that nothing of the first commit opens: each is opened as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class InputDialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> handed = new ArrayList<>();
    /**
     * Confirmed values are stored unchanged, and a cancel is stored as the word cancel, so one
     * list shows both the order and the kind of each event.
     */
    private final EditTextDialog.OnInputListener listener = new EditTextDialog.OnInputListener() {
        @Override
        public void onConfirm(String value) {
            handed.add(value);
        }

        @Override
        public void onCancel() {
            handed.add("cancel");
        }
    };

    @Test
    public void textIsConfirmedOnlyWhenNotBlankAndCancelIsReported() {
        EditTextDialog dialog = new EditTextDialog(activity, true, false, null, null, "نام", listener);
        dialog.show();
        EditText editText = dialog.findViewById(R.id.editText);
        // Text made only of spaces keeps the positive button disabled.
        editText.setText("   ");
        assertFalse(dialog.findViewById(R.id.positive_button).isEnabled());
        // The value is handed back untrimmed, with its leading and trailing spaces.
        editText.setText(" علی ");
        dialog.findViewById(R.id.positive_button).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog with other flags and an initial value of 12; pressing negative reports a
        // cancel.
        EditTextDialog second = new EditTextDialog(activity, false, true, "12", null, "سن", listener);
        second.show();
        second.findViewById(R.id.negative_button).performClick();
        assertEquals(List.of(" علی ", "cancel"), handed);
    }

    @Test
    public void pickerHandsBackTheChosenStringOrTheClampedNumber() {
        // A string picker with its third option preselected hands back that same string.
        NumberPickerDialog list = new NumberPickerDialog(activity, new String[]{"کم", "متوسط", "زیاد"}, "زیاد", "میزان", handed::add);
        list.show();
        list.findViewById(R.id.positive_button).performClick();
        // A numeric picker from 1 to 10 with an initial value of 15 clamps the value to 10 and
        // hands it back as the string 10.
        NumberPickerDialog numbers = new NumberPickerDialog(activity, 1, 10, 15, "تعداد", handed::add);
        numbers.show();
        numbers.findViewById(R.id.positive_button).performClick();
        assertEquals(List.of("زیاد", "10"), handed);
    }

    @Test
    public void forecastShowsBothTeamsWithTheirScoresInPersianDigits() {
        JJTeamObject right = new JJTeamObject();
        right.name = "استقلال";
        JJTeamObject left = new JJTeamObject();
        left.name = "پرسپولیس";
        // The scores 2 and 1 must show as Persian digits, while the pickers hold them as the ints
        // 2 and 1; the first score belongs to the right team.
        ForecastDialog dialog = new ForecastDialog(activity, 2, 1, right, left);
        List<String> shown = AppTestSupport.shownTexts(dialog.getWindow().getDecorView());
        // The shown list is passed as the message, so a failure prints everything that was
        // visible.
        assertTrue(shown.toString(), shown.containsAll(List.of("استقلال", "پرسپولیس", "۲", "۱")));
        assertEquals(2, dialog.rightPicker.getValue());
        assertEquals(1, dialog.leftPicker.getValue());
    }

    @Test
    public void aTappedRowOfTheListOpensItsHashtagAndTheDialogCloses() {
        // The dialog is built without an activity, and a row tap opens its fragment on
        // ApplicationLoader.mainActivity, so a signed-in MainActivity must exist first.
        AppTestSupport.signIn(AppTestSupport.phone());
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        InstaHashTagObject hashtag = new InstaHashTagObject();
        hashtag.content = "saffron";
        ArrayList<InstaHashTagObject> hashtags = new ArrayList<>(List.of(hashtag));
        ListInputDialog dialog = new ListInputDialog("هشتگ‌ها", new ListInput(hashtags));
        dialog.show();
        AppTestSupport.waitFor(dialog::isShowing);
        List<String> shown = AppTestSupport.shownTexts(dialog.getWindow().getDecorView());
        // The hashtag is shown with a leading hash sign.
        assertTrue(shown.toString(), shown.containsAll(List.of("هشتگ‌ها", "#saffron")));
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ApplicationLoader.mainActivity.getLastFragment() instanceof RubinoPostGridFragment);
        // This class has no @After hook, so the test settles and tears down MainActivity itself.
        AppTestSupport.settle();
        main.pause().stop().destroy();
    }
}
