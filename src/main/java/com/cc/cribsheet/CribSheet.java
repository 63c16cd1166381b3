package com.cc.cribsheet;

/**
 * App-wide constants.
 */
public final class CribSheet {

	/**
	 * Codes of a form field's address_id that mark it as a contact field; 0 is none of them.
	 */
	public static final class ContactInfoAddressID {
		public static final int FIRSTNAME = 1;
		public static final int LASTNAME = 2;
		public static final int ADDRESS = 3;
		public static final int CITY = 4;
		public static final int STATE = 5;
		public static final int ZIP = 6;
		public static final int PHONE = 7;
		public static final int EMAIL = 8;
	}
}
