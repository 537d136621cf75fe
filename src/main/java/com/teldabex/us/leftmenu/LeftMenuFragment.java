/*
 * Builds the top level of the side menu from the configured categories. A header shows the
 * signed-in user or a sign-up prompt, and a footer opens a contact dialog. Row clicks either push
 * a LeftMenuDepthFragment into the child container, for categories with subcategories, or act on
 * the category's id and close the menu. Session-change and user-loaded notifications rebuild the
 * list or refresh only the header. The fragment also serves as tab content, and checkDepthFragemnt
 * lets a host turn a back press into closing one nested level.
 */
package com.teldabex.us.leftmenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.ExtendDialogFragment;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.data.config.CategoryItem;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.widget.FragmentTabHostView;

import java.util.List;

public class LeftMenuFragment extends ContentFragment implements LeftDepthMenuEventListener, FragmentTabHostView.TabContent {

    /**
     * Used as the log tag and as the fragment tag of stacked depth levels.
     */
    private static final String TAG = LeftMenuFragment.class.getSimpleName();

    private ListView mListView;
    private RelativeLayout mHeader;
    private RelativeLayout mFooter;
    private LeftMenuListAdapter mListAdapter;

    private TextView mEmail;
    private TextView mNameLoginText;
    private ImageView mNameLoginImage;

    private LeftMenuEventListener onReceiveListener;

    private final static String FRAGMENT_TAG = "product";
    /**
     * Public alias of the tag returned by getTagId.
     */
    public final static String FRAGMENT_TAG_ID = FRAGMENT_TAG;

    public static Fragment newInstance(Bundle bundle) {
        Fragment f = new LeftMenuFragment();

        f.setArguments(bundle);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_left_menu, container, false);

        mListView = (ListView) v.findViewById(R.id.left_menu_list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();
        // Runs after onCreateView, so mListView is set.
        setListView();
    }

    private void init() {


    }

