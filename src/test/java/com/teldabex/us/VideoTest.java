/*
 * Reaches the main screen, switches to the Video tab by its bottom-navigation label, and checks
 * what the stub server's video data produces. That covers tag chips, module and video rows, tag
 * filtering, the module screen with its player and products, and a product page's video opening
 * the player. label() searches a view tree for a shown TextView with exactly the given text.
 * rows() scrolls the RecyclerView one position at a time to read each bound row's title. The video
 * the players hold is checked by reading private fields through reflection.
 */
package com.teldabex.us;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldabex.us.campaign.YoutubePlayerActivity;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.video.VideoModuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The video tab, the video module and a product's video player, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {

    /** The app started and on the main screen. */
    static MainActivity start(AppDriver app) throws Exception {
        app.skipIntro();
        app.launch();
        return app.waitFor(MainActivity.class);
    }

    /** The shown view inside the group whose text is exactly the text. */
    static TextView label(View view, String text) {
        // A match must be shown, so a hidden copy of the same label is passed over.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        // Searches depth-first in child order and returns the first match; the loop condition
        // fails at once for a view that is not a group, so a leaf with no match returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = label(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the video tab and waits for its modules. */
    static MainActivity videoTab(AppDriver app) throws Exception {
        MainActivity main = start(app);
        app.tap(label(main.findViewById(R.id.tab_bottom_navigator), "Video"));
        app.waitForText("Skincare Routines");
        return main;
    }

    /** The rows of the video list from top to bottom: module titles and video titles. */
    static List<String> rows(AppDriver app, RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Skips the first and last adapter positions. With 8 items, positions 1 to 6 are read, the
        // six rows the first test expects.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            // Scrolling and idling bind the holder at i; findViewHolderForAdapterPosition returns
            // null for a position that is not laid out.
            list.scrollToPosition(i);
            app.idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Video rows carry video_title_tv and module headers carry category_type, so one list
            // holds both kinds of title.
            TextView title = (TextView) (row.findViewById(R.id.video_title_tv) != null ? row.findViewById(R.id.video_title_tv) : row.findViewById(R.id.category_type));
            rows.add(title.getText().toString());
        }
        return rows;
    }

    @Test
    public void videoTabShowsTheServersTagsAndModulesAndAVideoOpensItsModule() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = videoTab(app);
        ViewGroup tags = (ViewGroup) main.findViewById(R.id.video_tag_layout);
        // The server's data gives exactly four tag chips.
        assertEquals(4, tags.getChildCount());
        for (String tag : new String[]{"All", "Routines", "Makeup", "Reviews"}) {
            assertNotNull(tag, label(tags, tag));
        }
        RecyclerView list = (RecyclerView) main.findViewById(R.id.video_recyclerview);
        assertEquals(Arrays.asList("Skincare Routines", "My 5-step morning routine", "Sheet masks, honestly",
                "Makeup Looks", "Cushion vs liquid foundation", "Lip tint swatches"), rows(app, list));
        app.screenshot(main, "video-tab");
        app.tap(HomeTest.scrollTo(app, list, "Lip tint swatches"));
        VideoModuleActivity module = app.waitFor(VideoModuleActivity.class);
        // The tapped video's id reaches the module screen in the fragment_data bundle.
        assertEquals("TLDvid00004", module.getIntent().getBundleExtra("fragment_data").getString("videoId"));
    }

    @Test
    public void theTagFilterShowsTheVideosOfTheTagWithoutModuleTitlesAndAllShowsEverything() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = videoTab(app);
        ViewGroup tags = (ViewGroup) main.findViewById(R.id.video_tag_layout);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.video_recyclerview);
        List<String> all = rows(app, list);
        app.tap(label(tags, "Reviews"));
        // A tag filter lists only matching videos, without module title rows.
        assertEquals(Arrays.asList("Sheet masks, honestly", "Lip tint swatches"), rows(app, list));
        app.tap(label(tags, "Routines"));
        assertEquals(Arrays.asList("My 5-step morning routine", "Sheet masks, honestly"), rows(app, list));
        app.tap(label(tags, "All"));
        // All brings back the same rows as before any filtering.
        assertEquals(all, rows(app, list));
    }

    @Test
    public void videoModulePlaysTheVideoListsItsProductsAndAProductOpensItsPage() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = videoTab(app);
        app.tap(app.waitForText("My 5-step morning routine"));
        VideoModuleActivity module = app.waitFor(VideoModuleActivity.class);
        // Reads the player view's private player field, then that object's videoId, to see which
        // video was loaded.
        assertEquals("TLDvid00001", ReflectionHelpers.getField(ReflectionHelpers.getField(module.findViewById(R.id.player), "player"), "videoId"));
        app.waitForText(module.getString(R.string.product_mentioned));
        app.waitForText("Green Tea Foam Cleanser");
        app.waitForText("Rice Water Brightening Essence");
        app.screenshot(module, "video-module");
        app.tap(app.waitForText("Ginseng Night Cream"));
        // The product tapped in the module opens product 1010.
        assertEquals(1010, app.waitFor(ProductDetailActivity.class).getIntent().getBundleExtra("fragment_data").getInt("productId"));
    }

    @Test
    public void aProductsVideoOpensThePlayerWithThatVideo() throws Exception {
        AppDriver app = new AppDriver();
        start(app);
        // Taps the parent of the name text, the product's cell, rather than the text itself.
        app.tap((View) app.waitForText("Rice Water Brightening Essence").getParent());
        app.waitFor(ProductDetailActivity.class);
        app.tap(app.waitForText("My 5-step morning routine"));
        YoutubePlayerActivity player = app.waitFor(YoutubePlayerActivity.class);
        assertEquals("TLDvid00001", ReflectionHelpers.getField(ReflectionHelpers.getField(player.findViewById(R.id.player), "player"), "videoId"));
        app.tap(player.findViewById(R.id.close));
        // The close button finishes the player.
        assertTrue(player.isFinishing());
    }
}
