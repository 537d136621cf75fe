/*
 * Opens SearchActivity from the main screen's action bar and drives its text box, autocomplete
 * list and history list against the stub server's products. search() submits through the editor
 * action and then waits on the latest dialog. find() is the entry that other tests use to reach a
 * product through search. The tests check result counts, that autocomplete waits for three
 * letters, that history lists the newest search first with single and full deletion, and that the
 * not-found layout appears.
 */
package com.teldabex.us;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search from the action bar, with autocomplete and the search history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    static SearchActivity openSearch(AppDriver app) throws Exception {
        app.waitFor(MainActivity.class).findViewById(R.id.actionbar_search_btn).performClick();
        SearchActivity s = app.waitFor(SearchActivity.class);
        // Idling lets the history list and hint be laid out before callers read rows.
        app.idle();
        return s;
    }

    static void search(AppDriver app, SearchActivity s, String query) throws Exception {
        EditText box = s.findViewById(R.id.search_text);
        box.setText(query);
        // IME_ACTION_SEARCH acts like the keyboard's search key being pressed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Expects the search to have shown a dialog, because getLatestDialog returns null
        // otherwise and this check throws. The result of until is ignored, so later waits in the
        // caller catch a slow search.
        app.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Searches from the home screen and opens the product found. */
    static ProductDetailActivity find(AppDriver app, String query, String name) throws Exception {
        search(app, openSearch(app), query);
        return ProductTest.open(app, name);
    }

    private static String row(SearchActivity s, int i) {
        // Reads the child view at index i, so only rows currently laid out can be read, counted
        // from the top visible row.
        return ((TextView) ((ListView) s.findViewById(R.id.input_history)).getChildAt(i).findViewById(R.id.search_word)).getText().toString();
    }

    @Test
    public void searchShowsTheCountAndGridAndATapOpensTheProduct() throws Exception {
        AppDriver app = ProductTest.start();
        SearchActivity s = openSearch(app);
        search(app, s, "cream");
        app.waitForText("Results: 2 products");
        app.waitForText("Snail Repair Cream");
        ProductTest.open(app, "Ginseng Night Cream");
        app.waitForText("Massage upward onto face and neck at night.");
    }

    @Test
    public void autocompleteStartsAtThreeLettersAndItsSuggestionOpensTheProduct() throws Exception {
        AppDriver app = ProductTest.start();
        SearchActivity s = openSearch(app);
        app.waitForText("Please enter a search word.");
        EditText box = s.findViewById(R.id.search_text);
        box.setText("ri");
        // Waits 1.5 seconds of wall-clock time with two letters typed, so that suggestions
        // appearing late would still be caught.
        long end = System.currentTimeMillis() + 1500;
        app.until(() -> System.currentTimeMillis() > end);
        assertFalse(s.findViewById(R.id.search_autocomplete_recyclerview).isShown());
        box.setText("ric");
        app.waitForText("Rice Water Brightening Essence");
        assertTrue(s.findViewById(R.id.search_autocomplete_recyclerview).isShown());
        // The info text is hidden while suggestions are shown.
        assertFalse(s.findViewById(R.id.input_info_tv).isShown());
        ProductTest.open(app, "Rice Water Brightening Essence");
        app.waitForText("See all 5 reviews");
    }

    @Test
    public void historyListsNewestFirstAndDeletesOneOrAll() throws Exception {
        AppDriver app = ProductTest.start();
        SearchActivity s = openSearch(app);
        search(app, s, "cream");
        search(app, s, "mask");
        // Leaving and reopening gives a new activity that loads the stored history, which lists
        // mask before cream because mask was searched last.
        app.back();
        SearchActivity again = openSearch(app);
        assertTrue(again != s);
        assertEquals("mask", row(again, 0));
        assertEquals("cream", row(again, 1));
        ListView history = again.findViewById(R.id.input_history);
        // Tapping the cream row runs that search again, giving its 2 results.
        history.performItemClick(history.getChildAt(1), 1, 1);
        app.waitForText("Results: 2 products");
        // After the delete image is tapped the history shows again, with cream first because
        // running it again made it the newest.
        again.findViewById(R.id.delete_search_img).performClick();
        app.idle();
        assertEquals("cream", row(again, 0));
        // Deleting the cream entry leaves mask at the top.
        history.getChildAt(0).findViewById(R.id.delete_history_btn).performClick();
        app.idle();
        assertEquals("mask", row(again, 0));
        // The two children are the remaining entry and the row after it, and tapping that row
        // empties the history and brings back the hint.
        assertEquals(2, history.getChildCount());
        history.performItemClick(history.getChildAt(1), 1, 1);
        app.waitForText("Please enter a search word.");
    }

    @Test
    public void searchThatFindsNothingShowsNotFound() throws Exception {
        AppDriver app = ProductTest.start();
        SearchActivity s = openSearch(app);
        // A query with no match shows the not-found text, and a later search that finds products
        // must hide that layout.
        search(app, s, "zzz");
        app.waitForText("No results for zzz");
        search(app, s, "cream");
        app.waitForText("Results: 2 products");
        assertFalse(s.findViewById(R.id.search_not_found_layout).isShown());
    }
}
