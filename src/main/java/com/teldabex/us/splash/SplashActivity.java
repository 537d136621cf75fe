/*
 * Holds the launch screen until both the app config and the config report loaded, then forwards to
 * the next screen once. showUp is tried from onResume, from onResumeFragments and from the
 * noti/ready notification. The first call that finds both configs loaded copies any notification
 * or deep-link data from the launching intent into config, navigates and finishes. The failure
 * listeners for config, app config, guest token and categories each reissue their own request
 * through checkCnt. checkCnt shares one retry budget across all four; once it is spent, an
 * indefinite snackbar appears whose Retry button resets the budget and posts start_up.
 */
package com.teldabex.us.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.teldabex.us.R;
import com.teldabex.us.base.BaseActivity;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.analytics.TrackerUtil;
import com.teldabex.us.common.utility.AppUtility;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.INotification;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Set only by a back press, so a pending showUp does nothing while the app exits; each resume
     * clears it again.
     */
    private boolean isFinish = false;
    /**
     * Latches after the first successful pass so later resume or ready callbacks don't navigate a
     * second time.
     */
    private boolean isShowUp = false;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Failures are counted across all four failure listeners together, not per request.
     */
    private int mApiRetry = 0;
    private final int mMaxApiRetry = 10;
    /**
     * Stops failures past the limit from stacking more snackbars; the Retry action clears it.
     */
    private boolean isSnackBarAlreadyShown = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        init();
        initView();
    }

    private void init() {
        mApiRetry = 0;
    }
    private void initView() {
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }
    private void initProcess() {
    }
    /**
     * Counts how many of the two configs have loaded, giving 0, 1 or 2.
     */
    private int getApiLoadCnt() {
        int cnt = 0;
        if (getConfig().isAppConfigLoaded()) cnt++;
        if (getConfig().isConfigLoaded()) cnt++;
        return cnt;
    }
    private void showUp(String where) {
        BoxLog.e(TAG,"showup : " + where);
        // Checks run in this order: the back-press guard, both configs loaded, then the one-time
        // latch. An early call just returns and waits for a later trigger to pass.
        if (isFinish) return;
        if (!getConfig().isAppConfigLoaded()) {
            BoxLog.w(TAG, "app config not Loaded");
            return;
        }
        if (!getConfig().isConfigLoaded()) {
            BoxLog.w(TAG, "config not Loaded");
            return;
        }
        if (isShowUp) {
            BoxLog.w(TAG, "someone already passed");
            return;
        }
        // The latch is set before the intent is read or navigation starts, so any later call
        // returns at the check above.
        isShowUp = true;
        Intent myIntent = getIntent();
        if (myIntent != null){ // notification data..
            if(myIntent.getAction() != null) {
                BoxLog.e("data : "+myIntent.getAction());
            }
        }
        // A VIEW intent carries "click_action" and "body" extras, or a deep link as its data. The
        // action URI is kept in config and the body goes to the coupon copier.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            BoxLog.e("data : "+getIntent().getStringExtra("click_action"));
            getConfig().saveKeepingActionUri(getIntent().hasExtra("click_action") ? getIntent().getStringExtra("click_action") : getIntent().getDataString());
            getConfig().copyCouponCodeToClippboard(getIntent().getStringExtra("body"));
        }
        // Push and local notifications arrive as bundle extras; the push bundle's message text
        // goes to the coupon copier, like a VIEW body.
        if (getIntent().getExtras() != null) {
            if(getIntent().hasExtra("fcm_data")) {
                Bundle data = getIntent().getBundleExtra("fcm_data");
                BoxLog.d(TAG, "fcm_data : " + data.toString());
                TrackerUtil.sendEvent("click notification", "push_notification");
                getConfig().saveKeepingData(data);
                getConfig().copyCouponCodeToClippboard(data.getString("message"));
            }
            if (getIntent().hasExtra("local_data")) {
                getConfig().saveKeepingLocalData(getIntent().getBundleExtra("local_data"));
            }
        }
        // Navigation gets an empty bundle; intent data reaches the next screen only through what
        // was saved into config above.
        NavigationUtil.showUp(SplashActivity.this, new Bundle());
        finish();
        // Zero animation resources turn off the exit transition, so the splash disappears without
        // animating.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFinish = false;
        showUp("onResume");
    }
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isFinish = false;
        showUp("onResumeFragments");
    }
    @Override
    public void onBackPressed() {
        // Set before exiting so any showUp fired while the activity winds down returns at once.
        isFinish = true;
        super.onBackPressed();
        AppUtility.exitApplication(this);
    }

    @Listener("noti/ready")
    public void ready(INotification noti){
        BoxLog.e(TAG,"ready");
        showUp("noti/ready");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Listener("noti/config/failed/")
    public void configFailed(INotification noti){
        // Each failure retries the same load only while the shared budget in checkCnt allows it.
        if (checkCnt()) {
            getConfig().loadConfigData();
        }
    }
    @Listener("noti/app_config/data/failed")
    public void appConfigFailed(INotification noti){
        if(checkCnt()) {
            getConfig().loadAppConfigData();
        }
    }
    @Listener("noti/session/failed")
    public void guestTokenFailed(INotification noti){
        if(checkCnt()) {
            getSession().requestGuestToken();
        }
    }
    @Listener("noti/categories/failed")
    public void categoriesFailed(INotification noti){
        if(checkCnt()) {
            getConfig().loadCategories();
        }
    }
    /**
     * Increments first, then compares: with a limit of 10, calls 1 to 9 return true and call 10
     * onward return false. Example: 6 config failures plus 4 category failures use up the whole
     * budget.
     */
    private boolean checkCnt(){
        boolean isRetry = true;
        mApiRetry++;
        if(mApiRetry >= mMaxApiRetry) {
            // Only the first call after the budget runs out shows the snackbar; later calls just
            // refuse the retry.
            if(!isSnackBarAlreadyShown) {
                isSnackBarAlreadyShown = true;
                String retryText = "Retry";
                Snackbar snackbar = Snackbar
                        .make(mCoordinatorLayout,
                                getResources().getString(R.string.response_error_msg), Snackbar.LENGTH_INDEFINITE)
                        .setAction(retryText, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Resets the budget and the snackbar flag, then posts start_up to
                                // request another start.
                                mApiRetry = 0;
                                isSnackBarAlreadyShown = false;
                                sendNotification("start_up");
                            }
                        });

                snackbar.show();
                isSnackBarAlreadyShown = true;
            }
            isRetry = false;
        }
        return isRetry;
    }
}
