/*
 * Main screen whose bottom radio-group bar swaps a single fragment in R.id.container for each
 * selected tab. On first creation it shows the message fragment. A push_type extra then replaces
 * the content with the notification or message fragment, and a FragmentTag extra selects a tab or
 * the chat/notice switch once layout is done. The static isForeground flag records whether the
 * activity is between onResume and onPause.
 */
package com.quanoto.app.jinmanager;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.quanoto.app.jinmanager.activity.MainFragmentActivity;
import com.quanoto.app.jinmanager.fragment.ActiveFragment;
import com.quanoto.app.jinmanager.fragment.ClientFragment;
import com.quanoto.app.jinmanager.fragment.MessageFragment;
import com.quanoto.app.jinmanager.fragment.MyInfoFragment;
import com.quanoto.app.jinmanager.fragment.NotifyFragment;

import java.text.SimpleDateFormat;

public class MainActivity extends MainFragmentActivity {
    private RadioGroup mMessageAndNotificationGroup;
	public static final String MESSAGE_RECEIVED_ACTION = "com.neusoft.cloudpushdemo.MESSAGE_RECEIVED_ACTION";
    /**
     * True only between onResume and onPause; because it is static, it reflects whichever instance
     * last resumed or paused.
     */
    public static boolean isForeground = false;
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTAR_PUSH_TYPE = "push_type";
    public static final String PUSH_TYPE_NOTIFICATION = "notification";
    public static final String PUSH_TYPE_MESSAGE = "message";
    public static final String EXTRA_DEBUG = "EXTRA_DEBUG";
    private static final String FORMAT_DATE = "yyyy/MM/dd HH:mm:ss";
    private static final SimpleDateFormat datefmt = new SimpleDateFormat(FORMAT_DATE);
    public static final String FRAGMENT_TAG = "fragment_tag";

    /**
     * Passed in extras under FRAGMENT_TAG; enum constants are Serializable, so bundle.get returns
     * the same constant and the cast below holds.
     */
    public static enum FragmentTag{
    	MESSAGE_FRAGMENT(1), NOTIFY_FRAGMENT(2), CLIENT_FRAGMENT(3), ACTIVE_FRAGMENT(4), MINE_FRAGMENT(5);
    	 private int tag; 
         
         private FragmentTag(final int tag) { 
             this.tag = tag; 
         } 
         
         public int getTag() { 
             return this.tag; 
         }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Skipped on recreation so that a second message fragment is not stacked on the one the
		// fragment manager restores.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new MessageFragment(this, null)).commit();
		}
		
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        
        // The custom view set here holds the chat/notice switch that the posted runnable looks up
        // later.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_message);
        
		setupNavigationBar();
		// The order matters: setupNavigationBar must assign mNaviGroup before handleNotification
		// calls check on it.
		handleNotification(getIntent());
		
		if (bundle != null) {
			final FragmentTag tag = (FragmentTag) bundle.get(FRAGMENT_TAG);
			if (tag != null) {
				// Runs once the fragments are set up, so the chat/notice switch is the one that the
				// message fragment puts into the action bar.
				mNaviGroup.post(new Runnable() {
					@Override
					public void run() {
						mMessageAndNotificationGroup = (RadioGroup) getActionBar().getCustomView().findViewById(R.id.actionbar_switcher);
						setRadioGroupchange(tag);
					}
				});
			}
		}
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	handleNotification(intent);
    }

    /**
     * Only the two known push_type values act, and any other value or none leaves the screen
     * unchanged. Both branches first check the message tab, which fires the navigation listener
     * and its repleaceFragment when the checked id changes, and then commit their own replace,
     * which is the one that ends up shown.
     */
    private void handleNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getString(EXTAR_PUSH_TYPE) != null) {
            if (bundle.getString(EXTAR_PUSH_TYPE).equals(PUSH_TYPE_NOTIFICATION)) {
            	mNaviGroup.check(R.id.navi_switcher_item_message);
            	Fragment fragment = new NotifyFragment(this, "");
    			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
    			mFragmentTransaction.replace(R.id.container, fragment);
    			mFragmentTransaction.commit();
            } else if (bundle.getString(EXTAR_PUSH_TYPE).equals(PUSH_TYPE_MESSAGE)) {
            	mNaviGroup.check(R.id.navi_switcher_item_message);
            	Fragment fragment = new MessageFragment(this, "");
    			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
    			mFragmentTransaction.replace(R.id.container, fragment);
    			mFragmentTransaction.commit();
            }
        }
    }
    
    private RadioGroup mNaviGroup;
    private void setupNavigationBar() {
    	mNaviGroup = (RadioGroup) findViewById(R.id.navi_switcher);
    	mNaviGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTag tag = FragmentTag.MESSAGE_FRAGMENT;
				switch (checkedId) {
				case R.id.navi_switcher_item_message:
					tag = FragmentTag.MESSAGE_FRAGMENT;
					break;
				case R.id.navi_switcher_item_client:
					tag = FragmentTag.CLIENT_FRAGMENT;
					break;
				case R.id.navi_switcher_item_active:
					tag = FragmentTag.ACTIVE_FRAGMENT;
					break;
				case R.id.navi_switcher_item_mine:
					tag = FragmentTag.MINE_FRAGMENT;
					break;
				default:
					break;
				}
				repleaceFragment(tag);
			}
		});
    }
    
	/**
	 * Builds a new fragment on every call and replaces whatever is in the container, so switching
	 * tabs never reuses an earlier fragment instance.
	 */
	private void repleaceFragment(FragmentTag tag) {
		Fragment mFragment = null;
		switch (tag) {
		case MESSAGE_FRAGMENT:
			mFragment = new MessageFragment(this, "");
			break;
		case NOTIFY_FRAGMENT:
			mFragment = new NotifyFragment(this, "");
			break;
		case CLIENT_FRAGMENT:
			mFragment = new ClientFragment(this, "");
			break;
		case ACTIVE_FRAGMENT:
			mFragment = new ActiveFragment(this, "");
			break;
		case MINE_FRAGMENT:
			mFragment = new MyInfoFragment();
			break;
		default:
			break;
		}

		if (mFragment != null) {
			FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.replace(R.id.container, mFragment);
			mFragmentTransaction.commit();
		}
	}
    
    /**
     * Message and notify tags act on the action-bar switch and the rest on the bottom bar.
     * Checking a bottom tab fires the navigation listener, which swaps the fragment.
     */
    private void setRadioGroupchange(FragmentTag tag) {
        switch (tag) {
		case MESSAGE_FRAGMENT:
			mMessageAndNotificationGroup.check(R.id.action_chat);
			break;
		case NOTIFY_FRAGMENT:
			mMessageAndNotificationGroup.check(R.id.action_notice);
			break;
		case CLIENT_FRAGMENT:
			mNaviGroup.check(R.id.navi_switcher_item_client);
			break;
		case ACTIVE_FRAGMENT:
			mNaviGroup.check(R.id.navi_switcher_item_active);
			break;
		case MINE_FRAGMENT:
			mNaviGroup.check(R.id.navi_switcher_item_mine);
			break;
		default:
			break;
		}
	}
    
    
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
