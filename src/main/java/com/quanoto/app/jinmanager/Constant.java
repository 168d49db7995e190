/*
 * Holds app-wide constants: a request code for the chat screen, a log tag, string keys named for
 * housing, building, apartment, district, amount and customer values, and action strings.
 */
package com.quanoto.app.jinmanager;

public class Constant {
	
	public static final int CHAT_JUMP_FOR_RESULT_CODE = 0x02;
	public static final String LOG_TAG = "log-jinmamanger";
	
    public static final String TAG_HOUSING_ID = "housingId";
    public static final String TAG_BUILDING_ID = "buildingId";
    public static final String TAG_APARTMENT_ID = "apartmentId";
	
	/**
	 * Each action string equals its own constant name, so the values stay distinct as long as the
	 * names do.
	 */
	public static final String Large_Picture_Action = "Large_Picture";
    public static final String Similar_District_Action = "Similar_District";
    public static final String Similar_Amount_Action = "Similar_Amount";
    public static final String New_Apartment_Action = "New_Apartment";
    public static final String Building_Dynamic_Action = "Building_Dynamic";
    public static final String Building_Project_Action = "Building_Project";


    /**
     * Keys are case-sensitive: housingtype and customertype are all lowercase, unlike the
     * camelCase keys around them, so callers should use these constants rather than retype the
     * strings.
     */
    public static final String HOUSE_DISTRICT = "houseDistrict";
    public static final String HOUSE_AMOUNT = "houseAmount";
    public static final String HOUSING_TYPE = "housingtype";
    public static final String CUSTOMER_TYPE = "customertype";

    public static final String TAG_BUILDING_NAME = "buildingName";
    public static final String CUSTOMER_INFO = "customerInfo";
    public static final String CUSTOMER_ID = "customerId";

}
