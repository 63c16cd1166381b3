package com.cc.cribsheet.model;

import com.cc.cribsheet.CribSheet;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers that group sponsor form fields and build the vcard text rows from them.
 */
public class FormFieldUtil {

	/**
	 * Deciphers the form fields by putting them into arrays based on groupings.
	 * That is all fields that have address type id are put into their own
	 * array.
	 * The array of each of the fields are then put into another array and used
	 * to generate the sponsor form.
	 * 
	 * @param feature
	 * @return A list of FieldVO grouped categorize.
	 */
	public static List<FormFieldVO> groupFormFields(SponsoredContentVO feature) {
		List<FormFieldVO> theFieldsList = feature.getFormFieldsList();
		return createFormFieldArray(theFieldsList);
	}

	/**
	 * Creates the two dimensional array in which the contact info fields are grouped
	 * into one element at array index zero.
	 * 
	 * Example returned array: [[Field1, Field2],[Field3],[Field4]...
	 * 
	 * @param theFieldsList
	 * @return List List<FormFieldVO> (nested lists)
	 */
	public static List<FormFieldVO> createFormFieldArray(
			List<FormFieldVO> theFieldsList) {
		// The contact group, if any, comes first, then each other field on its own. Fields A(addr
		// 1), B(0), C(2), D(0) give [[A,C],[B],[D]]. The elements are ArrayList<FormFieldVO>
		// despite the declared type.
		List<FormFieldVO> result = new ArrayList<FormFieldVO>();
		readContactInfo(result, theFieldsList);
		readRestFormFields(result, theFieldsList);
		return result;
	}

	/**
	 * Pulls the FieldVOs with a non-zero address id into a contact info array
	 * and puts it into theResultList.
	 * 
	 * @param theResultList
	 * @param theInputList
	 */
	public static void readContactInfo(List theResultList, List theInputList) {
		ArrayList<FormFieldVO> list = new ArrayList<FormFieldVO>();
		FormFieldVO vo;
		Integer addressId;
		int size = theInputList.size();
		for (int index = 0; index < size; index++) {
			vo = (FormFieldVO) theInputList.get(index);
			addressId = vo.getAddressID();
			// getAddressID must not be null, because it is unboxed here. Matching fields keep
			// their input order.
			if (addressId.intValue() != 0)
				list.add(vo);
		}

		// With no contact fields no empty group is added, so index 0 then holds a single-field
		// list.
		if (list.size() > 0)
			theResultList.add(list);
	}

	/**
	 * For each of the rest FieldVOs put that VO into its
	 * own array.
	 * 
	 * @param theResultList
	 *            -- the resulting 2d array
	 * @param theInputList
	 *            -- input array
	 */
	public static void readRestFormFields(List theResultList, List theInputList) {
		FormFieldVO vo;
		int size = theInputList.size();
		for (int index = 0; index < size; index++) {
			vo = (FormFieldVO) theInputList.get(index);
			Integer addressId = vo.getAddressID();
			// The exact complement of the test in readContactInfo, so every field lands in exactly
			// one group.
			if (addressId.intValue() == 0) {
				ArrayList<FormFieldVO> list = new ArrayList<FormFieldVO>();
				list.add(vo);
				theResultList.add(list);
			}
		}
	}
	
	/**
	 * A null id list keeps every field. Otherwise only fields whose getId() is found by contains
	 * (equals) are kept. Input order is kept.
	 */
	public static List<FormFieldVO> getFieldList(List formFieldList, List theIdList){
		ArrayList<FormFieldVO> result = new ArrayList<FormFieldVO>();
		
		FormFieldVO vo;
		int size = formFieldList.size();
		for (int index = 0; index < size; index++) {
			vo = (FormFieldVO)formFieldList.get(index);
			if(theIdList != null && theIdList.contains(vo.getId()))
				result.add(vo);
			else if(theIdList == null)
				result.add(vo);
		}
		
		return result;
	}
	
	
	/**
	 * Reads the name, address, city, state, zip,
	 * phone, and e-mail FieldVOs and builds the vcard rows from their 
	 * Text values.
	 * 
	 * @param theFieldsList
	 * @return the list of vcard rows
	 */
	public static ArrayList createContactInfoStringList(ArrayList theFieldsList){
		ArrayList result = new ArrayList();
		//build a map keyed on the address type id
		//and with a value that is the little piece of text that will go into its
		//assigned row.
		HashMap contactInfoMap = createAddressIDtoFieldMap(theFieldsList);
		// Rows come in this order, but empty rows are left out, so a row's position is not fixed.
		// Without a name, the address becomes the first row.
		doNameRow(contactInfoMap, result);
		doAddressRow(contactInfoMap,result);
		doCityStateZipRow(contactInfoMap,result);
		doPhoneRow(contactInfoMap,result);
		doEmailRow(contactInfoMap,result);
		return result;
	}
	
