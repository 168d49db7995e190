/*
 * Groups the enums that translate between server codes and app values: role codes, answer codes
 * with message strings, customer and house type keys, transaction statuses with labels,
 * placeholder kinds and page event types. Most of them hold a code and offer a static build that
 * scans values() in order. An unknown code gives null, except in ResponseCode, which falls back to
 * the internal-error entry so callers always get a message.
 */
package com.quanoto.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.quanoto.app.jinmanager.R;

import org.json.JSONObject;

public class Constants {

	/**
	 * User roles keyed by the integer code exchanged with the server.
	 */
	public enum RoleType {
		MEMBER(1), AGENT(2), PROJECT_MANAGER(3), GOLDEN_HOUSE_KEEPER(4);

		private final int code;

		RoleType(int code) {
			this.code = code;
		}

		public int getRoleCode() {
			return code;
		}

		/**
		 * Scans values() in order and returns null for an unknown code such as 0 or 5, so callers
		 * must check the result.
		 */
		public static RoleType build(int code) {
			for (RoleType t : values()) {
				if (t.code == code) return t;
			}
			return null;
		}
	}

	/** Answer codes of the server ("code" of every answer); HC_ON_FAILURE: no answer. */
	public enum ResponseCode {
		RESPONSE_OK(0, R.string.data_code_ok),
		HC_ON_FAILURE(-1, R.string.data_code_failure),
		HC_CUSTOM_ERROR_PROGRAM_INTERNAL(500, R.string.data_code_internal),
		HC_CUSTOM_ERROR_PARAMETER(1000, R.string.data_code_parameter),
		HC_CUSTOM_ERROR_PASSWORD(1001, R.string.data_code_password),
		HC_CUSTOM_ERROR_NOT_EXIST_EMPLOYEE(1002, R.string.data_code_not_exist_employee),
		HC_CUSTOM_ERROR_TIME_SHORT(1003, R.string.data_code_time_short),
		HC_CUSTOM_ERROR_STATUS(1004, R.string.data_code_status);

		private final int code;
		private final int message;

		ResponseCode(int code, int message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return code;
		}

		public static ResponseCode build(int code) {
			for (ResponseCode c : values()) {
				if (c.code == code) return c;
			}
			// Any code not in the table, e.g. 2000, becomes the internal-error entry rather than
			// null.
			return HC_CUSTOM_ERROR_PROGRAM_INTERNAL;
		}

		public static ResponseCode build(JSONObject response) {
			// A null answer maps to HC_ON_FAILURE (-1). An object without "code" defaults to 500,
			// the internal error, and a "code" of 0 gives RESPONSE_OK.
			return response == null ? HC_ON_FAILURE : build(response.optInt("code", HC_CUSTOM_ERROR_PROGRAM_INTERNAL.code));
		}

		/** Shows the code's message. */
		public String getResponseCode(Context context) {
			// Resolves the message resource, shows it as a short toast and returns the same text,
			// so each call has a visible side effect.
			String text = context.getString(message);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return text;
		}
	}

	/**
	 * Customer categories. getType gives the lowercase key used in server data, e.g.
	 * SECONDHAND_HOUSE gives "used". This enum has no reverse lookup.
	 */
	public enum CustomerType {
		NEW_HOUSE("new"), SECONDHAND_HOUSE("used"), RENTAL_HOUSE("leased"), NEW_HOUSE_APARTMENT("apartment"),
		HOME_IMPROVEMENT("decoration"), FURNITURE("furniture"), APPLIANCES("appliances"), HOUSE_KEEPING("housekeeping");

		private final String type;

		CustomerType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	public enum HouseType {
		NEW_HOUSE("new"), NEW_APARTMENT("apartment"), USED_HOUSE("used"), RENTAL_HOUSE("leased");

		private final String type;

		HouseType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/**
		 * The comparison is t.type.equals(type), so a null argument matches nothing and returns
		 * null. Matching is case-sensitive, so "New" is not found.
		 */
		public static HouseType build(String type) {
			for (HouseType t : values()) {
				if (t.type.equals(type)) return t;
			}
			return null;
		}
	}

