/*
 * Adds a shared toolbar to content screens: overriding setContentView gives every layout set by a
 * subclass a toolbar configured with a custom action bar view and a search button, whose clicks
 * this activity handles. Menu open and close calls route through isMenuOpen, which here returns
 * false, so toggleMenu goes to openMenu and back presses reach the default handling.
 */
package com.teldabex.us.leftmenu;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.teldabex.us.R;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.common.ContentActivity;
import com.teldabex.us.common.utility.NavigationUtil;
import com.teldabex.us.network.NetworkSession;

public class MenuActivity extends ContentActivity implements View.OnClickListener {
    private static final String TAG = MenuActivity.class.getSimpleName();
    private ImageView logoView;
    private ImageView menuButtton;
  
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // super must run first so the inflated layout exists before initToolbar looks up
        // R.id.toolbar; layouts without a toolbar are left untouched.
        super.setContentView(layoutResID);
        initToolbar();
    }

    private void initToolbar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        if (toolbar != null) {
            // Any server type other than Live gets a darker toolbar background.
            if (NetworkSession.getServerType() != NetworkSession.ServerType.Live) {
                toolbar.setBackgroundColor(getResources().getColor(R.color.box_black_40));
            }
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
            initActionBar();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        // setDisplayOptions replaces all display flags, leaving only the custom view shown, so no
        // title or home icon appears.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBar = getLayoutInflater().inflate(R.layout.actionbar_main, null);
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // The search button is found after setCustomView has attached actionbar_main, so this
        // lookup depends on that layout holding actionbar_search_btn.
        ImageView searchButton = (ImageView)findViewById(R.id.actionbar_search_btn);
        searchButton.setOnClickListener(this);
    }

    private void initMenuView() {
      
    }

    public void toggleMenu() {
        if (isMenuOpen()) {
            closeMenu();
        } else {
            openMenu();
        }

    }

    public boolean isMenuOpen() {
        return false;
    }

    public void openMenu() {

    }

    public void closeMenu() {

    }

    @Override
    public void onBackPressed() {
        BoxLog.d(TAG, "onBackPressed");

        if (!isMenuOpen()) {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.actionbar_search_btn:
            NavigationUtil.goSearch(this, null);
            break;
        case R.id.logo:
            toggleMenu();
            break;
        
        }
    }

}
