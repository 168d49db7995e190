/*
 * Builds a new list fragment for each typed key and shows it in the search container. onCreate
 * turns on search state before setting the layout and reads the tab name from the "from" extra. It
 * wires both the keyboard action and the search button to search(). Each search swaps out the
 * previous result fragment and then hides the keyboard.
 */
package com.quanoto.app.jinmanager.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quanoto.app.jinmanager.R;
import com.quanoto.app.jinmanager.fragment.ActiveFragment;
import com.quanoto.app.jinmanager.fragment.ClientFragment;
import com.quanoto.app.jinmanager.fragment.MessageFragment;
import com.quanoto.app.jinmanager.fragment.NotifyFragment;

/**
 * Search screen of the message, notice, client and dynamics tabs: the typed key shows the tab named
 * by the "from" extra, in search state, filtered by the key.
 */
public class SearchActivity extends MainFragmentActivity {
	private EditText mSearchText;
	private String mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSearchState(true);
		setContentView(R.layout.lib_activity_search);
		mFrom = getIntent().getStringExtra("from");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setTitle(R.string.lib_search);
		mSearchText = (EditText) findViewById(R.id.lib_search_text);
		mSearchText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				// Returning true consumes every editor action, Enter included, so the field does
				// nothing more with it.
				return true;
			}
		});
		findViewById(R.id.lib_search_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		// The key is trimmed, so blank or whitespace-only input returns early and leaves the
		// current results untouched.
		String key = mSearchText.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Fragment fragment;
		// Maps the caller's fragment class name to a new instance built with the key. Any other
		// value, such as "MessageFragment", falls through to the message list.
		switch (mFrom) {
		case "NotifyFragment":
			fragment = new NotifyFragment(this, key);
			break;
		case "ClientFragment":
			fragment = new ClientFragment(this, key);
			break;
		case "ActiveFragment":
			fragment = new ActiveFragment(this, key);
			break;
		default:
			fragment = new MessageFragment(this, key);
			break;
		}
		// replace drops the previous results, so repeated searches do not stack fragments. The
		// keyboard is hidden afterwards so the list is visible.
		getSupportFragmentManager().beginTransaction().replace(R.id.lib_search_container, fragment).commit();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow simply closes this screen and returns to the caller.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