	/**
	 * Transaction statuses; the code is what the server keeps: 0 no building yet, 1xx new house, 2xx
	 * second-hand, 3xx rental. toString() gives the code, as stored in notices.
	 */
	public enum TrascationStatus {
		/**
		 * Several statuses share a label across house kinds, e.g. 106, 202 and 302 all show the
		 * looking-launched text; only the code tells them apart.
		 */
		FILING_NO_BUILDING(0, R.string.data_status_no_building),
		NEW_RESERVATION(100, R.string.data_status_new_reservation),
		NEW_UNSUBSCRIBE(101, R.string.data_status_new_unsubscribe),
		NEW_RESEND_RESERVATION_NUMBER(102, R.string.data_status_new_resend),
		NEW_FILING_IN(103, R.string.data_status_new_filing_in),
		NEW_FILING_ACCEPT(104, R.string.data_status_new_filing_accept),
		NEW_FILING_REFUSE(105, R.string.data_status_new_filing_refuse),
		NEW_LOOKING_LAUNCHING(106, R.string.data_status_looking_launching),
		NEW_LOOKING_ACCEPT(107, R.string.data_status_new_looking_accept),
		NEW_LOOKING_VISITED(108, R.string.data_status_visited),
		NEW_PAYING(109, R.string.data_status_new_paying),
		NEW_SIGNING(110, R.string.data_status_signing),
		NEW_ENDING(111, R.string.data_status_new_ending),
		USED_RESERVATION_ACCEPT(200, R.string.data_status_reservation_accept),
		USED_RESERVATION_REFUSE(201, R.string.data_status_reservation_refuse),
		USED_LOOKING_LAUNCHING(202, R.string.data_status_looking_launching),
		USED_LOOKING_VISITED(203, R.string.data_status_visited),
		USED_DETERMINEDING(204, R.string.data_status_determined),
		USED_DETERMINEDING_UNSUBSCRIBE(205, R.string.data_status_determined_unsubscribe),
		USED_SIGNING(206, R.string.data_status_signing),
		RENTAL_RESERVATION_ACCEPT(300, R.string.data_status_reservation_accept),
		RENTAL_RESERVATION2_REFUSE(301, R.string.data_status_reservation_refuse),
		RENTAL_LOOKING_LAUNCHING(302, R.string.data_status_looking_launching),
		RENTAL_LOOKING_VISITED(303, R.string.data_status_visited),
		RENTAL_SIGNING(304, R.string.data_status_signing);

		private final int code;
		private final int label;

		TrascationStatus(int code, int label) {
			this.code = code;
			this.label = label;
		}

		public int getLabel() {
			return label;
		}

		/**
		 * Returns null for codes outside the table, such as 112 or 207.
		 */
		public static TrascationStatus build(int code) {
			for (TrascationStatus s : values()) {
				if (s.code == code) return s;
			}
			return null;
		}

		@Override
		public String toString() {
			// NEW_LOOKING_VISITED prints as "108", not as its constant name, wherever the enum is
			// turned into a string.
			return String.valueOf(code);
		}
	}

	/**
	 * Picks the placeholder drawable in ImageLoaderUtil.
	 */
	public enum HoldPlaceImageType {
		HP_ME, HP_CUSTOMER_PHOTO
	}

	/** Event types the house pages send through notifyIM_Jump ({"type":...}). */
	public enum WebOnEvent {
		LARGE_PICTURE_ACTION("Large_Picture"), NEW_HOUSE("new"), SECOND_HOUSE("used"), RENTAL_HOUSE("leased"),
		BUILDING_DYNAMIC_ACTION("Building_Dynamic"), NEW_APARTMENT_ACTION("New_Apartment"),
		BUILDING_PROJECT_ACTION("Building_Project"), SIMILAR_DISTRICT("Similar_District"), SIMILAR_AMOUNT("Similar_Amount");

		private final String type;

		WebOnEvent(String type) {
			this.type = type;
		}

		/**
		 * The same case-sensitive scan as HouseType.build; an unknown type such as "large_picture"
		 * gives null.
		 */
		public static WebOnEvent build(String type) {
			for (WebOnEvent e : values()) {
				if (e.type.equals(type)) return e;
			}
			return null;
		}
	}
}
