/*
 * Plays one YouTube video and lists the products linked to it below the player. onCreate reads the
 * video id, title, channel title and either a full Product list or a MinimumProduct list from the
 * "fragment_data" bundle. It then starts player initialization with the key from resources and
 * picks one of two inner adapters, depending on which list is present. The player arrives later
 * through onInitializationSuccess and is kept in a field that orientation changes, back presses
 * and onDestroy use. Fullscreen and screen orientation drive each other: a landscape configuration
 * turns fullscreen on, and entering fullscreen requests sensor landscape.
 */
package com.teldabex.us.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.YoutubeActivity;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.list.ScrollableLinearLayoutManager;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.product.MinimumProduct;
import com.teldabex.us.product.Product;
import com.teldabex.us.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Class
 * 동영상 선택시 보여지는 Activity Class
 */
public class VideoModuleActivity extends YoutubeActivity implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener {
  /**
   * The sensor variants let the device flip between the two portrait directions, or the two
   * landscape directions, while the orientation stays locked to one axis.
   */
  @SuppressLint("InlinedApi")
  private static final int PORTRAIT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
  @SuppressLint("InlinedApi")
  private static final int LANDSCAPE_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
  /**
   * mAutoRotation mirrors the system auto-rotate setting, read once in onCreate. isFullScreen
   * holds the fullscreen state the player last reported, so a back press can leave fullscreen
   * before finishing.
   */
  private boolean mAutoRotation = false, isFullScreen = false;
  private String videoId, title, imgUrl, channelTitle;
  /**
   * setListView attaches an adapter only when one of these two lists is null and the other is not.
   */
  private ArrayList<Product> products;
  private ArrayList<MinimumProduct> minimumProducts;
  private YouTubePlayerView youTubePlayerView;
  private ScrollableLinearLayoutManager mLayoutManager;
  private RecyclerView mRecyclerView;
  private RecyclerView.Adapter mAdapter;
  private ImageLoader mImageLoader;
  private RelativeLayout mBlockView;
  private YouTubePlayer player;
  private View mDecorView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_module);

    // The setting defaults to 0 when absent, so the flag is true only when auto-rotate is
    // explicitly on. It later decides whether the player forces fullscreen whenever the device is
    // in landscape.
    mAutoRotation = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    mDecorView = getWindow().getDecorView();

    // Order matters. initData must fill the fields before setTitleView and setListView read them.
    // initView must assign youTubePlayerView and mRecyclerView before initYoutubeVideo and
    // setListView use them.
    init();
    initData();
    initToolbar();
    initView();
    initYoutubeVideo();
    setTitleView();
    setListView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    TrackerUtil.sendView("video_module");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // player stays null until initialization succeeds, so an activity destroyed before then skips
    // release.
    if (player != null) {
      player.release();
    }
  }

  private void init() {
    mImageLoader = NetworkClient.getImageLoader();
  }

  private void initData() {
    // The bundle is used without a null check, so the launching intent must carry "fragment_data".
    // A missing string key yields null, which setTitleView treats as empty.
    Bundle args = getIntent().getBundleExtra("fragment_data");
    videoId = args.getString("videoId");
    title = args.getString("title");
    imgUrl = args.getString("imgUrl");
    channelTitle = args.getString("channelTitle");
    products = args.getParcelableArrayList("productList");
    minimumProducts = args.getParcelableArrayList("minimumProductList");
  }

  private void initToolbar() {
  }

  private void initView() {
    youTubePlayerView = (YouTubePlayerView) findViewById(R.id.player);
    mRecyclerView = (RecyclerView) findViewById(R.id.video_recycler_view);
    mLayoutManager = new ScrollableLinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLayoutManager);
  }

  private void initYoutubeVideo() {
    // Initialization is asynchronous: the result comes back through onInitializationSuccess or
    // onInitializationFailure on this activity. The Retry action in the failure snackbar calls
    // this method again.
    youTubePlayerView.initialize(getResources().getString(R.string.youtube_id), this);
  }

  private void setTitleView() {
    // A null or empty title hides the whole title block, channel line included. When a title is
    // present, the channel line is filled and shown only if channelTitle is non-empty; otherwise
    // it keeps its layout default.
    if (TextUtils.isEmpty(title)) {
      findViewById(R.id.video_title_layout).setVisibility(View.GONE);
    } else {
      findViewById(R.id.video_title_layout).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.video_title_tv_bottom)).setText(title);
      if (!TextUtils.isEmpty(channelTitle)) {
        ((TextView) findViewById(R.id.video_from_tv)).setText(channelTitle);
        findViewById(R.id.video_from_tv).setVisibility(View.VISIBLE);
      }
    }
  }

  private void setListView() {
    // Which list arrived decides the case: only minimumProducts gives the minimum adapter, and
    // only products gives the full one. If both are null or both are set, nothing is attached. On
    // a repeat call the existing adapter is only refreshed and is never swapped for the other
    // kind.
    if (products == null && minimumProducts != null) { // use min prod
      BoxLog.e("minimum products");
      if (mAdapter == null) {
        mAdapter = new VideoModuleMinimumProductAdapter();
      } else {
        mAdapter.notifyDataSetChanged();
      }
      mRecyclerView.setAdapter(mAdapter);
    } else if (products != null && minimumProducts == null) { // use prod
      BoxLog.e("products");
      if (mAdapter == null) {
        mAdapter = new VideoModuleProductAdapter();
      } else {
        mAdapter.notifyDataSetChanged();
      }
      mRecyclerView.setAdapter(mAdapter);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rotating to landscape enters player fullscreen and rotating to portrait leaves it. The null
    // checks cover rotations that happen before the player is ready, and any other orientation
    // value leaves fullscreen unchanged.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && player != null) {
      player.setFullscreen(true);
    }
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && player != null) {
      player.setFullscreen(false);
    }
  }

  @Override
  public void onFullscreen(boolean isFullscreen) {
    // Records the state for onBackPressed and locks orientation to match. Leaving fullscreen with
    // the player's own button therefore also turns the screen back to portrait.
    isFullScreen = isFullscreen;
    if (isFullscreen) {
      setRequestedOrientation(LANDSCAPE_ORIENTATION);
    } else {
      setRequestedOrientation(PORTRAIT_ORIENTATION);
    }
  }

  private void hideSystemUI() {
    // Set the IMMERSIVE flag.
    // Set the content to appear under the system bars so that the content
    // doesn't resize when the system bars hide and show.
    mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        | View.SYSTEM_UI_FLAG_IMMERSIVE);
  }

  private void showSystemUI() {
    mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
    // Storing the player lets onConfigurationChanged, onBackPressed and onDestroy reach it.
    player = youTubePlayer;
    player.setShowFullscreenButton(true);
    player.setPlaybackEventListener(this);
    player.setPlayerStateChangeListener(this);
    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    player.setOnFullscreenListener(this);
    // In both branches the player manages orientation and system UI while in fullscreen. With
    // system auto-rotate on, it is also told to go fullscreen whenever the device is in landscape.
    if (mAutoRotation) {
      player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
    } else {
      player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
    }
    BoxLog.e("wasRestored : " + wasRestored);
    // wasRestored is true when the player comes back with its earlier state, and loading again
    // would restart the video. A fresh player loads videoId, which also starts playback.
    if (!wasRestored) {
      player.loadVideo(videoId);
    }
  }

  @Override
  public void onBackPressed() {
    // isFullScreen only becomes true through the player's callback, so player is set on this path.
    // The first back press leaves fullscreen and stays on this screen. Only a later press
    // finishes, using the slide-down animation for both enter and exit.
    if (isFullScreen) {
      player.setFullscreen(false);
    } else {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_finish_down_enter, R.anim.slide_finish_down_enter);
    }
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    // The snackbar stays up until it is dismissed or acted on. Retry reruns initialize with the
    // same key and this activity as listener.
    Snackbar snackbar = Snackbar.make(findViewById(R.id.video_module_coordinatorLayout), getResources().getString(R.string.video_module_init_failure), Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("Retry", new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        initYoutubeVideo();
      }
    });
    snackbar.show();
  }

  /**
   * These playback and state callbacks are required by the implemented interfaces and do nothing.
   * Only video start and end are reported to analytics.
   */
  @Override
  public void onPlaying() {
  }

  @Override
  public void onPaused() {
  }

  @Override
  public void onStopped() {
  }

  @Override
  public void onBuffering(boolean b) {
  }

  @Override
  public void onSeekTo(int i) {
  }

  @Override
  public void onLoading() {
  }

  @Override
  public void onLoaded(String s) {
  }

  @Override
  public void onAdStarted() {
  }

  @Override
  public void onVideoStarted() {
    TrackerUtil.sendEvent("video_started");
  }

  @Override
  public void onVideoEnded() {
    TrackerUtil.sendEvent("video_ended");
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason errorReason) {
  }

  /**
   * Lays the list out as a header row, one row per MinimumProduct, then a footer row. When the
   * list is empty, the header slot shows a no-products message instead.
   */
  private class VideoModuleMinimumProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VideoModuleMinimumProductAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder = null;
      // The header and empty-data rows get their text once here because it never depends on
      // position. A viewType outside 0 to 3 would return null, but getItemViewType only produces
      // those four.
      switch (viewType) {
        case 0: // header
          View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_text, parent, false);
          ((TextView) headerView.findViewById(R.id.category_type)).setText(getResources().getString(R.string.product_mentioned));
          ViewHolder.StaticViewHolder headerViewHolder = new ViewHolder.StaticViewHolder(headerView);
          viewHolder = headerViewHolder;
          break;
        case 1: // data
          View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_video_product_list, parent, false);
          ViewHolder.VideoModuleProductViewHolder dataHolder = new ViewHolder.VideoModuleProductViewHolder(v);
          viewHolder = dataHolder;
          break;
        case 2: // footer
          View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
          ViewHolder.NoneHeightViewHolder noneHeightViewHolder = new ViewHolder.NoneHeightViewHolder(footerView);
          viewHolder = noneHeightViewHolder;
          break;
        case 3: // empty data
          View emptyData = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_text_header, parent, false);
          ((TextView) emptyData.findViewById(R.id.category_type)).setText(getResources().getString(R.string.video_no_product_mentioned));
          viewHolder = new ViewHolder.StaticViewHolder(emptyData);
          break;
      }
      return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
      int viewType;
      if (isPositionHeader(position)) {
        // Header is checked before footer, so with a null list (count 1) position 0 is the empty
        // message rather than a footer. Example: 3 products give a count of 5, with 0 as the
        // header, 1 to 3 as rows and 4 as the footer. An empty list gives type 3 at 0 and type 2
        // at 1.
        viewType = minimumProducts != null && minimumProducts.size() != 0 ? 0 : 3;
      } else if (isPositionFooter(position)) {
        viewType = 2;
      } else {
        viewType = 1;
      }

      return viewType;
    }

    public boolean isPositionHeader(int position) {
      return position == 0;
    }

    public boolean isPositionFooter(int position) {
      // Derived from getItemCount, so the footer is always the last position.
      return position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Only product rows bind data; header, footer and empty rows keep what onCreateViewHolder
      // set.
      switch (getItemViewType(position)) {
        case 1:
          // Rows are shifted by one for the header, so position 1 maps to index 0.
          MinimumProduct product = minimumProducts.get(position - 1);
          ViewHolder.VideoModuleProductViewHolder viewHolder = (ViewHolder.VideoModuleProductViewHolder) holder;
          // Holders are reused, so every text view and the rating block is explicitly shown or
          // hidden for each product. An empty image URL sets the placeholder background; otherwise
          // the small-size URL is built from the image name and source.
          if (TextUtils.isEmpty(product.getImgURL())) {
            viewHolder.image_iv.setBackgroundResource(R.drawable.review_img_placeholder);
          } else {
            mImageLoader.displayImage(DataUtil.getProductImageUrl(product.getImgURL(), "sml/", product.getSource()), viewHolder.image_iv);
          }
          if (TextUtils.isEmpty(product.getName())) {
            viewHolder.title_tv.setVisibility(View.GONE);
          } else {
            viewHolder.title_tv.setText(product.getName());
            viewHolder.title_tv.setVisibility(View.VISIBLE);
          }
          if (TextUtils.isEmpty(product.getBrand())) {
            viewHolder.brand_tv.setVisibility(View.GONE);
          } else {
            viewHolder.brand_tv.setText(product.getBrand());
            viewHolder.brand_tv.setVisibility(View.VISIBLE);
          }
          // The rating and count appear only when at least one review exists; 0 reviews hide the
          // whole star block.
          if (product.getReviewCount() > 0) {
            viewHolder.star_rating.setRating(product.getRating());
            viewHolder.rating_count.setText(String.format(getResources().getString(R.string.review_review_cnt_simple), product.getReviewCount()));
            viewHolder.star_rating_layout.setVisibility(View.VISIBLE);
          } else {
            viewHolder.star_rating_layout.setVisibility(View.GONE);
          }
          // A new listener on each bind captures this row's product for navigation.
          viewHolder.product_list.setOnClickListener(new OnItemClickListener(product));
          break;
      }
    }

    @Override
    public int getItemCount() {
      // The header and footer add two rows, so 3 products make 5. A null list gives a single row,
      // which getItemViewType turns into the empty message.
      return minimumProducts == null ? 1 : minimumProducts.size() + 2;
    }

    private class OnItemClickListener implements View.OnClickListener {
      MinimumProduct product = null;

      public OnItemClickListener(MinimumProduct productDeal) {
        product = productDeal;
      }

      @Override
      public void onClick(View v) {
        // Acts only when the clicked view is the product_list row. It passes the id, plus name,
        // brand, rating and review count in a bundle.
        switch (v.getId()) {
          case R.id.product_list :
            Bundle args = new Bundle();
            args.putString("name", product.getName());
            args.putString("brand", product.getBrand());
            args.putFloat("grade", product.getRating());
            args.putInt("reviewCnt", product.getReviewCount());
            NavigationUtil.goProduct(v.getContext(), product.getId(), args);
            break;
        }
      }
    }
  }

  /**
   * Uses the same row layout and position rules as the minimum adapter, but reads full Product
   * objects, whose image, brand and review data are nested.
   */
  private class VideoModuleProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VideoModuleProductAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder = null;
      switch (viewType) {
        case 0: // header
          View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_text, parent, false);
          ((TextView) headerView.findViewById(R.id.category_type)).setText(getResources().getString(R.string.product_mentioned));
          ViewHolder.StaticViewHolder headerViewHolder = new ViewHolder.StaticViewHolder(headerView);
          viewHolder = headerViewHolder;
          break;
        case 1: // data
          View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_video_product_list, parent, false);
          ViewHolder.VideoModuleProductViewHolder dataHolder = new ViewHolder.VideoModuleProductViewHolder(v);
          viewHolder = dataHolder;
          break;
        case 2: // footer
          View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_type_height_none, parent, false);
          ViewHolder.NoneHeightViewHolder noneHeightViewHolder = new ViewHolder.NoneHeightViewHolder(footerView);
          viewHolder = noneHeightViewHolder;
          break;
        case 3: // empty data
          View emptyData = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow_type_text_header, parent, false);
          ((TextView) emptyData.findViewById(R.id.category_type)).setText(getResources().getString(R.string.video_no_product_mentioned));
          viewHolder = new ViewHolder.StaticViewHolder(emptyData);
          break;
      }
      return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
      int viewType;
      if (isPositionHeader(position)) {
        viewType = products != null && products.size() != 0 ? 0 : 3;
      } else if (isPositionFooter(position)) {
        viewType = 2;
      } else {
        viewType = 1;
      }

      return viewType;
    }

    public boolean isPositionHeader(int position) {
      return position == 0;
    }

    public boolean isPositionFooter(int position) {
      return position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      switch (getItemViewType(position)) {
        case 1:
          Product product = products.get(position - 1);
          ViewHolder.VideoModuleProductViewHolder viewHolder = (ViewHolder.VideoModuleProductViewHolder) holder;
          // The small image URL comes from the first image's original MD5. A null or empty image
          // list, or an empty MD5, falls back to the placeholder.
          if (product.getImages() != null && product.getImages().size() > 0 && !TextUtils.isEmpty(product.getImages().get(0).getOriginalMd5())) {
            mImageLoader.displayImage(DataUtil.getProductImageUrl(product.getImages().get(0).getOriginalMd5(), "sml/"), viewHolder.image_iv);
          } else {
            viewHolder.image_iv.setBackgroundResource(R.drawable.review_img_placeholder);
          }
          if (TextUtils.isEmpty(product.getName())) {
            viewHolder.title_tv.setVisibility(View.GONE);
          } else {
            viewHolder.title_tv.setText(product.getName());
            viewHolder.title_tv.setVisibility(View.VISIBLE);
          }
          // The brand text comes from DataUtil.getFullBrandName applied to the whole brand list; a
          // null or empty list hides it.
          if (product.getBrands() != null && product.getBrands().size() > 0) {
            viewHolder.brand_tv.setText(DataUtil.getFullBrandName(product.getBrands()));
            viewHolder.brand_tv.setVisibility(View.VISIBLE);
          } else {
            viewHolder.brand_tv.setVisibility(View.GONE);
          }
          // A missing review summary is treated the same as zero reviews and hides the rating
          // block.
          if (product.getReviewSummary() != null && product.getReviewSummary().getCount() > 0) {
            viewHolder.star_rating.setRating(product.getReviewSummary().getRating());
            viewHolder.rating_count.setText(String.format(getResources().getString(R.string.review_review_cnt_simple), product.getReviewSummary().getCount()));
            viewHolder.star_rating_layout.setVisibility(View.VISIBLE);
          } else {
            viewHolder.star_rating_layout.setVisibility(View.GONE);
          }
          // Only the product id is passed to navigation here, with no extra bundle, unlike the
          // minimum adapter.
          viewHolder.product_list.setOnClickListener(new OnItemClickListener(product.getId()));
          break;
      }
    }

    @Override
    public int getItemCount() {
      // Same count rule as the minimum adapter: list size plus two, or 1 when the list is null.
      return products == null ? 1 : products.size() + 2;
    }

    private class OnItemClickListener implements View.OnClickListener {
      int productId;

      public OnItemClickListener(int productId) {
        this.productId = productId;
      }

      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.product_list :
            NavigationUtil.goProduct(v.getContext(), productId);
            break;
        }
      }
    }
  }
}
