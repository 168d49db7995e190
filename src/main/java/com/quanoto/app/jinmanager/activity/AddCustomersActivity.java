/*
 * Collects a new customer's name, a gender flag, phone numbers and, for house-related customer
 * types, a price range, district and layout choices plus picked buildings, then submits them
 * through CustomersInfoClient. onCreate reads the customer type from the launching intent, and
 * initView and initIntentView wire the views; for house types, district and property-type
 * checkboxes load asynchronously through BaseInformationClient. Slider and checkbox listeners keep
 * the price, place and type strings current and rewrite the summary text. onActivityResult fills
 * the name and phone rows from a picked contact or appends picked buildings. The commit listener
 * copies everything into the shared customerInfo, checks the phones, and finishes with result code
 * 3 once a customer id comes back.
 */
package com.quanoto.app.jinmanager.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoto.app.jinmanager.JGJApplication;
import com.quanoto.app.jinmanager.R;
import com.quanoto.lib.bean.AddCustomerInfo;
import com.quanoto.lib.bean.BaseInfo;
import com.quanoto.lib.bean.BuildingHousingId;
import com.quanoto.lib.bean.BuildingListInfo;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.CustomerTel;
import com.quanoto.lib.bean.DistrictInfo;
import com.quanoto.lib.bean.IntentBuilding;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.server.BaseInformationClient.OnLoadBaseInformationCallBack;
import com.quanoto.lib.server.BaseInformationClient.OnLoadCityListCallBack;
import com.quanoto.lib.server.CustomersInfoClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.Constants.CustomerType;
import com.quanoto.lib.view.CleanableEditText;
import com.quanoto.lib.view.FlowLayout;
import com.quanoto.lib.view.RangeSeekBar;
import com.quanoto.lib.view.RangeSeekBar.OnRangeSeekBarChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 添加客户
 */
