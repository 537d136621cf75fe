/*
 * Robolectric tests drive the app through an AppDriver from its start into the browse tab, its
 * two-level category menu, the benefit lists and a campaign page, then check the category grid's
 * sorting, filtering, pull-to-refresh and empty state. The static helpers are shared building
 * blocks: browse and skincare reach a screen, open and exact walk the menu by visible text, and
 * cells, sort and filter read or change a grid that is already shown. Expected names, counts and
 * ids come from the stub server's seed, which two tests also read or edit directly through
 * AppDriver.server.seed().
 */
package com.teldabex.us;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldabex.us.campaign.CampaignFragment;
import com.teldabex.us.campaign.YoutubePlayerActivity;
import com.teldabex.us.category.BenefitCategoryFragment;
import com.teldabex.us.category.BenefitFragment;
import com.teldabex.us.category.CategoryFragment;
import com.teldabex.us.home.DepthBrowseFragment;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.teldabex.us.HomeTest.scrollTo;
import static com.teldabex.us.HomeTest.shown;
import static com.teldabex.us.VideoTest.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browse, the category grid, benefits and a campaign, from the app's start; then the grid's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    /** The app started, on the browse tab. */
    static MainActivity browse(AppDriver app) throws Exception {
        // VideoTest.start brings the app to its main screen; the tab is looked up by its label
        // only inside the bottom navigator.
        MainActivity main = VideoTest.start(app);
        app.tap(label(main.findViewById(R.id.tab_bottom_navigator), "Products"));
        // Skincare is one of the browse cards, so its text appearing marks the tab as loaded.
        app.waitForText("Skincare");
        return main;
    }

    /** From the browse tab, the grid of a category of the two-level menu: a card, then a group, then maybe a child. */
    static CategoryFragment open(AppDriver app, MainActivity main, String card, String group, String child) throws Exception {
        // The card may be below the fold, so it is scrolled into view in the browse list before
        // the tap.
        app.tap(scrollTo(app, (RecyclerView) main.findViewById(R.id.browse_recyclerview), card));
        // Each tap is followed by a wait for the fragment it should bring up, so the next lookup
        // does not run against the previous screen.
        shown(app, main, DepthBrowseFragment.class);
        app.tap(exact(app, main, group));
        // A null child is for groups that open their grid directly, as Hair does in
        // anEmptyCategoryShowsItsEmptyText.
        if (child != null) {
            app.tap(exact(app, main, child));
        }
        return shown(app, main, CategoryFragment.class);
    }

    /** Waits for a shown text that is exactly the text. */
    static TextView exact(AppDriver app, MainActivity main, String text) throws Exception {
        // The wait and the lookup search the whole window, so text in any fragment counts; the
        // assertion message names the text that never appeared.
        assertTrue("not shown: " + text, app.until(() -> label(main.getWindow().getDecorView(), text) != null));
        // The view is looked up again after the wait because the condition only yields a boolean.
        return label(main.getWindow().getDecorView(), text);
    }

    /** The Skincare grid, through the home strip's More button. */
    static CategoryFragment skincare(AppDriver app, MainActivity main) throws Exception {
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.main_recyclerview);
        // The strip is the parent of the view reading Skincare, and its More button is searched
        // for only within it, so another strip's More button is not tapped.
        View strip = (View) scrollTo(app, feed, "Skincare").getParent();
        app.tap(strip.findViewById(R.id.more_btn));
        CategoryFragment grid = shown(app, main, CategoryFragment.class);
        // The grid's adapter is checked after the fragment shows, so callers can read the list as
        // soon as this returns.
        app.until(() -> ((RecyclerView) grid.getView().findViewById(R.id.category_recyclerview)).getAdapter() != null);
        return grid;
    }

    /** The grid's product cells from top to bottom, each as its name, or with "|"-joined review count when asked. */
    static List<String> cells(AppDriver app, CategoryFragment grid, boolean counts) throws Exception {
        RecyclerView list = (RecyclerView) grid.getView().findViewById(R.id.category_recyclerview);
        app.until(() -> list.getAdapter() != null);
        List<String> cells = new ArrayList<>();
        // Position 0 is the banner header, as the grid test checks, and the last position is left
        // out too, so a grid of seven products has nine items.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            // Only bound positions have a view holder, so each one is scrolled to and the driver
            // idled before findViewHolderForAdapterPosition is called.
            list.scrollToPosition(i);
            app.idle();
            View cell = list.findViewHolderForAdapterPosition(i).itemView;
            TextView reviews = (TextView) cell.findViewById(R.id.rating_count);
            cells.add(((TextView) cell.findViewById(R.id.title)).getText()
                    + (counts ? "|" + reviews.getText().toString().replaceAll("\\D", "") : ""));
        }
        return cells;
    }

    /** Chooses an option of the sort dialog. */
    static void sort(AppDriver app, CategoryFragment grid, String option) throws Exception {
        app.tap(grid.getView().findViewById(R.id.sort_btn));
        // The option is looked up in the latest dialog, which is the sort dialog the tap just
        // opened.
        app.tap(label(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option));
    }

    /** Opens the filter dialog, ticks the given brand and price rows (null: none) and applies. */
    static Dialog filter(AppDriver app, CategoryFragment grid, String brand, String price, boolean apply) throws Exception {
        app.tap(grid.getView().findViewById(R.id.filter_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        ExpandableListView groups = (ExpandableListView) root.findViewById(R.id.filter_list);
        // Index 0 is the Brand group and index 1 the Price group, matching the header labels
        // tapped to expand them.
        String[] picks = {brand, price};
        for (int group = 0; group < 2; group++) {
            if (picks[group] != null) {
                // Tapping an expanded group's header collapses it, so the header is tapped only
                // while the group is closed.
                if (!groups.isGroupExpanded(group)) {
                    app.tap(label(root, group == 0 ? "Brand" : "Price"));
                }
                app.tap(label(root, picks[group]));
            }
        }
        // With apply false the dialog stays open and is returned so a test can inspect its rows.
        if (apply) {
            app.tap(root.findViewById(R.id.positive_btn));
        }
        return dialog;
    }

    @Test
    public void browseShowsTheCategoriesAndTheTwoLevelMenuOpensTheGrid() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = browse(app);
        for (String card : new String[]{"Discover", "Skincare", "Makeup"}) {
            app.waitForText(card);
        }
        app.screenshot(main, "browse");
        open(app, main, "Skincare", "Cleansers", "Foam Cleansers");
        app.waitForText("Green Tea Foam Cleanser");
        // The two backs leave the grid and then the depth menu, returning to the browse cards.
        app.back();
        app.back();
        app.tap(app.waitForText("Discover"));
        app.waitForText("By Benefit");
        app.tap(exact(app, main, "By Skin Type"));
        exact(app, main, "Combination");
        // Popular opens a grid, which is checked by one product it must list.
        app.tap(exact(app, main, "Popular"));
        shown(app, main, CategoryFragment.class);
        app.waitForText("Rice Water Brightening Essence");
    }

    @Test
    public void categoryGridSortsFiltersRefreshesShowsItsBannerAndOpensAProduct() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = VideoTest.start(app);
        CategoryFragment grid = skincare(app, main);
        RecyclerView list = (RecyclerView) grid.getView().findViewById(R.id.category_recyclerview);
        // Position 0 is scrolled to and bound so its header banner can be checked.
        list.scrollToPosition(0);
        app.idle();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_header_pager_single).isShown());
        // Position 1 is the first product cell, whose price text begins with a dollar sign.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.price)).getText().toString().startsWith("$"));
        assertEquals(7, cells(app, grid, false).size());

        sort(app, grid, "Review Count : high to low");
        // After this sort the top cell must be Rice Water Brightening Essence with five reviews.
        assertEquals("Rice Water Brightening Essence|5", cells(app, grid, true).get(0));
        filter(app, grid, "Hanabi", null, true);
        // Hanabi appearing marks the filter as applied; only its two products remain, each with
        // two reviews.
        app.waitForText("Hanabi");
        assertEquals(Arrays.asList("Camellia Cleansing Oil|2", "Honey Glow Serum|2"), cells(app, grid, true));
        app.screenshot(main, "category-grid");

        // Renames the second seeded product on the stub server; the grid must show the new name
        // after the pull.
        AppDriver.server.seed().getAsJsonArray("Products").get(1).getAsJsonObject().addProperty("Name", "Camellia Cleansing Oil II");
        // The list is put back at its top first, as a swipe-to-refresh layout starts a pull only
        // when its child cannot scroll up.
        list.scrollToPosition(0);
        app.idle();
        app.pull(grid.getView().findViewById(R.id.swipe_container));
        app.waitForText("Camellia Cleansing Oil II");
        app.tap(app.text("Camellia Cleansing Oil II"));
        // The renamed product's page opens with product id 1002 in its fragment_data bundle.
        assertEquals(1002, app.waitFor(ProductDetailActivity.class).getIntent().getBundleExtra("fragment_data").getInt("productId"));
    }

    @Test
    public void benefitsListThenABenefitsProducts() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = browse(app);
        app.tap(app.waitForText("Discover"));
        app.tap(exact(app, main, "By Benefit"));
        shown(app, main, BenefitFragment.class);
        for (String benefit : new String[]{"Brightening", "Anti-aging", "Soothing"}) {
            app.waitForText(benefit);
        }
        // Hydrating is tapped only after three other benefit names are seen, so the list is known
        // to be loaded.
        app.tap(app.waitForText("Hydrating"));
        BenefitCategoryFragment products = shown(app, main, BenefitCategoryFragment.class);
        app.waitForText("Shea Body Lotion");
        RecyclerView list = (RecyclerView) products.getView().findViewById(R.id.category_recyclerview);
        List<String> names = new ArrayList<>();
        // As in cells, positions 1 to count - 2 are the products, each scrolled to so it is bound.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            list.scrollToPosition(i);
            app.idle();
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Camellia Cleansing Oil", "Rice Water Brightening Essence", "Snail Repair Cream", "Shea Body Lotion"), names);
    }

    @Test
    public void campaignFromTheLogoShowsItsBlocksAndTheirTapsOpenVideoProductAndCategory() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = VideoTest.start(app);
        app.waitForText("Best Sellers");
        // The campaign page opens from the logo view on the main screen.
        app.tap(main.findViewById(R.id.logo));
        shown(app, main, CampaignFragment.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.campaign_recyclerview);
        assertTrue(app.until(() -> list.getAdapter() != null));
        app.waitForText("Spring Glow Edit");
        app.screenshot(main, "campaign");
        // The block titled Watch the routine holds both the video thumbnail and a product item,
        // reached through the title's parent.
        View video = (View) scrollTo(app, list, "Watch the routine").getParent();
        app.tap(video.findViewById(R.id.video_thumbnail));
        YoutubePlayerActivity player = app.waitFor(YoutubePlayerActivity.class);
        // The video id is read by reflection through two fields, the player view's player and that
        // object's videoId.
        assertEquals("TLDvid00001", ReflectionHelpers.getField(ReflectionHelpers.getField(player.findViewById(R.id.player), "player"), "videoId"));
        // Each back returns to the campaign so the next view of the same block can be tapped.
        app.back();
        app.tap(video.findViewById(R.id.product_item));
        assertEquals(1003, app.waitFor(ProductDetailActivity.class).getIntent().getBundleExtra("fragment_data").getInt("productId"));
        app.back();
        // The remaining block titles are scrolled into view in turn, in their order down the list.
        for (String shownBlock : new String[]{"Cushion test", "Dewy Cushion Foundation SPF 50", "Cica Soothing Sheet Mask (5 pack)", "Night shift"}) {
            scrollTo(app, list, shownBlock);
        }
        // In this block the More button sits two levels above the title, so the grandparent is
        // searched.
        View category = (View) scrollTo(app, list, "Essences & Serums").getParent().getParent();
        app.tap(category.findViewById(R.id.more_btn));
        assertEquals(Arrays.asList("Rice Water Brightening Essence", "Honey Glow Serum"), cells(app, shown(app, main, CategoryFragment.class), false));
    }

    @Test
    public void theFourSortsOrderTheGridByRatingAndByReviewCount() throws Exception {
        AppDriver app = new AppDriver();
        CategoryFragment grid = skincare(app, VideoTest.start(app));
        RecyclerView list = (RecyclerView) grid.getView().findViewById(R.id.category_recyclerview);
        // Even indices sort ascending and odd ones descending; the first two order by star rating,
        // the last two by review count.
        String[] sorts = {"Rating : low to high", "Rating : high to row", "Review Count : low to high", "Review Count : high to low"};
        for (int s = 0; s < sorts.length; s++) {
            sort(app, grid, sorts[s]);
            List<Float> keys = new ArrayList<>();
            for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
                list.scrollToPosition(i);
                app.idle();
                View cell = list.findViewHolderForAdapterPosition(i).itemView;
                // For s below 2 the RatingBar value is read, otherwise the digits of the review
                // count as a float, so both kinds compare in one list.
                keys.add(s < 2 ? ((android.widget.RatingBar) cell.findViewById(R.id.star_rating)).getRating()
                        : Float.parseFloat(((TextView) cell.findViewById(R.id.rating_count)).getText().toString().replaceAll("\\D", "")));
            }
            List<Float> sorted = new ArrayList<>(keys);
            Collections.sort(sorted);
            // Descending sorts reverse the ascending copy; review counts shown as 5, 2, 2 must
            // equal 2, 2, 5 reversed.
            if (s % 2 == 1) {
                Collections.reverse(sorted);
            }
            assertEquals(sorts[s], sorted, keys);
            // The label above the grid must echo the chosen option's text exactly.
            assertEquals(sorts[s], ((TextView) grid.getView().findViewById(R.id.sort_applied_text)).getText().toString());
        }
    }

    @Test
    public void theFilterKeepsABrandAPriceBandOrBothAndItsRowsStayAfterARefresh() throws Exception {
        AppDriver app = new AppDriver();
        CategoryFragment grid = skincare(app, VideoTest.start(app));
        // Ticking only the $25 - $50 row keeps four products.
        filter(app, grid, null, "$25 - $50", true);
        assertEquals(Arrays.asList("Rice Water Brightening Essence", "Snail Repair Cream", "Honey Glow Serum", "Ginseng Night Cream"),
                cells(app, grid, false));
        // Earlier ticks stay set, so adding Hanabi keeps products matching both, and the summary
        // lists the brand before the price.
        filter(app, grid, "Hanabi", null, true);
        assertEquals(Arrays.asList("Honey Glow Serum"), cells(app, grid, false));
        assertEquals("Hanabi, $25 - $50", ((TextView) grid.getView().findViewById(R.id.filter_applied_text)).getText().toString());
        // Ticking the price row again clears it, leaving the Hanabi filter alone with two
        // products.
        filter(app, grid, null, "$25 - $50", true);
        assertEquals(Arrays.asList("Camellia Cleansing Oil", "Honey Glow Serum"), cells(app, grid, false));

        // After the refresh the dialog is opened without applying, and the Price group, index 1,
        // must still offer five rows.
        app.pull(grid.getView().findViewById(R.id.swipe_container));
        app.waitForText("Honey Glow Serum");
        ExpandableListView rows = (ExpandableListView) filter(app, grid, null, null, false).findViewById(R.id.filter_list);
        assertEquals(5, rows.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void aSkinTypeListsTheProductsForThatSkinType() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = browse(app);
        List<String> expected = new ArrayList<>();
        // Expected names are the seeded products whose SkinTypes array holds the exact string
        // combination, in seed order; searching with the quotes means a longer value that only
        // contains the word does not match.
        for (JsonElement e : AppDriver.server.seed().getAsJsonArray("Products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonArray("SkinTypes").toString().contains("\"combination\"")) {
                expected.add(p.get("Name").getAsString());
            }
        }
        // The grid must list those products in the same order as the seed.
        assertEquals(expected, cells(app, open(app, main, "Discover", "By Skin Type", "Combination"), false));
    }

    @Test
    public void anEmptyCategoryShowsItsEmptyText() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = browse(app);
        // Hair has no child level, so null is passed for the child.
        CategoryFragment grid = open(app, main, "Hair & Body", "Hair", null);
        assertNotNull(app.waitForText(main.getString(R.string.category_empty_list)));
        // With no products the filter layout is gone from the grid.
        assertEquals(View.GONE, grid.getView().findViewById(R.id.layout_filter).getVisibility());
    }
}
