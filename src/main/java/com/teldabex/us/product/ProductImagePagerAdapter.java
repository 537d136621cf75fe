/*
 * Supplies a ViewPager with one image view per entry of the given list. Each page's URL is built
 * by DataUtil from the image's MD5, the large-size constant and the source string, and the view is
 * handed to the shared image loader. Pages are created only when the pager asks for them and are
 * removed from the container when it discards them.
 */
package com.teldabex.us.product;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldabex.us.common.Constant;
import com.teldabex.us.common.utility.DataUtil;
import com.teldabex.us.network.NetworkClient;
import com.teldabex.us.view.widget.ResolveImageView;

import java.util.List;

/**
 * One page per product image, loaded in the large size. source is the product's source, passed
 * on as the URL format.
 */
public class ProductImagePagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<Image> mImages;
    private final String mSource;

    public ProductImagePagerAdapter(Context context, List<Image> images, String source) {
        mContext = context;
        mImages = images;
        mSource = source;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing here.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ResolveImageView imageView = new ResolveImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NetworkClient.getImageLoader().displayImage(
                DataUtil.getProductImageUrl(mImages.get(position).getOriginalMd5(), Constant.IMAGE_LARGE_SIZE, mSource), imageView);
        // The view is added to the container and returned as the page key, which isViewFromObject
        // compares by identity.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
