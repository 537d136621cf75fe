/*
 * Static helpers that build an Intent for each screen of the app and start it from the given
 * Context. Most screens are fragments hosted by MainActivity or ContainerActivity. The helper
 * writes the fragment's class name under FRAGMENT_NAME, and usually a title under FRAGMENT_TITLE,
 * into a Bundle, then attaches that Bundle as the FRAGMENT_DATA extra. Every intent aimed at
 * MainActivity sets CLEAR_TOP with SINGLE_TOP, so an existing instance is brought forward and
 * handed the new intent. Helpers that need a result or a transition cast the Context to Activity.
 * Many write into the caller's Bundle, overwriting keys of the same name.
 */
package com.teldabex.us.common.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.teldabex.us.R;
import com.teldabex.us.auth.LoginSignupActivity;
import com.teldabex.us.auth.login.LoginFragment;
import com.teldabex.us.auth.password.FindPasswordFragment;
import com.teldabex.us.auth.signup.SignupFragment;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.campaign.CampaignFragment;
import com.teldabex.us.campaign.YoutubePlayerActivity;
import com.teldabex.us.category.BenefitCategoryFragment;
import com.teldabex.us.category.BenefitFragment;
import com.teldabex.us.category.CategoryFragment;
import com.teldabex.us.checkout.CheckoutActivity;
import com.teldabex.us.checkout.CheckoutCompleteFragment;
import com.teldabex.us.checkout.PhoneNumberInputFragment;
import com.teldabex.us.checkout.payment.CardInputActivity;
import com.teldabex.us.checkout.payment.SelectPaymentActivity;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.common.ContentActivity;
import com.teldabex.us.common.WebFragment;
import com.teldabex.us.home.DepthBrowseFragment;
import com.teldabex.us.home.HomeFragment;
import com.teldabex.us.home.MainActivity;
import com.teldabex.us.intro.IntroductionActivity;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.mypage.MypageFragment;
import com.teldabex.us.mypage.account.EditAccountFragment;
import com.teldabex.us.mypage.address.AddressInputActivity;
import com.teldabex.us.mypage.address.AddressListFragment;
import com.teldabex.us.mypage.order.OrderHistoryFragment;
import com.teldabex.us.product.ProductDetailActivity;
import com.teldabex.us.review.ReviewActivity;
import com.teldabex.us.review.ReviewWriteFragment;
import com.teldabex.us.search.SearchActivity;
import com.teldabex.us.search.SearchFragment;
import com.teldabex.us.setting.SettingFragment;
import com.teldabex.us.video.VideoModuleActivity;
import com.teldabex.us.wishlist.WishListActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationUtil {

    /**
     * FRAGMENT_DATA names the Bundle extra, while FRAGMENT_TITLE and FRAGMENT_NAME are keys inside
     * that Bundle; some methods also put FRAGMENT_NAME directly on the intent, and goSearch puts
     * it only there.
     */
    public static final String FRAGMENT_TITLE = "fragment_title";
    public static final String FRAGMENT_DATA = "fragment_data";
    public static final String FRAGMENT_NAME = "fragment_name";
    /**
     * flag that indicates whether to refresh all of the previous activities in stack or not
     */
    public static final String FRAGMENT_STACK_REFRESH = "fragment_stack_refresh";

    public static final String MAIN_CONTENT_TAB_KEY = "main_tab_key";
    public static final String HOME_CONTENT_TYPE_KEY = "home_content_key";

    /**
     * Preference key read by showUp; when nothing has been stored under it, the default of true
     * selects the introduction screen.
     */
    public static final String INTRODUCTION_PAGE = "introduction_page";

    /**
     * Chooses the first screen. With no stored value getBoolean returns the default true and the
     * introduction opens; once false is stored under INTRODUCTION_PAGE, the same call goes to
     * showMain with the same data.
     */
    public static void showUp(Context context, Bundle data) {
        boolean isIntroductionPage =
                PreferencesUtility.getBoolean(context, INTRODUCTION_PAGE, true);
        if (isIntroductionPage) {
            showIntroduction(context, data);
        } else {
            showMain(context, data);
        }
    }

    public static void showIntroduction(Context context, Bundle data) {
        Intent i = new Intent(context, IntroductionActivity.class);
        i.putExtra(FRAGMENT_DATA, data);
        // If an IntroductionActivity is already in the task, the activities above it are finished
        // and it receives this intent instead of a new instance being created.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Variant without a payload that also suppresses the transition animation, which the overload
     * above does not.
     */
    public static void showIntroduction(Context context) {
        Intent i = new Intent(context, IntroductionActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(i);
    }

    public static void showMain(Context context, Bundle data) {
        // Delegates with no stack refresh requested.
        showMain(context, data, false);
    }

    /**
     * Always targets HomeFragment. isRefreshRequired travels as a top-level boolean extra next to
     * the data rather than inside it.
     */
    public static void showMain(Context context, Bundle data, boolean isRefreshRequired) {
        BoxLog.e("don't show this two times in the beginning...");

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(FRAGMENT_DATA, data);
        i.putExtra(FRAGMENT_NAME, HomeFragment.class.getName());
        i.putExtra(FRAGMENT_STACK_REFRESH, isRefreshRequired);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(i);
    }

    /**
     * Carries no extras and names no fragment; it only brings an existing MainActivity forward,
     * finishing everything above it, without animation.
     */
    public static void popBackStack(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(i);
    }

    public static void showWishList(Context context) {
        Intent intent = new Intent(context, WishListActivity.class);
        context.startActivity(intent);
    }

    public static void goSetting(Context context, Bundle data) {
        Intent i = new Intent(context, ContainerActivity.class);
        // A null bundle is replaced with a new one. A caller's bundle has its title and fragment
        // name overwritten in place.
        if (data == null) {
            data = new Bundle();
        }
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.setting));
        data.putString(FRAGMENT_NAME, SettingFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    public static void goLogin(Context context, Bundle data) {
        Intent i = new Intent(context, ContainerActivity.class);
        if (data == null) {
            data = new Bundle();
        }
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.login));
        data.putString(FRAGMENT_NAME, LoginFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    public static void goProduct(Context context, int productId) {
        // Passes a fresh Bundle, so this overload never writes into a caller's bundle.
        goProduct(context, productId, new Bundle());
    }

    public static void goProduct(Context context, int productId, Bundle data) {
        Intent i = new Intent(context, ProductDetailActivity.class);
        if (data == null) {
            data = new Bundle();
        }
        // The id goes inside the FRAGMENT_DATA bundle under the literal key productId, not as a
        // top-level extra.
        data.putInt("productId", productId);
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    /**
     * context must be an Activity, because it is cast after startActivity to apply the slide-up
     * animation; data is attached unchanged.
     */
    public static void goVideoModuleActivity(Context context, Bundle data) {
        Intent i = new Intent(context, VideoModuleActivity.class);
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * data is not null-checked here, unlike goSetting, so callers must pass a Bundle; it receives
     * the fragment name and the review-write title.
     */
    public static void goReviewWrite(Context context, Bundle data) {
        Intent i = new Intent(context, ContainerActivity.class);
        data.putString(FRAGMENT_NAME, ReviewWriteFragment.class.getName());
        data.putString(NavigationUtil.FRAGMENT_TITLE,
                context.getResources().getString(R.string.title_review_write));
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    /**
     * Builds a new bundle, and the name doubles as the screen title. For example, goCategory(ctx,
     * 12, "Shoes") sends categoryId 12, name and title Shoes, and CategoryFragment to
     * MainActivity.
     */
    public static void goCategory(Context context, int categoryId, String name) {
        BoxLog.w("categoryId : " + categoryId);
        BoxLog.w("name : " + name);
        Intent i = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        bundle.putString("name", name);
        bundle.putString(FRAGMENT_NAME, CategoryFragment.class.getName());
        bundle.putString(FRAGMENT_TITLE, name);
        i.putExtra(FRAGMENT_DATA, bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * The title is whatever the caller already stored under FRAGMENT_TITLE. The fragment name is
     * written both inside the bundle and as a top-level extra.
     */
    public static void goBenefit(Context context, Bundle data) {
        if (data == null) data = new Bundle();
        data.putString(FRAGMENT_NAME, BenefitFragment.class.getName());
        data.putString(NavigationUtil.FRAGMENT_TITLE, data.getString(FRAGMENT_TITLE));
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(FRAGMENT_NAME, BenefitFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Same shape as goBenefit, but it builds its own bundle: the id travels under benefitId and
     * the name doubles as the title.
     */
    public static void goCategoryBenefit(Context context, int id, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("benefitId", id);
        bundle.putString("name", name);
        bundle.putString(FRAGMENT_NAME, BenefitCategoryFragment.class.getName());
        bundle.putString(FRAGMENT_TITLE, name);
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(FRAGMENT_NAME, BenefitCategoryFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Unlike goBenefit, the fragment name goes only inside the bundle. The title comes from the
     * caller's bundle, so there is none when data was null.
     */
    public static void goCampagin(Context context, Bundle data) {
        Intent i = new Intent(context, MainActivity.class);
        if (data == null) data = new Bundle();
        data.putString(FRAGMENT_NAME, CampaignFragment.class.getName());
        data.putString(NavigationUtil.FRAGMENT_TITLE, data.getString(FRAGMENT_TITLE));
        i.putExtra(FRAGMENT_DATA, data);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * data is attached as given, with no null check and no keys added.
     */
    public static void goSearch(Context context, Bundle data) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra(NavigationUtil.FRAGMENT_NAME, SearchFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    /**
     * loadOnMain picks the host: either MainActivity reused through CLEAR_TOP and SINGLE_TOP, or a
     * ContainerActivity started without flags. The bundle is always new and holds the url,
     * WebFragment and a fixed title.
     */
    public static void goWeb(Context context, String url, boolean loadOnMain) {
        Intent i;
        if (loadOnMain) {
            i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            i = new Intent(context, ContainerActivity.class);
        }
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString(NavigationUtil.FRAGMENT_NAME, WebFragment.class.getName());
        b.putString(NavigationUtil.FRAGMENT_TITLE, "Teldabex");
        i.putExtra(FRAGMENT_DATA, b);
        context.startActivity(i);
    }

    public static void goMyPage(Context context, Bundle data, boolean loadOnMain) {
        // Signed-out users are sent to the login screen with the same data, and loadOnMain is then
        // ignored. Signed-in users get MypageFragment in the host chosen as in goWeb.
        if (!SessionManager.get().isLogined()) {
            goLogin(context, data);
        } else {
            Intent i;
            if (loadOnMain) {
                i = new Intent(context, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                i = new Intent(context, ContainerActivity.class);
            }
            if (data == null) data = new Bundle();
            data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_my_page));
            data.putString(FRAGMENT_NAME, MypageFragment.class.getName());
            i.putExtra(FRAGMENT_DATA, data);
            context.startActivity(i);
        }
    }

    /**
     * Builds its own bundle, so no caller data reaches the sign-up screen.
     */
    public static void goSignup(Context context) {
        Intent i = new Intent(context, ContainerActivity.class);
        Bundle data = new Bundle();
        data.putString(FRAGMENT_NAME, SignupFragment.class.getName());
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_sign_up));
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    public static void goCheckout(Context context) {
        Intent i = new Intent(context, CheckoutActivity.class);
        context.startActivity(i);
    }

    public static void goLoginSignup(Context context) {
        Intent intent = new Intent(context, LoginSignupActivity.class);
        context.startActivity(intent);
    }

    /**
     * data must be non-null and keeps whatever keys the caller set. CLEAR_TOP finishes any
     * activities above an existing MainActivity, so the completion fragment is shown in place of
     * them.
     */
    public static void finishCheckout(Context context, Bundle data) {
        Intent i = new Intent(context, MainActivity.class);
        data.putString(FRAGMENT_NAME, CheckoutCompleteFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static void goOrder(Context context, Bundle data) {
        Intent i = new Intent(context, ContainerActivity.class);
        // Null-safe in the same way as goSetting; a caller's bundle is changed in place.
        if (data == null) data = new Bundle();
        data.putString(FRAGMENT_NAME, OrderHistoryFragment.class.getName());
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_order));
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    public static void goFindPassword(Context context) {
        Intent i = new Intent(context, ContainerActivity.class);
        Bundle data = new Bundle();
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_find_password));
        data.putString(FRAGMENT_NAME, FindPasswordFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        context.startActivity(i);
    }

    /**
     * context must be an Activity and data must be non-null. The result returns to that activity's
     * onActivityResult under the caller's requestCode.
     */
    public static void goAddressList(Context context, Bundle data, int requestCode) {
        Intent i = new Intent(context, ContainerActivity.class);
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_address));
        data.putString(FRAGMENT_NAME, AddressListFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    /**
     * data is attached as given; the only constraint on the caller is the cast to Activity.
     */
    public static void goInputAddress(Context context, Bundle data, int requestCode) {
        Intent i = new Intent(context, AddressInputActivity.class);
        i.putExtra(FRAGMENT_DATA, data);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    /**
     * The request code is fixed, so a caller that handles this result must match EditAccountFragment.requestCode.
     */
    public static void goEditAccount(Context context, Bundle data) {
        Intent i = new Intent(context, ContainerActivity.class);
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_account));
        data.putString(FRAGMENT_NAME, EditAccountFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        ((Activity) context).startActivityForResult(i, EditAccountFragment.requestCode);
    }

    /**
     * Same contract as goAddressList: an Activity context, a non-null bundle and a caller-chosen
     * requestCode.
     */
    public static void goInputPhone(Context context, Bundle data, int requestCode) {
        Intent i = new Intent(context, ContainerActivity.class);
        data.putString(FRAGMENT_TITLE, context.getResources().getString(R.string.title_phone_number_input));
        data.putString(FRAGMENT_NAME, PhoneNumberInputFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, data);
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    /**
     * paymentMethod and card are top-level extras, not inside FRAGMENT_DATA. card must really be
     * an ArrayList with Parcelable elements, because any other List fails the cast before the
     * activity starts.
     */
    public static void goSelectPayment(Context context, String paymentMethod, List<Card> card, int requestCode) {
        Intent intent = new Intent(context, SelectPaymentActivity.class);
        intent.putExtra("paymentMethod", paymentMethod);
        intent.putParcelableArrayListExtra("card", (ArrayList<? extends Parcelable>) card);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The result comes back under the fixed request code SelectPaymentActivity.REQUEST_CODE_ADD_CARD.
     */
    public static void goCardSave(Context context) {
        Intent intent = new Intent(context, CardInputActivity.class);
        ((Activity) context).startActivityForResult(intent, SelectPaymentActivity.REQUEST_CODE_ADD_CARD);
    }

    /**
     * The id goes under videoId as a top-level extra.
     */
    public static void playVideo(Context context, String youtubeId) {
        Intent intent = new Intent(context, YoutubePlayerActivity.class);
        intent.putExtra("videoId", youtubeId);
        context.startActivity(intent);
    }

    /**
     * The filter rides as EXTRA_FILTER_TAG beside the data bundle. Because of CLEAR_TOP with
     * SINGLE_TOP, an existing ReviewActivity in the task is reused and handed the new filter.
     */
    public static void goReview(Context context, Bundle data, String filter) {
        Intent i = new Intent(context, ReviewActivity.class);
        i.putExtra(NavigationUtil.FRAGMENT_DATA, data);
        i.putExtra("EXTRA_FILTER_TAG", filter);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    public static void goDeeperCategory(Context context, int id, String name) {
        // Delegates with expand set to false.
        goDeeperCategory(context, id, name, false);
    }

    public static void goDeeperCategory(Context context, int id, String name, boolean expand) {
        // context must be a BaseActivity or the cast throws. If it is not also a ContentActivity,
        // the method returns silently and nothing opens.
        BaseActivity baseActivity = (BaseActivity) context;
        if (!(baseActivity instanceof ContentActivity)) {
            return;
        }
        // The category id, name, expand flag and title are packed for DepthBrowseFragment in
        // MainActivity, and the start goes through the cast activity.
        Intent i = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", id);
        bundle.putString("name", name);
        bundle.putBoolean("expand", expand);
        bundle.putString(FRAGMENT_TITLE, name);
        bundle.putString(FRAGMENT_NAME, DepthBrowseFragment.class.getName());
        i.putExtra(FRAGMENT_DATA, bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        baseActivity.startActivity(i);
    }
}
