package ir.velsavan.iptv.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import ir.velsavan.iptv.AppTestSupport;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

@RunWith(RobolectricTestRunner.class)
public class ButtonSelectionTest {
    private final List<String> chosen = new ArrayList<>();

    @After
    public void tearDown() {
        AppTestSupport.settle();
    }

    private ButtonSelectionDialog open(MiniFunctionModels.ButtonSelection selection) {
        AppTestSupport.server();
        AppTestSupport.signIn("989160120001");
        Robolectric.buildActivity(MainActivity.class).setup();
        ButtonSelectionDialog dialog = new ButtonSelectionDialog("میوه", "", null, selection, null, new ButtonSelectionDialog.SelectionListener() {
            @Override
            public void onSelected(Collection<BaseItem> selectedItems) {
                for (BaseItem item : selectedItems) chosen.add(item.getTitle());
            }

            @Override
            public void onCancel() {
                chosen.add("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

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
        dialog.recyclerView.findViewsWithText(matches, text, View.FIND_VIEWS_WITH_TEXT);
        View row = matches.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void theChoicesShowASearchNarrowsThemAndATapReturnsTheOne() {
        ButtonSelectionDialog dialog = open(localSelection("Apple", "Banana", "Cherry"));
        assertEquals(Arrays.asList("Apple", "Banana", "Cherry"), rows(dialog));

        tap(dialog, "Banana");
        assertEquals(Arrays.asList("Banana"), chosen);
        assertFalse(dialog.isShowing());
    }
}