	/**
	 * Creates and fills a map with text value members taken from theFieldsList.
	 * The key of the map is each field's address id,
	 * and the value is the field's text.
	 * 
	 * @param theFieldsList
	 * @return the address id to text map
	 */
	public static HashMap createAddressIDtoFieldMap(ArrayList theFieldsList){
		HashMap<Integer,String> contactInfoMap = new HashMap<Integer, String>();
		int size = theFieldsList.size();
		FormFieldVO obj;
		String s;
		for(int i = 0; i < size; i++){
			obj = (FormFieldVO)theFieldsList.get(i);
			//Let's make sure we never put null into our map as the value
			s = (obj.getTextValue() != null)?obj.getTextValue():"";
			// If two fields share an address id, the later one overwrites the earlier. Null text
			// is stored as "", so containsKey is still true.
			contactInfoMap.put(obj.getAddressID(), s);
		}
		return contactInfoMap;
	}
	
	/**
	 * Creates the first row of the vcard.
	 * @param contactInfoMap
	 * @param outputList
	 */
	private static void doNameRow(HashMap contactInfoMap, ArrayList outputList){
		StringBuffer resultString = new StringBuffer();
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.FIRSTNAME)){
			String text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.FIRSTNAME);
			resultString.append(text);
		}
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.LASTNAME)){
			String text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.LASTNAME);
			if(resultString.length() == 0)
				resultString.append(text);
			else
				resultString.append(" "+text);
		}
		// A row is added only if it has text; blank first and last names add no row.
		if(resultString.length() > 0) outputList.add(resultString.toString());
	}
	
	/**
	 * Do the third row and take as much of city state and zip as is available putting a
	 * whitespace between them if necessary.  
	 * @param contactInfoMap
	 * @param vcardPartsList
	 */
	private static void doCityStateZipRow(HashMap contactInfoMap, ArrayList vcardPartsList){
		StringBuffer resultString = new StringBuffer();
		String text;
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.CITY)){
			text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.CITY);
			// City "Austin", state "TX", zip "78701" give "Austin TX 78701". Without the state it
			// is "Austin 78701". An empty city adds no leading space.
			if(resultString.length() == 0)
				resultString.append(text);
			else
				resultString.append(" "+text);
		}
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.STATE)){
			text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.STATE);
			if(resultString.length() == 0)
				resultString.append(text);
			else
				resultString.append(" "+text);
		}
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.ZIP)){
			text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.ZIP);
			if(resultString.length() == 0)
				resultString.append(text);
			else
				resultString.append(" "+text);
		}
		if(resultString.length() > 0) vcardPartsList.add(resultString.toString());
	}
	
	/**
	 * Creates the address row of the vcard.
	 * @param contactInfoMap
	 * @param vcardPartsList
	 */
	private static void doAddressRow(HashMap contactInfoMap, ArrayList vcardPartsList){
		StringBuffer resultString = new StringBuffer();
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.ADDRESS)){
			String text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.ADDRESS);
			resultString.append(text);
		}
		if(resultString.length() > 0) vcardPartsList.add(resultString.toString());
	}
	
	/**
	 * Creates the phone row of the vcard.
	 * @param contactInfoMap
	 * @param vcardPartsList
	 */
	private static void doPhoneRow(HashMap contactInfoMap, ArrayList vcardPartsList){
		StringBuffer resultString = new StringBuffer();
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.PHONE)){
			String text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.PHONE);
			resultString.append(text);
		}
		if(resultString.length() > 0) vcardPartsList.add(resultString.toString());
	}
	
	/**
	 * Creates the e-mail row of the vcard.
	 * @param contactInfoMap
	 * @param vcardPartsList
	 */
	private static void doEmailRow(HashMap contactInfoMap, ArrayList vcardPartsList){
		StringBuffer resultString = new StringBuffer();
		if(contactInfoMap.containsKey(CribSheet.ContactInfoAddressID.EMAIL)){
			String text = (String)contactInfoMap.get(CribSheet.ContactInfoAddressID.EMAIL);
			resultString.append(text);
		}
		if(resultString.length() > 0) vcardPartsList.add(resultString.toString());
	}
}
