/*
 * Hosts a bottom tab bar with home, video, browse and profile tabs, and routes intents, tab clicks
 * and back presses into the current tab's child fragment stack. Screens to open arrive as a
 * "fragment_data" bundle that names a ContentFragment class; the class is loaded by reflection and
 * pushed into the current tab's container. After each tab change, back press or up press, the
 * action bar is rebuilt from the current tab and from the top entry of its child back stack. A
 * shouldClearBackstack flag, kept across instance state, defers clearing that child stack until
 * fragments resume. On resume, a banner dialog from the config is shown once for each new
 * updatedAt value.
 */
package com.teldabex.us.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.Config;
import com.teldabex.us.common.ContentActivity;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.manager.FCMManager;
import com.teldabex.us.manager.SettingManager;
import com.teldabex.us.mypage.MypageFragment;
import com.teldabex.us.video.VideoFragment;
import com.teldabex.us.view.widget.FragmentTabHostView;

public class MainActivity extends ContentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Assigned in initTabHost during onCreate. Most methods below use it without a null check, so
     * they expect onCreate to have run.
     */
    private FragmentTabHostView mTabNavigator = null;
    /**
     * Set when a bundle sends the user to a tab, and read and reset in onResumeFragments, which
     * then clears the child back stack. It is written to the saved state so that a recreated
     * activity still does the clear.
     */
    private boolean shouldClearBackstack = false;
    /**
     * onClick returns whether the tab bar should go on with the click; false leaves the selected
     * tab unchanged.
     */
    private FragmentTabHostView.OnTabClickListener onTabClickListener = new FragmentTabHostView.OnTabClickListener() {

        @Override
        public boolean onClick(FragmentTabHostView.TabItem tabItemView) {
            BoxLog.e("onClick");
            boolean isContinue = false;

            if (tabItemView == null || tabItemView.getTabContent() == null) {
                return isContinue;
            }

            FragmentTabHostView.TabContent tabContent = tabItemView.getTabContent();
            // A MypageFragment tab needs a logged-in session. Without one, the login screen opens
            // and the click is refused.
            if (tabContent != null && tabContent instanceof MypageFragment) {

                if (getSession().isLogined() == false) {
                    NavigationUtil.goLogin(MainActivity.this, new Bundle());
                    BoxLog.e("popup login");
                    return isContinue;
                }
            }

            isContinue = true;
            // Clicking the tab that is already selected brings that tab back to its root. Each
            // onBackPressed call here also refreshes the action bar and notifies the scroll
            // receiver.
            if (mTabNavigator.getCurrentTab() == tabContent) {
                // reclicked

                if (getCurrentFragmentManager() != null) {

                    if (getCurrentFragmentManager().getBackStackEntryCount() > 0) {

                        // The loop relies on each onBackPressed call removing one entry from the
                        // tab's child stack.
                        while (getCurrentFragmentManager().getBackStackEntryCount() > 0) {
                            BoxLog.d(TAG, "getCurrentFragmentManager().getBackStackEntryCount()");
                            onBackPressed();
                        }

                    } else {
                        BoxLog.d(TAG, "notthing in back stack");
                        initTabFragment(tabContent);
                    }
                }

                // The action bar is refreshed here because clicking the same tab does not trigger
                // onChanged.
                setActionBarByTabChange(tabContent);

            }
            BoxLog.i("onTabChanged", "mCurrentString : " + tabItemView.getTabContent().getTagId());

            return isContinue;
        }

        @Override
        public void onChanged(FragmentTabHostView.TabContent tabContent) {
            if (tabContent != null) {
                BoxLog.i("onChanged", "not null");
                setActionBarByTabChange(tabContent);
            }
        }
    };

    @Override
    protected boolean showContent(Intent intent) {
        BoxLog.w(TAG, "============ am I here? ==============");
        if(intent.getExtras() != null && intent.hasExtra("fragment_data")) {
            BoxLog.w(TAG, "============ hasExtra ==============");
            Bundle data = intent.getBundleExtra("fragment_data");
            if(data != null) {
                BoxLog.w(TAG, "============ data not null ==============");
                addFragmentToCurrentTab(data);
            }
            return true;
        }else{
            while (getSupportFragmentManager().popBackStackImmediate());
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is restored before the layout and tabs are built, so onResumeFragments after
        // recreation still sees a pending clear.
        if (savedInstanceState != null) {
            shouldClearBackstack = savedInstanceState.getBoolean("shouldClearBackstack", false);
        }
        setContentView(R.layout.activity_main);

        // Device registration and topic setup run only when the Play services check passes.
        if (FCMManager.get().checkPlayServices(MainActivity.this)) {

            FCMManager.get().registDevice();

            FCMManager.get().setTopic();
        }

        initTabHost();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("shouldClearBackstack", shouldClearBackstack);
    }

    /**
     * Attaches the tab bar to the layout_content container and the activity's support fragment
     * manager. It then adds the four tab fragments in the order home, video, browse, profile and
     * asks the bar to build its views.
     */
    private void initTabHost() {
        mTabNavigator = (FragmentTabHostView) findViewById(R.id.tab_bottom_navigator);
        mTabNavigator.setup(R.id.layout_content, getSupportFragmentManager(), 0);
        mTabNavigator.setOnTabClickListener(onTabClickListener);

        mTabNavigator.addFragment(HomeFragment.class);
        mTabNavigator.addFragment(VideoFragment.class);
        mTabNavigator.addFragment(BrowseFragment.class);
        mTabNavigator.addFragment(ProfileFragment.class);

        mTabNavigator.requestViewChange();

    }

    /**
     * The bundle may carry "fragment_name", the full class name of a ContentFragment subclass, and
     * an optional "fragment_title". The whole bundle becomes the new fragment's arguments. Nothing
     * is pushed when there is no current tab.
     */
    public void addFragmentToCurrentTab(Bundle data) {
        FragmentTabHostView.TabContent tab = mTabNavigator.getCurrentTab();
        if (tab != null && data != null) {

            // A bundle without a name goes to the home tab only when it is completely empty; a
            // non-empty bundle without a name is ignored.
            if (!data.containsKey("fragment_name")) {

                if (data.isEmpty()) {
                    moveTab("home");
                    shouldClearBackstack = true;
                }

                return;
            }


            BoxLog.w("tab : " + tab.getStringResource());
            BoxLog.w("tab : " + tab.getTagId());
            BoxLog.w("tab : " + tab.getContainerViewID());
            BoxLog.w("addFragment", "data : " + data.toString());

            String fragName = data.getString("fragment_name");
            String fragTitle = data.getString("fragment_title");

            try {

                // Passing false loads the class without running its static initializers. The
                // assignability check then rejects any class that is not a ContentFragment before
                // an instance is made.
                Class<?> clazz = Class.forName(fragName, false, getClassLoader());
                if (!ContentFragment.class.isAssignableFrom(clazz)) {
                    BoxLog.w("addFragment", "not a content fragment : " + fragName);
                    return;
                }
                // newInstance needs an accessible no-argument constructor. If loading or
                // instantiation fails, the stack trace is printed and the tab stays as it was.
                ContentFragment fragment = clazz.asSubclass(ContentFragment.class).newInstance();
                fragment.setArguments(data);

                // The tab's container id and tag id make the new fragment land inside the current
                // tab rather than replacing the tab.
                switchContent(fragment, tab.getContainerViewID(), tab.getTagId(), fragTitle);

                if (fragment != null) {
                    BoxLog.w("addFragment", "fragment_not_null");
                }

                // A null or empty title gives a blank title. Either way the icons are turned off
                // and the up arrow is shown, because the pushed screen sits above the tab's root.
                if (TextUtils.isEmpty(fragTitle)) {
                    getMemeActionBar().setTitle("");
                    getMemeActionBar().disableIcons();
                } else {
                    getMemeActionBar().setTitle(fragTitle);
                    getMemeActionBar().disableIcons();
                }
                getMemeActionBar().setHomeAsUp(true);
                fragment.onShowFragment(data);


            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


        // An empty bundle reaches this point only when there was no current tab, since the earlier
        // branch returns. It still marks the back stack to be cleared on the next resume.
        if (data != null && data.isEmpty()) {
            moveTab(data.getString("tabId"), data);
            shouldClearBackstack = true;
        }
    }

    private void initTabFragment(FragmentTabHostView.TabContent tabContent) {

        if (tabContent != null && tabContent instanceof ContentFragment) {

        }

    }

    /*************************************************
     * 탭 이동 관련 유틸
     * tag_id를 활용하여 이동
     ************************************************/

    private void moveHomeTab(String tabId) {

        // tabId only decides whether anything happens; the tab it switches to is always the "home"
        // tag.
        if (!TextUtils.isEmpty(tabId)) {

            if (mTabNavigator != null) {

                mTabNavigator.setTabByTagId("home");

                FragmentTabHostView.TabContent tab = mTabNavigator.getCurrentTab();

                setActionBarByTabChange(tab);

            }

        }
    }


    public boolean moveTab(String tabId) {

        return moveTab(tabId, null);
    }

    /**
     * Returns true when tabId is non-empty, the navigator exists and setTabByTagId does not throw.
     * Any exception is printed and false is returned. data is passed on to the tab that gets
     * selected.
     */
    public boolean moveTab(String tabId, Bundle data) {

        boolean didShown = false;

        try {

            if (!TextUtils.isEmpty(tabId)) {

                if (mTabNavigator != null) {

                    mTabNavigator.setTabByTagId(tabId, data);

                    didShown = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return didShown;
    }

    /**
     * Pops every entry in the current tab's child back stack. It stops early once
     * isCalledSaveInstance is true, because popping after onSaveInstanceState makes the support
     * library throw IllegalStateException.
     */
    private void delayedClearBackStack(final Bundle addData) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                FragmentTabHostView.TabContent tab = mTabNavigator.getCurrentTab();

                if (tab != null && tab instanceof Fragment) {

                    if (getCurrentFragmentManager().getBackStackEntryCount() > 0) {

                        if (getCurrentFragmentManager() != null) {

                            while (getCurrentFragmentManager().getBackStackEntryCount() > 0 && isCalledSaveInstance == false) {
                                getCurrentFragmentManager().popBackStackImmediate();
                            }

                        }
                    }

                }

            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (shouldClearBackstack) {
            // The flag is reset before the clear so that each request clears the stack only once.
            shouldClearBackstack = false;
            delayedClearBackStack(null);
        }
    }

    /**
     * Returns the current tab as a Fragment, or null if there is no tab or the tab is not a
     * Fragment.
     */
    public Fragment getCurrentFragment() {
        Fragment fragment = null;
        if (mTabNavigator.getCurrentTab() != null
                && mTabNavigator.getCurrentTab() instanceof Fragment) {
            fragment = (Fragment) mTabNavigator.getCurrentTab();
        }

        return fragment;
    }

    @Override
    public FragmentManager getCurrentFragmentManager() {
        return mTabNavigator.getCurrentChildFragmentManager();
    }

    /**
     * The banner is shown only when both texts and updatedAt are non-empty and updatedAt differs
     * from the stored value. For example, with "A" stored and "B" in the config, it is shown and
     * "B" is stored; on the next resume the values match and it is skipped.
     */
    private void popupFromConfig() {
        Config config = ConfigManager.get().getConfigData();
        if (config != null && !(config.getTopBanner() == null)) {
            if (!TextUtils.isEmpty(config.getTopBanner().getTopText()) && !TextUtils.isEmpty(config.getTopBanner().getFooterText())) {
                String updatedAt = config.getTopBanner().getUpdatedAt();
                if (!TextUtils.isEmpty(updatedAt)) {
                    if (!updatedAt.equals(SettingManager.get().getTopbannerUpdatedAt())) {

                        showPopup(config.getTopBanner());
                    }
                }
            }
        }
    }

    /**
     * The title is rendered as HTML and the message as plain text. updatedAt is stored as soon as
     * the dialog is shown, so the banner stays suppressed even if the user never presses confirm.
     */
    private void showPopup(Config.TopBanner topBanner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(topBanner.getTopText()))   // 제목 설정
                .setMessage(topBanner.getFooterText())        // 메세지 설정
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() { // 양수 버튼 이벤트
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();     // 닫기
                    }
                });

        AlertDialog dialog = builder.create();    // 알림창 객체 생성
        dialog.show();    // 알림창 띄우기

        SettingManager.get().setTopbannerUpdatedAt(topBanner.getUpdatedAt());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; only the stored updatedAt stops the same banner from showing
        // again.
        popupFromConfig();
    }

    @Override
    public void onBackPressed() {

        FragmentTabHostView.TabContent tab = mTabNavigator.getCurrentTab();

        if (tab != null && tab.getShownFragment() != null) {

        }

        super.onBackPressed();

        setActionBarByTabChange(mTabNavigator.getCurrentTab());

        mTabNavigator.notifyChangeScrollReceiver();

    }

    @Override
    protected void popFragment(FragmentManager fm) {
        super.popFragment(fm);

        if (mTabNavigator != null) {
            mTabNavigator.showTab();
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        Intent intent = getIntent();

        if (intent.getExtras() == null) {
            BoxLog.e("no intent");
            moveTab("home");
        } else if (intent.hasExtra("fragment_data")) {
            showContent(intent);
        }

    }

    @Override
    public int getCurrentLayoutResource() {
        return getCurrentFragmentManager().getBackStackEntryCount() > 0 ? mTabNavigator.getCurrentTab().getContainerViewID() : super.getCurrentLayoutResource();
    }

    @Override
    protected boolean doNavigationBack() {

        boolean isNavigationBack = false;

        if (mTabNavigator.getCurrentTab() != null) {

            if (mTabNavigator.getCurrentTab() instanceof HomeFragment) {

            } else {
                isNavigationBack = true;
                mTabNavigator.setTabByTagId("home");
            }
        }

        return isNavigationBack;
    }

    /**
     * Works in two modes. If the tab has child entries, the title comes from the top entry's
     * breadcrumb title, and the logo is shown when that title is empty. Otherwise each tab type
     * gets a fixed action-bar layout.
     */
    private void setActionBarByTabChange(FragmentTabHostView.TabContent tabContent) {

        if (tabContent != null && tabContent instanceof Fragment) {

            Fragment fragment = (Fragment) tabContent;

            if (fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {

                FragmentManager fm = fragment.getChildFragmentManager();

                String title = null;

                // The top entry is at index count - 1; with 3 entries that is index 2.
                if (fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getBreadCrumbTitle() != null) {
                    title = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getBreadCrumbTitle().toString();
                }

                if (TextUtils.isEmpty(title)) {
                    getMemeActionBar().showLogo(true);
                } else {
                    getMemeActionBar().setTitle(title);
                }
                getMemeActionBar().setDefaultMode();
                getMemeActionBar().showOnlyText(false);
                getMemeActionBar().disableIcons();
                getMemeActionBar().showBottomeLine(true);

            } else {

                if (fragment instanceof HomeFragment) {
                    getMemeActionBar().setDefaultMode();
                    getMemeActionBar().showLogo(true);
                    getMemeActionBar().showSearch();
                    getMemeActionBar().showBottomeLine(true);
                } else if (fragment instanceof VideoFragment) {
                    getMemeActionBar().setDefaultMode();
                    getMemeActionBar().setTitle("MemeBeauty Channel");
                    getMemeActionBar().showOnlyText(true);
                    getMemeActionBar().disableIcons();
                    getMemeActionBar().showBottomeLine(true);
                } else if (fragment instanceof BrowseFragment) {
                    getMemeActionBar().setSearchMode();

                    getMemeActionBar().showBottomeLine(true);
                } else if (fragment instanceof ProfileFragment) {
                    getMemeActionBar().setDefaultMode();
                    getMemeActionBar().setTitle(" ");
                    getMemeActionBar().showSetting();
                    getMemeActionBar().showOnlyText(true);
                    getMemeActionBar().showBottomeLine(false);

                } else {
                    getMemeActionBar().showLogo(true);
                    getMemeActionBar().showBottomeLine(true);
                    getMemeActionBar().setDefaultMode();
                }
            }
        }
    }

    @Override
    protected void onActionBarHomeAsUp(View view) {
        FragmentTabHostView.TabContent tab = mTabNavigator.getCurrentTab();
        if (tab != null && tab instanceof Fragment) {
            if (getCurrentFragmentManager().getBackStackEntryCount() > 0) {
                popFragment(getCurrentFragmentManager());
            }
            setActionBarByTabChange(tab);
        }
        mTabNavigator.showTab();
    }

}
