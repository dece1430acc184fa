/*
 * Opens ButtonSelectionDialog over a running MainActivity and checks local search, server search
 * and multi selection. The helper open builds the dialog with a listener that appends each chosen
 * title, or "cancel", to the chosen list, which the tests assert on. rows reads the texts shown in
 * the dialog's RecyclerView, tap clicks the row holding a text, and searchBox reaches the search
 * EditText through fixed child positions.
 */
package ir.velsavan.iptv.selection;

import static ir.velsavan.iptv.AppTestSupport.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

@RunWith(RobolectricTestRunner.class)
public class ButtonSelectionTest {
    /**
     * JUnit builds a new instance for every test, so this list starts empty in each one.
     */
    private final List<String> chosen = new ArrayList<>();

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    private ButtonSelectionDialog open(MiniFunctionModels.ButtonSelection selection) {
        // Local selections need no bot, so the bot guid is left empty.
        return open(selection, "");
    }

    private ButtonSelectionDialog open(MiniFunctionModels.ButtonSelection selection, String botGuid) {
        AppTestSupport.server();
        AppTestSupport.signIn(phone());
        // setup creates, starts and resumes the activity before the dialog is built and shown on
        // it.
        Robolectric.buildActivity(MainActivity.class).setup();
        ButtonSelectionDialog dialog = new ButtonSelectionDialog("میوه", botGuid, null, selection, null, new ButtonSelectionDialog.SelectionListener() {
            @Override
            public void onSelected(Collection<BaseItem> selectedItems) {
                // Titles are added in the order the collection yields them, which is why the
                // multi-choice test sorts before comparing.
                for (BaseItem item : selectedItems) chosen.add(item.getTitle());
            }

            @Override
            public void onCancel() {
                // Recording "cancel" lets a test tell a cancel apart from an empty selection.
                chosen.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * With both get_type and search_type set to Local, the choices and their filtering come from
     * these items alone, with no server request.
     */
    private static MiniFunctionModels.ButtonSelection localSelection(String... texts) {
        MiniFunctionModels.ButtonSelection selection = new MiniFunctionModels.ButtonSelection();
        selection.get_type = BotButtonObject.BotButtonSelection.GetType.Local;
        selection.search_type = BotButtonObject.BotButtonSelection.SearchType.Local;
        selection.items = new ArrayList<>();
        for (String text : texts) {
            BotButtonObject.BotButtonSimpleObject item = new BotButtonObject.BotButtonSimpleObject();
            item.text = text;
            selection.items.add(item);
        }
        return selection;
    }

    /** The texts of the rows the list shows. */
    private static List<String> rows(ButtonSelectionDialog dialog) {
        return AppTestSupport.shownTexts(dialog.recyclerView);
    }

    private static void tap(ButtonSelectionDialog dialog, String text) {
        rows(dialog);
        ArrayList<View> matches = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case, so
        // "Apple" would also match a row titled "Pineapple"; the first match wins.
        dialog.recyclerView.findViewsWithText(matches, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no row shows the text.
        View row = matches.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    private static EditText searchBox(ButtonSelectionDialog dialog) {
        // Relies on the search box being the first child of the container's first child; a layout
        // change here breaks with a ClassCastException or a NullPointerException.
        return (EditText) ((ViewGroup) dialog.container.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theChoicesShowASearchNarrowsThemAndATapReturnsTheOne() {
        ButtonSelectionDialog dialog = open(localSelection("Apple", "Banana", "Cherry"));
        assertEquals(Arrays.asList("Apple", "Banana", "Cherry"), rows(dialog));

        // "AN" keeps only Banana, whose "an" matches despite the case, while Apple and Cherry have
        // no "an".
        searchBox(dialog).setText("AN");
        AppTestSupport.waitFor(() -> rows(dialog).equals(Arrays.asList("Banana")));
        tap(dialog, "Banana");
        assertEquals(Arrays.asList("Banana"), chosen);
        // A single tap both returns the choice and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aServerSearchShowsTheBotsMatchingChoices() {
        MiniFunctionModels.ButtonSelection selection = new MiniFunctionModels.ButtonSelection();
        selection.get_type = BotButtonObject.BotButtonSelection.GetType.Api;
        selection.search_type = BotButtonObject.BotButtonSelection.SearchType.Api;
        // The server search is addressed by this selection id together with the bot guid passed to
        // open.
        selection.selection_id = "fruits";
        ButtonSelectionDialog dialog = open(selection, "b0fruitbot");

        searchBox(dialog).setText("ap");
        // Here the search is sent through the keyboard's search action, while the local test
        // relies on typing alone.
        searchBox(dialog).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppTestSupport.waitFor(() -> rows(dialog).equals(Arrays.asList("Apple", "Apricot")));
        tap(dialog, "Apricot");
        assertEquals(Arrays.asList("Apricot"), chosen);
    }

    @Test
    public void aMultiChoiceListReturnsTheChoicesTappedOnConfirm() {
        MiniFunctionModels.ButtonSelection selection = localSelection("Apple", "Banana", "Cherry");
        // With multi selection, taps only mark rows, so chosen stays empty until confirm.
        selection.is_multi_selection = true;
        ButtonSelectionDialog dialog = open(selection);

        tap(dialog, "Apple");
        tap(dialog, "Cherry");
        assertTrue(chosen.isEmpty());
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm label carries the count of marked rows, in Persian digits, so it is found
        // only after exactly two taps.
        dialog.titleBar.rootLayout.findViewsWithText(confirm, "تایید (۲)", View.FIND_VIEWS_WITH_TEXT);
        ((View) confirm.get(0).getParent()).performClick();
        Collections.sort(chosen);
        assertEquals(Arrays.asList("Apple", "Cherry"), chosen);
        assertFalse(dialog.isShowing());
    }
}
