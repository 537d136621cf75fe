/*
 * Shows the profile tab with rows for name, email, order history, address book, payment info and a
 * newsletter switch. Setup in onActivityCreated copies the user's name and email from
 * SessionManager into fields and rows, then asks MyPageManager for loyalty data. Results come back
 * as notifications to the @Listener methods, each of which first checks that the fragment is still
 * attached. Tapping a row starts ContainerActivity for a result, with a bundle naming the fragment
 * to host and its title. The newsletter switch, its listener and the isError flag work together to
 * send subscribe requests and to undo the switch when one fails.
 */
package com.teldabex.us.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Config;
import com.teldabex.us.common.ContainerActivity;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.MyPageManager;
import com.teldabex.us.manager.SessionManager;
import com.teldabex.us.mypage.account.EditAccountFragment;
import com.teldabex.us.mypage.address.AddressListFragment;
import com.teldabex.us.mypage.order.OrderHistoryListFragment;
import com.teldabex.us.mypage.payment.PaymentFragment;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.view.widget.FragmentTabHostView;

public class MypageFragment extends ContentFragment implements View.OnClickListener, FragmentTabHostView.TabContent {
    /**
     * Returned by getTagId so the tab host can identify this tab.
     */
    public static final String FRAGMENT_TAG_ID = "profile";

    public final static int NAME = 1;
    public final static int EMAIL = 2;
    public final static int PASSWORD = 3;
    /**
     * These three values both select which screen startFragmentWithContainer opens and serve as
     * the request code passed with it.
     */
    public final static int ORDER_HISTORY = 4;
    public final static int PAYMENT = 5;
    public final static int ADDRESS= 6;

    private ScrollView mScrollView;

    private MypageItemView mName;
    private MypageItemView mEmail;
    private MypageItemView mOrderHistory;
    private MypageItemView mNewsLetter;

    private Config mConfig;
    private User mProfileInfo;

    private String firstName;
    private String lastName;
    private String email;

    /**
     * Holds the switch state the user last chose, or the server last reported, so that a failure
     * can revert the switch to its opposite.
     */
    private boolean isNewsLetterChecked;

    /**
     * Stored when the tab host supplies it through setTabScrollReceiver.
     */
    private FragmentTabHostView.TabScrollReceiver mTabScrollReceiver = null;

