/*
 * Hosts the search screen: a custom action bar holds the query box, a back button and a clear
 * button, and a SearchFragment below shows history, auto-complete hits or results. Typing drives
 * the fragment through the TextWatcher, the keyboard search key starts a full search, and the
 * fragment reports history picks back through a callback that writes the query into the box. The
 * fragment is added once in onCreate and looked up again on each onResume so that one restored by
 * the fragment manager also gets the callback.
 */
package com.teldabex.us.search;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldabex.us.R;
import com.teldabex.us.common.ContentFragment;
import com.teldabex.us.common.ProgressViewActivity;
import com.teldabex.us.view.ProgressView;

public class SearchActivity extends ProgressViewActivity implements TextView.OnEditorActionListener, View.OnClickListener, TextWatcher {

    private ImageView mLeftButton;
    private EditText mSearchText;
    private ImageView mDeleteSearchImg;

    private SearchFragment mSearchFragment;
    private ProgressView progressView;

    /**
     * Fragment에 쿼리를 텍스트박스에 동기화 시키기 위해서 사용
     */
    private SearchFragment.OnQuerySelected callback = new SearchFragment.OnQuerySelected() {
        @Override
        public void onQuerySelected(String query) {
            mSearchText.setText(query);
            mSearchText.clearFocus();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSearchFragment stays null if the fragment at search_fragment is not a SearchFragment,
        // and every fragment call below checks for that.
        setInterface();
    }

    private void setInterface() {
        ContentFragment frg = (ContentFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        if (frg instanceof SearchFragment) {
            mSearchFragment = (SearchFragment) frg;
            mSearchFragment.setQuerySelectedCallback(callback);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        initToolbar();
        // After a configuration change the fragment manager restores the fragment itself, so a new
        // one is added only when none is present.
        if (getSupportFragmentManager().findFragmentById(R.id.search_fragment) == null) {
            initFragment();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            initActionBar();
        }

    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View customBar = getLayoutInflater().inflate(R.layout.actionbar_search, null);
        actionBar.setCustomView(customBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // These views live in the custom action bar layout, so the lookups work only after
        // setCustomView has attached it.
        mLeftButton = (ImageView) findViewById(R.id.container_left);
        mLeftButton.setOnClickListener(this);

        mSearchText = (EditText) findViewById(R.id.search_text);
        mSearchText.setOnClickListener(this);
        mSearchText.addTextChangedListener(this);
        mSearchText.setOnEditorActionListener(this);

        mDeleteSearchImg = (ImageView) findViewById(R.id.delete_search_img);
        mDeleteSearchImg.setOnClickListener(this);

        // The bottom_line divider is shown only below API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        }
    }

    private void initFragment() {
        // Builds the fragment by reflection from its class name; if that fails the stack trace is
        // printed and no fragment is added, leaving mSearchFragment null.
        try {
            Class<?> fragmentClass = Class.forName(SearchFragment.class.getName());
            ContentFragment fragment = (ContentFragment) fragmentClass.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.search_fragment, fragment);
            // commitAllowingStateLoss does not throw when the activity state is already saved.
            transaction.commitAllowingStateLoss();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_left:
                finish();
                break;
            case R.id.search_text:
                // Tapping the box refreshes the history adapter and shows the history list, or the
                // input hint when history is empty.
                if (mSearchFragment != null && mSearchFragment.isAdded()) {
                    mSearchFragment.notifySearchHistory();
                }
                break;
            case R.id.delete_search_img:
                // Clearing the text fires afterTextChanged with an empty string, which hides this
                // button and switches the fragment to history; the call below then refreshes the
                // history adapter.
                mSearchText.setText(null);
                if (mSearchFragment != null && mSearchFragment.isAdded()) {
                    mSearchFragment.notifySearchHistory();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            mDeleteSearchImg.setVisibility(View.VISIBLE);
        } else {
            mDeleteSearchImg.setVisibility(View.GONE);
        }
        // Three characters is the auto-complete threshold: "ab" shows history, "abc" calls
        // searchAction("abc", true). Three spaces also pass here, and searchAction then shows its
        // empty-query toast instead of loading.
        if (s.length() >= 3) {
            if (mSearchFragment != null && mSearchFragment.isAdded()) {
                mSearchFragment.searchAction(s.toString(), true);
            }
        } else {
            if (mSearchFragment != null && mSearchFragment.isAdded()) {
                mSearchFragment.changeView(SearchFragment.SHOW_HISTORY);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME actions arrive with a null event, while a hardware Enter key delivers both a
        // key-down and a key-up event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // search action
            if (mSearchFragment != null && mSearchFragment.isAdded()
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                // The one-argument overload runs a full search that is also saved to history.
                mSearchFragment.searchAction(v.getText().toString());
            }
            // Both Enter events are reported as handled, but only key-down or an IME action starts
            // the search.
            handled = true;
        }
        return handled;
    }

    /**
     * Forces the soft keyboard open for this window and focuses the query box.
     */
    private void showKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mSearchText.requestFocus();
    }

    private void hideKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