public class AddCustomersActivity extends BaseActivity {
    private LinearLayout mPricerange;
    private RangeSeekBar<Integer> mSeekBar;
    private TextView price_TV;
    private LinearLayout mIntentSelections;
    /**
     * Lower and upper slider values; initPriceErea resets them to 0 and the type's maximum, and
     * the slider listener overwrites them on every move.
     */
    private Integer mSeekBarMinValue;
    private Integer mSeekBarMaxValue;
    private FlowLayout mPlace;
    private FlowLayout mType;
    private EditText mFriendName;
    private CheckBox mSex;
    private LinearLayout mUserTelNumber;
    private ImageButton mContacts;
    private ImageButton mAdd;
    private LinearLayout mIntentArea;
    /**
     * Request code for the contact picker; onActivityResult instead branches on the result code
     * and treats RESULT_OK as a contact pick.
     */
    public static final int RESULT_FOR_CONTACS = 1;
    /**
     * Used as the request code for the building picker and compared against the result code in
     * onActivityResult.
     */
    public static final int RESULT_FOR_FILING_BUILDING = 2;
	private ImageButton mExpandBtn;
	private ImageButton mShrinkBtn;
	private LinearLayout mIntentBuilding;
	private ImageButton mAddIntentBuliding;
	private LinearLayout mFilingBuildingInfo;
	private Button mCommit;
	/**
	 * Read once in onCreate; initView, initIntentView, the commit listener and getPriceRange all
	 * switch on it, so it must be set before initView runs.
	 */
	private CustomerType mCurrentType;
	/**
	 * Passed to drawCheckBoxView to choose whether a checkbox edits the place string or the type
	 * string.
	 */
	private static final int PLACE_LAYOUT_TAG = 1;
	private static final int TYPE_LAYOUT_TAG = 2;
	private  LayoutInflater mInflater;
	private List<DistrictInfo> mDistricts;
	/**
	 * Summary strings: they stay null until the slider moves or a checkbox is ticked, and the
	 * commit listener sends them as they are, nulls included.
	 */
	private String price;
    private String place;
    private String type;
    /**
     * A single instance for the whole screen: each commit tap overwrites its fields, so values
     * from an earlier failed attempt are replaced rather than accumulated.
     */
    private AddCustomerInfo customerInfo=new AddCustomerInfo();
	private TextView mIntentTitle;
	private TextView mIntentInfo;
	/**
	 * Grows by one entry per distinct building picked; onActivityResult deduplicates by the
	 * picker's position tag, not by building id.
	 */
	private List<BuildingHousingId> buildings = new ArrayList<BuildingHousingId>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customers);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.title_add_customer));
        // A missing "customertype" extra leaves this null, and the switch in initIntentView then
        // throws a NullPointerException.
        mCurrentType =(CustomerType) getIntent().getSerializableExtra("customertype");
        mInflater = getLayoutInflater();
        initView();
    }

    @SuppressLint("NewApi")
	private void initView() {
        getView();
        // Must run after getView, because initIntentView uses the price label, intent area and
        // building views that getView looks up.
        initIntentView();
        // 打开系统通讯录
        mContacts.setOnClickListener(contactslListener);
        // 添加一行电话号码
        mAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneView();
            }

        });
        mExpandBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding and shrinking swap the two buttons and show or remove the selection
                // panel; GONE, unlike INVISIBLE, also frees the panel's space.
                mExpandBtn.setVisibility(View.INVISIBLE);
                mShrinkBtn.setVisibility(View.VISIBLE);
                mIntentSelections.setVisibility(View.VISIBLE);
            }
        });
        
        mShrinkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandBtn.setVisibility(View.VISIBLE);
                mShrinkBtn.setVisibility(View.INVISIBLE);
                mIntentSelections.setVisibility(View.GONE);
            }
        });
        
        mCommit.setOnClickListener(commitListener);
        // Only the three house types can add buildings; the others hide the building row, so
        // buildings stays empty for them.
        if(mCurrentType == CustomerType.NEW_HOUSE 
        		|| mCurrentType == CustomerType.SECONDHAND_HOUSE || mCurrentType == CustomerType.RENTAL_HOUSE){
        	mIntentBuilding.setVisibility(View.VISIBLE);
        	mAddIntentBuliding.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		        	Intent intent = new Intent(AddCustomersActivity.this,BaoHousesActivity.class);
		        	// The picker receives the type code and is expected to return a building under
		        	// FILING_BUILDING_INFO together with a "position" int.
		        	intent.putExtra("customerType", mCurrentType.getType());
		        	startActivityForResult(intent, RESULT_FOR_FILING_BUILDING);
				}
			});
        }else{
        	mIntentBuilding.setVisibility(View.GONE);
        }
    }

    private OnClickListener commitListener  = new OnClickListener() {
		
		@Override
	    public void onClick(View v) {
			String customerName = mFriendName.getText().toString();
		    // Reads the phone rows first so that verifyPhoneList can validate what customerInfo
		    // will actually send.
		    List<CustomerTel> customerTel = getPhoneForResult();
		    String sex = "";
		    // A checked box maps to "0" and an unchecked box to "1".
		    if(mSex.isChecked()){
		    	sex = "0";
		    }else{
		    	sex = "1";
		    }
			String userId =JGJApplication.getApplication().getUserInfo().getUserId();
			customerInfo.setGoldenHousekeeperId(userId);
			customerInfo.setName(customerName);
			customerInfo.setTel(customerTel);
			customerInfo.setType(mCurrentType.getType());
			customerInfo.setGender(sex);
			// Both branches build the same intention from price, place and type; only the house
			// branch also attaches the picked buildings.
			switch (mCurrentType) {
			case NEW_HOUSE:
			case SECONDHAND_HOUSE:
			case RENTAL_HOUSE:
				IntentBuilding intentBuilding = new IntentBuilding();
				intentBuilding.setIntentionType(mCurrentType.getType());
				intentBuilding.setPrice(price);;
				intentBuilding.setArea(place);
				intentBuilding.setApartmentType(type);
				customerInfo.setIntention(intentBuilding);
				customerInfo.setBuildingHousingIds(buildings);
				break;
			case HOME_IMPROVEMENT:
			case FURNITURE:
			case APPLIANCES:
			case HOUSE_KEEPING:
				IntentBuilding intentOther = new IntentBuilding();
				intentOther.setIntentionType(mCurrentType.getType());
				intentOther.setPrice(price);;
				intentOther.setArea(place);
				intentOther.setApartmentType(type);
				customerInfo.setIntention(intentOther);
				break;
			}
			
			// Validation runs after customerInfo is filled, because verifyPhoneList reads the
			// phones back from customerInfo rather than from the views.
			if(isCustomerInfoValid()){
				CustomersInfoClient client = new CustomersInfoClient(AddCustomersActivity.this);
				client.insertGoldenCustomer(customerInfo, new CustomersInfoClient.OnAddCustomerCallBack() {
					@Override
					public void onLoad(String customerId) {
						// A null id leaves the screen open with no message from this code, so the
						// user can edit and tap commit again.
						if(customerId != null){
							Intent intent = new Intent();
							intent.putExtra("customerId", customerId);
							// The caller receives result code 3 with the new id under
							// "customerId".
							AddCustomersActivity.this.setResult(3, intent);
							AddCustomersActivity.this.finish();
						}
					}
				});
			}
		}
	};
	
	/**
	 * Validity currently depends only on the phone check; the name and intention fields are not
	 * inspected.
	 */
	private boolean isCustomerInfoValid(){
		boolean ret=false;
		if(verifyPhoneList()){
			ret=true;
		}
		return ret;
	}
	/**
	 * Stops at the first bad entry and shows a single toast: an empty list or empty number gets
	 * the "enter phone" message, and a non-empty number rejected by AndroidHelper.isMobile gets
	 * the format-error message.
	 */
	private boolean verifyPhoneList(){
		boolean ret=true;
	 	if(customerInfo.getTel() != null && customerInfo.getTel().size()>0){
            for(CustomerTel tel:customerInfo.getTel()){
			 	if(TextUtils.isEmpty(tel.getPhone())){
			 		Toast.makeText(this, R.string.alert_message_edit_phone_number, Toast. LENGTH_SHORT).show();
			 		ret=false;
			 		break;
			 	}else{
			 		if(!AndroidHelper.isMobile(tel.getPhone())){
			 			Toast.makeText(this, R.string.alert_message_edit_tel_number_error, Toast. LENGTH_SHORT).show();
			 			ret=false;
			 			break;
			 		}
			 	}
			}
		}else{
			Toast.makeText(this, R.string.alert_message_edit_phone_number, Toast. LENGTH_SHORT).show();
			ret=false;
		}
		return ret; 
	}
	
    /**
     * Key under which the building picker returns a BuildingListInfo; public so the picker can use
     * the same key.
     */
    public static final String FILING_BUILDING_INFO = "buildingInfo";
	private OnClickListener contactslListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the system contact picker; the chosen contact's URI returns in
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, RESULT_FOR_CONTACS);
        }
    };

    private void getView() {
        // The cast requires friend_name to be a CleanableEditText in the layout, or a
        // ClassCastException is thrown here.
        mFriendName = (CleanableEditText) findViewById(R.id.friend_name);
        mUserTelNumber = (LinearLayout) findViewById(R.id.usertel_area);
        mSex = (CheckBox) findViewById(R.id.sex);
        mContacts = (ImageButton) findViewById(R.id.contacts);
        mAdd = (ImageButton) findViewById(R.id.add_tel_number);
        mIntentArea = (LinearLayout) findViewById(R.id.intent_area);
        mIntentTitle = (TextView) findViewById(R.id.tv_intent_title);
        mIntentInfo = (TextView) findViewById(R.id.tv_intent_info);
        mExpandBtn = (ImageButton) findViewById(R.id.btn_expansion);
        mShrinkBtn = (ImageButton) findViewById(R.id.btn_shrink);
        price_TV = (TextView) findViewById(R.id.tv_price);
        mIntentBuilding = (LinearLayout) findViewById(R.id.Intent_building);
        mAddIntentBuliding = (ImageButton) findViewById(R.id.btn_add_intent_building);
        mFilingBuildingInfo = (LinearLayout) findViewById(R.id.filing_building_info);
        mCommit = (Button) findViewById(R.id.btn_commit);
    }
    
	private void initIntentView() {
		String intent =null;
		String ClientIntent =null;
		// Each house type sets its labels and a price ceiling and step for the slider: new house
		// 40000 by 1000, second-hand 1000 by 10, rental 15000 by 1000. Second-hand keeps the
		// layout's own price label.
		switch (mCurrentType) {
		case NEW_HOUSE:
			mIntentBuilding.setVisibility(View.VISIBLE);
			price_TV.setText(R.string.average_price);
			intent =getResources().getString(R.string.add_customer_paying_intent);
			ClientIntent =getResources().getString(R.string.add_customer_customer_paying_intent);
	        mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
			initPriceErea(40000,1000);	
			break;
		case SECONDHAND_HOUSE:
			mIntentBuilding.setVisibility(View.VISIBLE);
			intent =getResources().getString(R.string.add_customer_paying_intent);
			ClientIntent =getResources().getString(R.string.add_customer_customer_paying_intent);
	        mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
			initPriceErea(1000,10);	
			break;
		case RENTAL_HOUSE:
			mIntentBuilding.setVisibility(View.VISIBLE);
			price_TV.setText(R.string.rent);
			intent =getResources().getString(R.string.add_customer_rental_intent);
			ClientIntent =getResources().getString(R.string.add_customer_customer_rental_intent);
	        mIntentSelections = (LinearLayout) findViewById(R.id.intent_selection);
			initPriceErea(15000,1000);	
			break;
		case HOME_IMPROVEMENT:
		case FURNITURE:
		case APPLIANCES:
		case HOUSE_KEEPING:
			// Non-house types return early, so mIntentSelections, mPlace, mType and the slider are
			// never looked up and no district or type data is loaded.
			mIntentBuilding.setVisibility(View.INVISIBLE);
			mIntentArea.setVisibility(View.INVISIBLE);
			return;
		}

	    // Both flow layouts start empty and are filled later by the asynchronous callbacks in
	    // initPlaceArea and initTypeArea.
	    mPlace = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_place);
	    mType = (FlowLayout) mIntentSelections.findViewById(R.id.radio_flow_type);
	    mIntentTitle.setText(intent); 
	    mIntentInfo.setText(ClientIntent); 
	    initPlaceArea();
	    initTypeArea();
	}
	/**
	 * Requires mDistricts to be set; it is only called from the city-list callback right after
	 * mDistricts is assigned.
	 */
	private List<String> getDistrict(){
		List<String> districtsResult =new ArrayList<String>();
		for(DistrictInfo info:mDistricts){
			districtsResult.add(info.getDistrictName());
		}
		return districtsResult;
	}
	@Override
	   public boolean dispatchTouchEvent(MotionEvent ev) {
	       // Only a touch-down is checked, so scrolling or lifting a finger never closes the
	       // keyboard; the event is always passed on to super so that views still receive it.
	       if(ev.getAction() == MotionEvent.ACTION_DOWN){
	           View v = getCurrentFocus();
	           if(isShouldHideInput(v,ev)){
	               hideSoftInput(v.getWindowToken());
	           }
	       }
	       return super.dispatchTouchEvent(ev);
	   }

	   /**
	    * Returns true when the focused view is an EditText and the touch falls outside its window
	    * rectangle. Example: a field at left 20, top 100, width 200 and height 50 keeps the
	    * keyboard only for 20<x<220 and 100<y<150; a touch exactly on an edge counts as outside.
	    */
	   private boolean isShouldHideInput(View v,MotionEvent event){
	       if(v!=null && v instanceof EditText){
	           int []l = {0,0};
	           v.getLocationInWindow(l);
	           int left = l[0];
	           int top = l[1];
	           int bottom = top+v.getHeight();
	           int right = left +v.getWidth();
	           return !(event.getX() > left && event.getX() < right
	                   && event.getY() > top && event.getY() < bottom);
	       }
	       return false;
	   }
	   private void hideSoftInput(IBinder token){
	       if(token!=null){
	           InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	           imm.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
	       }
	   }
	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A contact pick is recognised by RESULT_OK alone; data.getData() is then used as the
	    // contact's URI.
	    if (resultCode == RESULT_OK) {
	        ContentResolver mContentResolver = getContentResolver();
	        Uri contactData = data.getData();
	        Cursor cursor = this.getContentResolver().query(contactData, null, null, null, null);
	        // Reads the display name and the contact id from the first row of the picked contact,
	        // then queries every phone row that has that contact id.
	        cursor.moveToFirst();
	        String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
	        cursor.close();
	        Cursor phone = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
	                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
	        mFriendName.setText(username);

	        List<String> mPhoneList = new ArrayList<String>();
	        while (phone.moveToNext()) {
	            String userphone = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	            // Spaces are removed, and a number that starts with the telephone_start_with
	            // resource loses exactly three leading characters. Only numbers that are then 11
	            // characters long and pass isMobile are kept.
	            userphone =userphone.replaceAll(" ", "");
	            if(userphone.startsWith(getResources().getString(R.string.telephone_start_with))){
	             userphone = userphone.substring(3);
	            }
	            if(userphone.length()==11){
	            	if(AndroidHelper.isMobile(userphone)){
	            		mPhoneList.add(userphone);
	            	}
	            }

	        }
	        phone.close();
	        // With no usable number the toast appears, and addPhoneViewByContacts still runs and
	        // leaves one empty row.
	        if(mPhoneList.size()==0){
	        	Toast.makeText(this, getResources().getString(R.string.filing_customer_no_tel_error), Toast.LENGTH_SHORT).show();
	        }
	        addPhoneViewByContacts(mPhoneList);
	    }else if(resultCode == RESULT_FOR_FILING_BUILDING){
	    	if(data.getExtras() != null){
		    	Bundle bundle = data.getExtras();
		    	int position = bundle.getInt("position");
		    	BuildingListInfo info = (BuildingListInfo)bundle.getSerializable(FILING_BUILDING_INFO);
		    	// The "position" extra is the dedup key: a second pick with the same position adds
		    	// neither a label nor an id.
		    	if(!isFilingBuildingExsit(position)){
			    	TextView text = new TextView(this);
			    	// The tag stores the position as an Integer, which isFilingBuildingExsit
			    	// unboxes when comparing.
			    	text.setTag(position);
			    	text.setText(" ·"+info.getBuildingName());
			    	text.setTextSize(16);
			    	text.setPadding(8, 8, 8, 8);
			    	mFilingBuildingInfo.addView(text);
			    	
			    	BuildingHousingId housingId = new BuildingHousingId();
			    	housingId.setId(info.getBuildingID());
			    	buildings.add(housingId);
		    	}
	    	}
	    }
	}

	/**
	 * Scans every child TextView of the building list and unboxes its tag, so each TextView there
	 * must carry an Integer tag.
	 */
	private boolean isFilingBuildingExsit(int tag){
		boolean result = false;
		for(int i=0;i<mFilingBuildingInfo.getChildCount();i++){
			if(mFilingBuildingInfo.getChildAt(i) instanceof TextView){
				TextView text = (TextView)mFilingBuildingInfo.getChildAt(i);
				int textTag = (Integer) text.getTag();
				if(textTag == tag){
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 导入通讯录电话
	 */
	private void addPhoneViewByContacts(List<String> phoneList) {
	    // Keeps only the first three numbers by removing index 3 repeatedly. Example: five numbers
	    // lead to two removals, which leave the first three.
	    if (phoneList.size() > 3) {
	        int listSize = phoneList.size();
	        for (int i = 3; i < listSize; i++) {
	            phoneList.remove(3);
	        }
	    }
	    // Every existing phone row is cleared, including typed numbers, so an import replaces the
	    // rows rather than adding to them.
	    int childCount = mUserTelNumber.getChildCount();
	    for (int i = 0; i < childCount; i++) {
	        mUserTelNumber.removeViewAt(0);
	    }
	    if (phoneList.size() > 0) {
	        for (String phone : phoneList) {
	            // Each new row gets its own contact button wired to the same picker, so a later
	            // pick again replaces every row.
	            View item = getLayoutInflater().inflate(R.layout.item_add_telephone, null);
	            mUserTelNumber.addView(item);
	            CleanableEditText newFriendTel = (CleanableEditText) item.findViewById(R.id.friend_telephone);
	            ImageButton newContacts = (ImageButton) item.findViewById(R.id.contacts);
	            newFriendTel.setText(phone);
	            newContacts.setOnClickListener(contactslListener);
	        }
	    } else {
	        View item = getLayoutInflater().inflate(R.layout.item_add_telephone, null);
	        mUserTelNumber.addView(item);
	        ImageButton newContacts = (ImageButton) item.findViewById(R.id.contacts);
	        newContacts.setOnClickListener(contactslListener);
	    }
	}

    /**
     * 添加电话号码
     */
    private void addPhoneView(){
        // Three rows is the cap; a fourth tap only shows the no-more-numbers toast.
        if (mUserTelNumber.getChildCount() < 3) {
            View item = getLayoutInflater().inflate(R.layout.item_add_telephone, null);
            mUserTelNumber.addView(item);
            ImageButton newContacts = (ImageButton) item.findViewById(R.id.contacts);
            newContacts.setOnClickListener(contactslListener);
        } else {
            Toast.makeText(this, R.string.add_customer_no_more_tel, Toast. LENGTH_SHORT).show();
        }
    }
    
	/**
	 * 绘制CheckBox
	 * @param layout FlowLayout
	 * @param places 绘制的数据源
	 * @param typeM  选项类型 (区域或户型)
	 */
	private void drawCheckBoxView(FlowLayout layout,List<String> places,int typeM){
		// Inflates one checkbox per label; its listener appends the label to, or removes it from,
		// place or type and then refreshes the summary.
		for(String placeM:places){
			LinearLayout buttonLayout = (LinearLayout) mInflater.inflate(R.layout.item_intent_selection_button, null);
			final CheckBox checkBox = (CheckBox)buttonLayout.getChildAt(0);
			checkBox.setText(placeM);
			switch (typeM) {
			case PLACE_LAYOUT_TAG:
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if(checkBox.isChecked()){
				    		// Labels are concatenated with no separator: ticking A and then B
				    		// gives "AB", and unticking A calls replace, which removes every
				    		// occurrence of "A" and leaves "B".
				    		place = place ==null?checkBox.getText().toString():place+checkBox.getText().toString();
				    	}else{
				    		place = place.replace(checkBox.getText().toString(), "");
				    	}
				    	changeIntentInfo();
					}
				});
				break;

			case TYPE_LAYOUT_TAG:
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				    	if(checkBox.isChecked()){
				    		type = type ==null?checkBox.getText().toString():type+checkBox.getText().toString();
				    	}else{
				    		type = type.replace(checkBox.getText().toString(), "");
				    	}
				    	changeIntentInfo();
					}
				});
				break;
			default:
				break;
			}
			layout.addView(buttonLayout);
		}
	}
    /**
     * Null parts show as empty strings joined by single spaces; for example, with only a price set
     * the text becomes that price followed by two spaces.
     */
    private void changeIntentInfo() {
		String price1 = price==null?"":price;
		String place1 = place==null?"":place;
		String type1 = type==null?"":type;
		mIntentInfo.setText(price1+" "+place1+" "+type1); 
	}
	/**
  	* 获取电话列表
  	*/
  	private List<CustomerTel> getPhoneForResult() {
  		List<CustomerTel> tels = new ArrayList<CustomerTel>();
	    int childCount = mUserTelNumber.getChildCount();
	    if (childCount > 0) {
	        // One CustomerTel per row, in on-screen order; rows whose numbers are blank are kept
	        // so that verifyPhoneList can reject them.
	        for (int i=0;i<mUserTelNumber.getChildCount();i++) {
	            LinearLayout layout = (LinearLayout) mUserTelNumber.getChildAt(i);
	            CustomerTel customerTel = getCustomerTelSub(layout);
	            tels.add(customerTel);
	        }
	    }
	    return tels;
  	}

    /**
     * Takes the text of the first direct EditText child of the row; a row without one yields a
     * CustomerTel whose phone was never set.
     */
    private CustomerTel getCustomerTelSub(LinearLayout layout){
        CustomerTel tel=new CustomerTel();
        for (int k = 0; k < layout.getChildCount(); k++) {
            View view = layout.getChildAt(k);
            if(view instanceof EditText){
                String telString = ((EditText) view).getText().toString();
                tel.setPhone(telString);
                break;
            }
        }
        return tel;
    }
	private void initPriceErea(int maxV,int offset) {
        // Requires mIntentSelections to be set, which initIntentView does just before calling
        // this.
        mSeekBar = (RangeSeekBar<Integer>) mIntentSelections.findViewById(R.id.price_range_seekbar);
        mSeekBarMinValue = 0;
        mSeekBarMaxValue = maxV;
        // The minimum is fixed at 0, the maximum and offset come from the caller, and price is
        // only filled in on the first slider move.
        mSeekBar.setRangeValues(0, maxV,offset);
        mSeekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                mSeekBarMaxValue = maxValue;
                mSeekBarMinValue = minValue;
                price = getPriceRange();
                changeIntentInfo();
            }
        });
    }
	   
    /**
     * Builds "min unit - max unit" with the type's unit string; for example, a new-house slider at
     * 0 and 40000 gives 0, the yuan unit, "-", 40000, the yuan unit. Other types yield an empty
     * string.
     */
    private String getPriceRange() {
        StringBuffer sb = new StringBuffer();
        switch (mCurrentType) {
        case NEW_HOUSE:
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_yuan));
            sb.append("-");
            sb.append(mSeekBarMaxValue);
            sb.append(getString(R.string.price_unit_yuan));
            break;
        case SECONDHAND_HOUSE:
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_ten_thousand));
            sb.append("-");
            sb.append(mSeekBarMaxValue);
            sb.append(getString(R.string.price_unit_ten_thousand));
            break;
        case RENTAL_HOUSE:
            sb.append(mSeekBarMinValue);
            sb.append(getString(R.string.price_unit_yuan));
            sb.append("-");
            sb.append(mSeekBarMaxValue);
            sb.append(getString(R.string.price_unit_yuan));
            break;
        }
        return sb.toString();
    }
    
    private void initPlaceArea() {
    	// The city name is captured before the request, so the districts shown belong to the city
    	// that was current when the screen opened.
    	final String currentCityName = JGJApplication.getApplication().getCityInfo().getCityName();
        BaseInformationClient baseClient = new BaseInformationClient(this);
        baseClient.getCityList(new OnLoadCityListCallBack() {
        	
			@Override
			public void onLoadSuccess(CityListResult cityList) {
				// A null result leaves the place area empty and mDistricts null, and no message is
				// shown.
				if(cityList != null){
  				mDistricts =getDistrictInfo(currentCityName, cityList.getCities());
  				List<String> districts = getDistrict();
  				drawCheckBoxView(mPlace,districts,PLACE_LAYOUT_TAG);
				}
			}
		});
	}
		
    
	/**
	 * The type checkboxes list the fixed house_type_list entries first and the server's property
	 * types after them; nothing is drawn if the server returns null.
	 */
	private void initTypeArea(){
		BaseInformationClient baseClient = new BaseInformationClient(this);
		baseClient.getPropertyType(new OnLoadBaseInformationCallBack() {
			@Override
			public void onLoadSuccess(List<BaseInfo> baseinfos) {
				if(baseinfos != null){
					List<String> propertyTypes = new ArrayList<String>();
					String[] data = getResources().getStringArray(R.array.house_type_list);
					propertyTypes.addAll(Arrays.asList(data));
					for(BaseInfo info:baseinfos){
						propertyTypes.add(info.getType());
					}
					drawCheckBoxView(mType,propertyTypes,TYPE_LAYOUT_TAG);
				}
			}
		});
	}
    
	/**
	 * Returns the id of the last city whose name matches exactly, or null when none matches.
	 */
	private String getCityId(String cityName,List<CityInfo> citis){
		String cityId = null;
		for(CityInfo city:citis){
			if(city.getCityName().equals(cityName)){
				cityId = city.getCityId();
			}
		}
		return cityId;
	}
	
    /**
     * Returns the districts of the last exact name match, or an empty list when the current city
     * is not in the list.
     */
    private List<DistrictInfo> getDistrictInfo(String cityName,List<CityInfo> citis){
		List<DistrictInfo> districts =new ArrayList<DistrictInfo>();
		for(CityInfo city:citis){
			if(city.getCityName().equals(cityName)){
				districts = city.getDistricts();
			}
		}
		return districts;
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home (up) button finishes without setting a result; the method returns true for every
     * item, so no menu item falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
        	   finish();
                break;
        }
        return true;
    }
    
}