    /**
     * Records each switch change and, unless the change is the revert triggered by a failed
     * subscription, asks MyPageManager to subscribe or unsubscribe.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BoxLog.e(isChecked);
            isNewsLetterChecked = isChecked;
            // Skip the request when the switch was flipped back after a failed subscription
            if(!isError) {
                MyPageManager.get().subscribeNewsletter(isNewsLetterChecked);
            }
            // Clearing the flag here keeps only that one revert silent; the next user tap sends a
            // request again.
            isError = false;
        }
    };

    /**
     * Set by subscribeNewsletter just before it reverts the switch. The revert calls setChecked,
     * which fires checkedChangeListener, and that listener reads the flag and then clears it.
     */
    boolean isError = false;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a ContainerActivity screen records another view.
        TrackerUtil.sendView("mypage");
    }

    public static Fragment newInstance(Bundle bundle) {
        MypageFragment fragment = new MypageFragment();
        // The framework keeps arguments set here and restores them if the fragment is recreated.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BoxLog.e("onActivityResult : requestCode : " + requestCode);
        BoxLog.e("onActivityResult : resultCode : " + resultCode);

        // Only request code EditAccountFragment.requestCode is handled. Results for the codes used by
        // startFragmentWithContainer (4 to 6) fall through with no action.
        if (resultCode == Activity.RESULT_OK) {

            if(requestCode == EditAccountFragment.requestCode) {
                boolean isEmailAddressChanged = data.getBooleanExtra("isEmailAddressChanged", false);

                BoxLog.e("onActivityResult : isEmailAddressChanged : " + isEmailAddressChanged);

                // When the email changed, the session logs in again with the login id and password
                // returned by the edit screen; otherwise it only requests the user again.
                if(isEmailAddressChanged) {
                    String loginId = data.getStringExtra("loginId");
                    String password = data.getStringExtra("password");

                    SessionManager.get().login(loginId, password, "loggedInAlready");
                } else {
                    SessionManager.get().requestUser();
                }
            }

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_mypage, container, false);
        mScrollView = (ScrollView) v.findViewById(R.id.mypage_layout);

        mName = (MypageItemView) v.findViewById(R.id.name);
        mName.setTitle("Name");
        mName.setChevron(true);
        mName.setOnClickListener(this);

        mEmail = (MypageItemView) v.findViewById(R.id.email);
        mEmail.setTitle("Email");
        mEmail.setChevron(true);
        mEmail.setOnClickListener(this);

        mOrderHistory = (MypageItemView) v.findViewById(R.id.order_history);
        mOrderHistory.setTitle("Order History");
        mOrderHistory.setChevron(true);
        mOrderHistory.setOnClickListener(this);

        MypageItemView address = (MypageItemView) v.findViewById(R.id.address_book);
        address.setTitle(getResources().getString(R.string.title_address));
        address.setChevron(true);
        address.setOnClickListener(this);

        MypageItemView payment = (MypageItemView) v.findViewById(R.id.payment_info);
        payment.setTitle(getResources().getString(R.string.title_payment_info));
        payment.setChevron(true);
        payment.setOnClickListener(this);

        mNewsLetter = (MypageItemView) v.findViewById(R.id.news_letter);
        // The newsletter row gets no click listener or chevron; it becomes a switch once loyalty
        // data arrives.
        mNewsLetter.setTitle("Newsletters");

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here: setUserInfo fills the name and email fields that setNameEmail
        // displays, and loadData starts the loyalty request that loyaltyLoaded answers.
        super.onActivityCreated(savedInstanceState);
        init();
        setUserInfo();
        setNameEmail();
        loadData();
    }

    private void init() {
        mConfig = ConfigManager.get().getConfigData();
    }

    private void setUserInfo() {
        firstName = SessionManager.get().getUserFirstName();
        lastName = SessionManager.get().getUserLastName();
        email = SessionManager.get().getUserEmail();
    }

    private void loadData() {
        MyPageManager.get().requestLoyalty();
    }

    private void setNameEmail() {
        // Joins the two names with one space, so first name "Jo" and last name "Li" show as "Jo
        // Li".
        mName.setExtra(firstName + " " + lastName);
        mEmail.setExtra(email);
    }

    @Listener("noti/user/loyalty/loaded")
    public void loyaltyLoaded(INotification iNotification) {
        // Notifications can arrive after the fragment is detached, when its views and resources
        // must not be touched.
        if(!isAdded()) return;
        Loyalty myPageLoyalty = (Loyalty) iNotification.getBody();
        if (myPageLoyalty != null) {
            isNewsLetterChecked = myPageLoyalty.isNewsletterStatus();
            // The switch is set before the listener is attached, so on the first load this state
            // change does not send a subscribe request.
            mNewsLetter.setSwitch(isNewsLetterChecked);
            mNewsLetter.setSwitchListener(checkedChangeListener);
        }
    }

    @Listener("noti/subscribe/newsletter")
    public void subscribeNewsletter(INotification iNotification) {
        if(!isAdded()) return;
        Integer status = (Integer)iNotification.getBody();
        // Any status outside 200-299 counts as a failed subscription; 0 means no response.
        if (status < 200 || status >= 300) {
            isError = true;
            Toast.makeText(getContext(), getResources().getString(R.string.mypage_subscribe_failed), Toast.LENGTH_SHORT).show();
            // isNewsLetterChecked already holds the value the failed request tried to set, so its
            // opposite is the state before the tap. For example, if a tap turned the switch on and
            // the request returns status 500, the switch goes back off.
            mNewsLetter.setSwitch(!isNewsLetterChecked);
        }
    }

    @Listener("noti/user/loaded")
    public void userInfoLoaded(INotification iNotification) {
        if(!isAdded()) return;

        // Rereads the session's name and email on each user-loaded notification and redisplays
        // them.
        setUserInfo();
        setNameEmail();
    }

    private void editAccount() {
        // Passes the cached name and email, plus the session's birthday, to the edit screen; its
        // result comes back to onActivityResult under EditAccountFragment.requestCode.
        Bundle bundle = new Bundle();
        bundle.putString("firstName", firstName);
        bundle.putString("lastName", lastName);
        bundle.putString("email", email);
        bundle.putString("birthday", SessionManager.get().getBirthday());

        bundle.putString("fragment_title", getResources().getString(R.string.title_account));
        bundle.putString("fragment_name", EditAccountFragment.class.getName());
        startActivityForResult(new Intent(getContext(), ContainerActivity.class).putExtra("fragment_data", bundle), EditAccountFragment.requestCode);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.name:
            // Both rows open the same account editor.
            case R.id.email: {
                editAccount();
                break;
            }
            case R.id.order_history: {
                startFragmentWithContainer(ORDER_HISTORY);
                break;
            }
            case R.id.address_book: {
                startFragmentWithContainer(ADDRESS);
                break;
            }
            case R.id.payment_info: {
                startFragmentWithContainer(PAYMENT);
                break;
            }
        }
    }

    private void startFragmentWithContainer(int requestCode) {
        Intent intent = new Intent(getContext(), ContainerActivity.class);
        Bundle data = new Bundle();

        // Any other value leaves the bundle without a fragment name or title.
        if (requestCode == ADDRESS) {
            data.putString("fragment_title", getResources().getString(R.string.title_address));
            data.putString("fragment_name", AddressListFragment.class.getName());
        } else if (requestCode == ORDER_HISTORY) {
            data.putString("fragment_title", getResources().getString(R.string.title_order_history));
            data.putString("fragment_name", OrderHistoryListFragment.class.getName());
        } else if (requestCode == PAYMENT) {
            data.putString("fragment_title", getResources().getString(R.string.title_payment_info));
            data.putString("fragment_name", PaymentFragment.class.getName());
        }

        intent.putExtra("fragment_data", data);
        // The menu value is reused as the request code, so results arrive in onActivityResult as
        // 4, 5 or 6.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public int getStringResource() {
        return R.string.me;
    }

    @Override
    public int getContainerViewID() {
        // Points at the same layout id as the scroll view looked up in onCreateView.
        return R.id.mypage_layout;
    }

    @Override
    public int getIconResource() {
        return R.drawable.bottom_navigation_profile_tab_image;
    }

    @Override
    public String getTagId() {
        return FRAGMENT_TAG_ID;
    }

    @Override
    public ContentFragment getShownFragment() {
        return this;
    }

    @Override
    public void setTabScrollReceiver(FragmentTabHostView.TabScrollReceiver tabScrollReceiver) {
        mTabScrollReceiver = tabScrollReceiver;
    }

    @Override
    public View getScrollTargetView() {
        // Null until onCreateView has run.
        return mScrollView;
    }
}
