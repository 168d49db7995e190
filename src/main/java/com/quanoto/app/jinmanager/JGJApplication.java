/*
 * Holds process-wide state for the app. onCreate stores static references to itself and its
 * context, computes the share-image path in internal storage, starts a Baidu location request,
 * starts MessageService and copies a default share logo from assets if it is missing. When a
 * location arrives, the city name is recorded, the location client stopped and the server city
 * list fetched. The loaded list is grouped into sorted sections by the key
 * AndroidHelper.getFirstPY gives each city name, and the current city is swapped for its matching
 * list entry. User info is read lazily from the logininfo preferences.
 */
package com.quanoto.app.jinmanager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quanoto.app.jinmanager.util.JGJChatCallback;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.bean.UserInfo;
import com.quanoto.lib.json.module.CityListResult;
import com.quanoto.lib.server.BaseInformationClient;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.util.BaiduLocationUtil;
import com.neusoft.saca.cloudpush.sdk.SacaCloudPush;
import com.vido.service.MessageService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JGJApplication extends Application {

    /**
     * Filled only by the city-list callback: null until the server answers, and an empty list if
     * the server returned nothing.
     */
    private List<CityInfo> mCityList = null;
    private List<CityInfo> mHotCities = null;
    /**
     * Section keys in sorted order; each one maps in mMap to the cities that share it, both built
     * by prepareCityList.
     */
    private List<String> mSections = null;
    private Map<String, List<CityInfo>> mMap = null;
    private boolean isCityListComplite = false;

    /**
     * Set in onCreate, so it is null before the application has been created.
     */
    public static Context mAppContext;
    private UserInfo mUserInfo;
    
    private BaiduLocationUtil mBaiduUtill; // 百度地图工具
    
    /**
     * Starts empty and gets its name from the location callback; initCityCode may replace it with
     * the server's entry, so a reference taken earlier keeps only the name.
     */
    private CityInfo mCityInfo = new CityInfo();

	public static JGJChatCallback mCallback = new JGJChatCallback();
	private String mDeviceToken;
	
	private static JGJApplication mApplication;

    public static synchronized Context getAppContext() {
        return mAppContext;
    }
    
    public static JGJApplication getApplication(){
    	return mApplication;
    }
    
    public static final String DEFOULT_SHARE_IMAGE_NAME_JGJ = "jinguanjia_share_img.png";

	private String sdCardShareImg;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        mApplication = this;

		// Must be set before initShareLogoToSdCard, which reads it; getShareImgPath returns null
		// until this line has run.
		sdCardShareImg = getApplicationContext().getFilesDir().getAbsolutePath()+"/"+DEFOULT_SHARE_IMAGE_NAME_JGJ;
        initData();
        initIM();
		initShareLogoToSdCard();
    }
    
    private void initData(){
    	getLocating();
    }


	public CityInfo getCityInfo() {
		return mCityInfo;
	}

	/**
	 * 获取分享的LOGO
	 * @return
	 */
	public String getShareImgPath(){
		return sdCardShareImg;
	}
    
    /**
     * 获取位置方法
     */
    private void getLocating() {
		MyLocationListener mLocationListener = new MyLocationListener();
		// mApplication was assigned in onCreate before initData, so it is not null here.
		mBaiduUtill = new BaiduLocationUtil(mApplication, mLocationListener);
		mBaiduUtill.start();
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location only shows a toast: the client keeps running and the city list is
            // not loaded.
            if (location != null) {
                mCityInfo.setCityName(location.getCity());
                // When no city is resolved, the default city string keeps the name non-null for
                // the compareTo in initCityCode.
                if (mCityInfo.getCityName() == null) {
                    mCityInfo.setCityName(getString(R.string.locate_default_city));
                }
                initCityList();
                // Stopping after the first non-null fix makes this a one-shot lookup.
                if (mBaiduUtill != null) {
                    mBaiduUtill.stop();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.locate_failed_network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public UserInfo getUserInfo() {
		// Fetched on every call, even when the cached user already has a token.
		String deviceToken = SacaCloudPush.getUdid(mAppContext);
    	// The first call builds the user from the logininfo preferences, using empty strings for
    	// missing keys; later calls return the same object.
    	if (mUserInfo == null) {
    		mUserInfo = new UserInfo();
            SharedPreferences sf = getSharedPreferences("logininfo", Context.MODE_PRIVATE);
            mUserInfo.setName(sf.getString("name", ""));
            mUserInfo.setTel(sf.getString("tel", ""));
            mUserInfo.setFace(sf.getString("face", ""));
            mUserInfo.setSex(sf.getString("sex", ""));
            mUserInfo.setRoleId(sf.getString("roleId", ""));
            mUserInfo.setRole(sf.getString("role", ""));
            mUserInfo.setRoleName(sf.getString("roleName", ""));
            mUserInfo.setUserId(sf.getString("userId", ""));
            mUserInfo.setDeviceToken(deviceToken);
            setUserInfo(mUserInfo);
    	}
		// Covers a user passed to setUserInfo without a token, or an earlier call that got a null
		// udid.
		if(mUserInfo.getDeviceToken() == null)
		{
			mUserInfo.setDeviceToken(deviceToken);
		}
    	return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
    
    private void initCityCode() {
    	// Exact, case-sensitive name match; the first match replaces mCityInfo, and with no match
    	// the located name stays with no other city data.
    	for (CityInfo cityInfo : mCityList) {
			// 获取默认城市名称和代码
			if (cityInfo.getCityName().compareTo(mCityInfo.getCityName()) == 0) {
				mCityInfo = cityInfo;
				break;
			}
		}
    }

    /**
     * 初始化城市列表
     */
    private void initCityList() {
    	BaseInformationClient baseClient = new BaseInformationClient(this);
		baseClient.getCityList(new BaseInformationClient.OnLoadCityListCallBack() {
						
			@Override
			public void onLoadSuccess(CityListResult cityList) {
				// A null result still leaves both lists non-null but empty, while mSections and
				// mMap remain unset.
				if (cityList != null) {
                    mCityList = cityList.getCities();
                    mHotCities = cityList.getHotCities();
                    prepareCityList();
                    if (mCityInfo.getCityName() != null)
                    	initCityCode();						// 定位有结果时匹配城市信息
				} else {
					mCityList = new ArrayList<CityInfo>();
					mHotCities = new ArrayList<CityInfo>();
				}
			}
		});
    }

    /**
     * 准备城市列表数据
     */
    private void prepareCityList() {
        // Rebuilt from scratch on each call, and cities whose key is null go into no section.
        // Example: keys B, A, B give sections [A, B] after sorting, with both B cities under B in
        // list order.
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<CityInfo>>();
        if (mCityList != null) {
            for (CityInfo city : mCityList) {
                String firstName = AndroidHelper.getFirstPY(city.getCityName());
                if (firstName != null) {
                    if (!mSections.contains(firstName)) {
                        mSections.add(firstName);
                        mMap.put(firstName, new ArrayList<CityInfo>());
                    }
                    mMap.get(firstName).add(city);
                }
            }
            Collections.sort(mSections);
        }
    }

    public List<CityInfo> getCityList() {
        return mCityList;
    }

    public List<String> getSections() {
        return mSections;
    }

    public List<CityInfo> getHotCities() {
        return mHotCities;
    }

    public Map<String, List<CityInfo>> getMap() {
        return mMap;
    }

    public boolean isCityListComplite() {
        return isCityListComplite;
    }

	
	/**
	 * 启动聊天服务
	 */
	private void initIM() {
		Intent it = new Intent();
		it.setClass(this, MessageService.class);
		startService(it);
	}

	/**
	 * 如果本地没有分享图片文件，从assets复制一份，可用于分享等等
	 */
	private void initShareLogoToSdCard(){
		// Copies only when the file is missing, so a logo already in place is kept across
		// launches.
		File defoultLogo = new File(sdCardShareImg);
		if(!defoultLogo.exists()){
			sendImgFriend();
		}
	}

	/**
	 * Reads one byte at a time until end of stream and returns all of them; closing the input
	 * stream is left to the caller.
	 */
	private  byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
		bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}


	public void writetoSDCard(byte[] imgbyte) {
		FileOutputStream fos;
		try {
			// Opening the stream truncates any existing file. If write or flush fails, the stream
			// is closed and the partial file deleted.
			fos = new FileOutputStream(new File(sdCardShareImg));
			try {
				fos.write(imgbyte);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException e2) {
				}
				new File(sdCardShareImg).delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the bundled asset share_defoult_logo.png to sdCardShareImg through an in-memory byte
	 * array, closing the asset stream after the write returns.
	 */
	public void sendImgFriend(){
		InputStream logoStream = null;
		try {
			logoStream = getAssets().open("share_defoult_logo.png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			writetoSDCard(InputStreamToByte(logoStream));
			logoStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