    private void setListView() {

        // Header and footer are attached before the adapter, and each rebuild replaces them
        // instead of adding more.
        setHeader();

        setFooter();

        // The adapter holds only the config categories; header and footer sit outside it, so a
        // category's list position is its adapter index plus one.
        List<CategoryItem> itemList = getConfig().getCategories();

        mListAdapter = new LeftMenuListAdapter(getActivity(), itemList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(handlerItemClick);
    }

    private void setHeader() {
        // A rebuild after a session change arrives with a header already attached; removing it
        // first keeps exactly one header.
        if (mHeader != null) {
            mListView.removeHeaderView(mHeader);
            mHeader = null;
        }

        mHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.left_menu_header, null, false);

        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-in users go to my page and the menu closes; everyone else goes to sign-up
                // and the menu stays open.
                if (getSession().isLogined()) {
                    NavigationUtil.goMyPage(getContext(), null, true);
                    closeMenu(); // close slide
                } else {
                    NavigationUtil.goSignup(getContext());
                }
            }
        });

        mEmail = (TextView) mHeader.findViewById(R.id.email);
        mNameLoginText = (TextView) mHeader.findViewById(R.id.name_login);

        mNameLoginImage = (ImageView) mHeader.findViewById(R.id.name_login_image);

        // Fills the header before it is attached; userInfoLoaded calls this again later to refresh
        // the text in place.
        setPersonalLayout();

        mListView.addHeaderView(mHeader);
    }


    private void setPersonalLayout() {

        // Both branches set the visibility of the email and of the image, so calling this again
        // after a login change switches the header completely.
        if (getSession().isLogined()) {
            mNameLoginImage.setVisibility(View.GONE);
            mNameLoginText.setText(getSession().getUserFirstName());
            mEmail.setText(getSession().getUserEmail());
            mEmail.setVisibility(View.VISIBLE);
        } else {
            mNameLoginImage.setVisibility(View.VISIBLE);
            mNameLoginText.setText(getResources().getString(R.string.sign_up));
            mEmail.setVisibility(View.GONE);
        }
    }

    private void setFooter() {
        // Follows the same replace-before-add rule as the header.
        if (mFooter != null) {
            mListView.removeFooterView(mFooter);
            mFooter = null;
        }

        mFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.left_menu_footer, null, false);

        // The contact dialog opens from this listener, and handlerItemClick handles the footer
        // position the same way.
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLog.i("onItemClick", "footer");
                showContactDialog();
            }
        });

        mListView.addFooterView(mFooter);

    }

    private AdapterView.OnItemClickListener handlerItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions are: header 0, categories 1 to count, footer count + 1. With 5 categories,
            // position 6 is the footer and position 3 maps to adapter index 2.
            if (position == 0) {
                BoxLog.i("onItemClick", "header");  // header

                closeMenu();  // close slide

            } else if (mListAdapter.getCount() + 1 == position) {

                BoxLog.i("onItemClick", "footer");  // footer

                showContactDialog();

            } else {

                CategoryItem categoryItem = (CategoryItem) mListAdapter.getItem(position - 1);

                // Only a non-empty subcategory list opens a nested level, and the menu stays open
                // for it.
                if (categoryItem.getSubCategories() != null && categoryItem.getSubCategories().size() > 0) {

                    BoxLog.i(TAG, "onItemClick goto sub");

                    loadDepthFragment(categoryItem);

                } else {

                    BoxLog.i(TAG, "onItemClick no sub");

                    // Non-positive ids mark built-in entries. -1 is checked on its own, so after
                    // opening my page it falls through the -2 test and the chain below without a
                    // match, then reaches closeMenu.
                    if (categoryItem.getId() == -1) {
                        NavigationUtil.goMyPage(getContext(), null, true);
                    }

                    // An id of -2 only closes the menu.
                    if (categoryItem.getId() == -2) {
                    } else {
                        if (categoryItem.getId() == -3) {
                            NavigationUtil.goWeb(getContext(), "http://support.example/hc/en-us", true);

                        } else if (categoryItem.getId() == -4) {
                            NavigationUtil.goSetting(getContext(), null);

                        } else if (categoryItem.getId() == -5) {
                            NavigationUtil.goLogin(getContext(), null);

                        } else if (categoryItem.getId() == -6) {

                            NavigationUtil.popBackStack(getContext());

                        } else if (categoryItem.getId() == -7) {
                            NavigationUtil.showWishList(getContext());

                        } else if (categoryItem.getId() > 0) {

                        }
                    }

                    // Every leaf click ends here, whichever id matched.
                    closeMenu();  // close slide
                }

            }
        }
    };


    private void loadDepthFragment(CategoryItem subs) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("subs", subs);

        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        // Slides in on add and slides out on pop.
        tr.setCustomAnimations(R.anim.set_slide_right_in, R.anim.set_slide_right_in, R.anim.set_slide_right_out, R.anim.set_slide_right_out);

        LeftMenuDepthFragment depthFragment = (LeftMenuDepthFragment) LeftMenuDepthFragment.newInstance(bundle);

        depthFragment.setOnDepthClickListener(this);

        // Placed in this menu's own child container with a back stack entry, which
        // checkDepthFragemnt and removeFragment pop.
        tr.add(R.id.left_menu_layout, depthFragment, TAG);
        tr.addToBackStack(null);
        // commitAllowingStateLoss does not throw when the state is already saved, but the
        // transaction can then be lost if the activity is recreated.
        tr.commitAllowingStateLoss();

    }

    /**
     * Returns true when a depth level was open and one step was popped, and false when the top
     * level is showing, so the caller can handle back itself.
     */
    public boolean checkDepthFragemnt() {

        // The cast relies on the container holding only depth fragments; findFragmentById returns
        // the last one added there.
        LeftMenuDepthFragment depthFragment = (LeftMenuDepthFragment) getChildFragmentManager().findFragmentById(R.id.left_menu_layout);

        if (depthFragment != null && depthFragment.isAdded()) {
            // removeFragment pops the level's own nested stack first; otherwise it pops the level
            // from this fragment's child stack.
            depthFragment.removeFragment();

            return true;

        } else {
            return false;
        }

    }


    @Override
    public void onItemDepthClick(String actionUri) {

        // Without a registered receiver, the click is dropped.
        if (onReceiveListener != null) {
            onReceiveListener.onItemClick(actionUri);
        }

    }


    /**
     * A login or logout changes the header, so the whole list is rebuilt, including header and
     * footer.
     */
    @Listener("noti/session/changed")
    public void sessionChangedListenr(INotification notification) {
        setListView();
    }

    /**
     * Only the header text needs refreshing, so the list is left as it is.
     */
    @Listener("noti/user/loaded")
    public void userInfoLoaded(INotification notification) {
        setPersonalLayout();
    }


    /**
     * Closes the slide menu when hosted by a MenuActivity.
     */
    private void closeMenu() {

        if(getActivity() instanceof  MenuActivity){
            ((MenuActivity)getActivity()).closeMenu();
        }

    }

    /**
     * Receiver for the action URIs forwarded by onItemDepthClick.
     */
    public interface LeftMenuEventListener {
        void onItemClick(String actionUri);
    }

    private void showContactDialog() {

        // Needs an attached fragment for getContext and the child fragment manager; otherwise no
        // dialog is shown.
        if (isAdded()) {
            ExtendDialogFragment dialogFragment = ExtendDialogFragment.newInstance(getContext())
                    .setTitle("Contact us meow~")
                    .setActionButton1Listener("Email", new ExtendDialogFragment.OnClickBtnListener() {
                        @Override
                        public void onButtonClick(ExtendDialogFragment dialog) {
                            loadEmail();
                        }
                    })
                    ;
            // The second button is offered only when the config flag is set; the email button is
            // always offered.
            if (getConfig().getConfigData().isTeckstEnabled()) {
                dialogFragment.setActionButton2Listener("Text", new ExtendDialogFragment.OnClickBtnListener() {
                    @Override
                    public void onButtonClick(ExtendDialogFragment dialog) {
                        loadSMS();
                    }
                });
            }
            // Shown through the child fragment manager under the contact tag.
            dialogFragment.setCloseButtonEnable(false)
                    .show(getChildFragmentManager(), "contact");
        }
    }

    private void loadSMS() {
        // A missing SMS app shows a toast; any other failure is only printed.
        try {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.addCategory(Intent.CATEGORY_DEFAULT);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.setData(Uri.parse("sms:5555550100"));
            getActivity().startActivity(smsIntent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.left_menu_sms_support), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadEmail(){
        try {

            // ACTION_SENDTO with a mailto URI offers only email apps, and the subject is
            // prefilled.
            Uri uri = Uri.parse("mailto:contact@mail.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Uses the same toast text as the SMS path.
            Toast.makeText(getActivity(), getResources().getString(R.string.left_menu_sms_support), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * TabHost 에서 사용되는 것들
     */
    @Override
    public int getStringResource() {
        return R.string.product;
    }

    @Override
    public int getContainerViewID() {
        return R.id.left_menu_container;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_product_tab_image;
    }

    @Override
    public String getTagId() {
        return LeftMenuFragment.FRAGMENT_TAG_ID;
    }

    @Override
    public ContentFragment getShownFragment() {
        // The tab shows this fragment itself rather than a child.
        return this;
    }

    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver l) {

    }

}
