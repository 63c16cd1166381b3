package com.cc.cribsheet.model;

import com.cc.cribsheet.db.DemosDao;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetDemosCommand;
import com.cc.cribsheet.service.GetDemosRemoveCommand;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * the DemosProxy class extends of Proxy.
 * @see Proxy
 */
public class DemosProxy extends Proxy {

	/**
	 * the NAME contains "demos.proxy" string.
	 */
	public static final String NAME = "demos.proxy";

	/** 
	 * TAG contains name of this class. 
	 */
	public final static String TAG = DemosProxy.class.getName();

	/**
	 * the lastUpdate contains last update date.
	 */
	private String lastUpdate;

	/**
	 * the listSearch contains informations about search all Demos in search view.
	 */
	private List<DemosVO> listSearch;

	/**
	 * the listGlossaryLife contains informations about loaded all Life information data from DemosProxy.
	 */
	private List<DemosVO> listGlossaryLife;

	/**
	 * the listGlossaryDemo contains informations about loaded all demos information data from DemosProxy.
	 */
	private List<DemosVO> listGlossaryDemo;

	/**
	 * the categoryTermsMapLife contains key-value pair for all Life information.
	 */
	private Map<String, List<DemosVO>> categoryTermsMapLife;

	/**
	 * the categoryTermsMapDemo contains key-value pair for all demos information.
	 */
	private Map<String, List<DemosVO>> categoryTermsMapDemo;

	/**
	 * the searchMap contains key-value pair for search information. 
	 */
	private Map<String, List<DemosVO>> searchMap;

	/**
	 * The constructor of the DemosProxy class.
	 */
	public DemosProxy() {
		// Only the Demo map and list exist after construction. The Life map, the search map and
		// the search list stay null until init() runs, so update() and the search lookups need
		// init() first.
		super(NAME);
		this.categoryTermsMapDemo = new TreeMap<String, List<DemosVO>>();
		this.listGlossaryDemo = new ArrayList<DemosVO>();
	}

	/**
	 * Save content of the Demos in database.
	 * @param theServiceResponse the theServiceResponse contains informations about service.
	 * @see ServiceResponseVO
	 */
	public void save(ServiceResponseVO theServiceResponse){
		GetDemosCommand cmd = new GetDemosCommand();
		List<DemosVO> http = null;
		Logger.logD(TAG, "DemosProxy "+theServiceResponse.getLastUpdate());
		try {
			http = (List<DemosVO>) cmd.parseContent(theServiceResponse);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// If parsing threw, nothing is saved and lastUpdate keeps its previous value.
		DemosDao dao =new DemosDao();
		dao.save(http);
		lastUpdate=theServiceResponse.getLastUpdate();

		// and now must be removed feed
		dao.removeDemosById(removeFeed(theServiceResponse));

	}
	/**
	 * Gets last update date of the Demos.
	 * @return the lastUpdate.
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * removes Feed with theServiceResponse service information.
	 * @param theServiceResponse the theServiceResponse contains informations about service.
	 * @return removeItem the removeItem contains informations about remove feeds.
	 * @see ServiceResponseVO
	 * @see DemosVO
	 */
	public List<DemosVO> removeFeed(ServiceResponseVO theServiceResponse){
		// Returns null when the remove section cannot be parsed.
		GetDemosRemoveCommand cmd = new GetDemosRemoveCommand();
		List<DemosVO> removeItem = null;
		try {
			removeItem = (List<DemosVO>) cmd.parseContent(theServiceResponse);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return removeItem;
	}

	/**
	 * Initialize the DemosProxy object.
	 */
	public void init(){
		// Replaces all six collections with new empty ones, dropping any grouping built earlier.
		this.categoryTermsMapDemo = new TreeMap<String, List<DemosVO>>();
		this.listGlossaryDemo = new ArrayList<DemosVO>();
		this.categoryTermsMapLife = new TreeMap<String, List<DemosVO>>();
		this.listGlossaryLife = new ArrayList<DemosVO>();
		this.searchMap = new TreeMap<String, List<DemosVO>>();
		this.listSearch= new ArrayList<DemosVO>();
	}

	/**
	 * Gets all Demos information from the database.
	 * @return list the list contains informations about all Demos.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getAllDemos(){

		DemosDao dao = new DemosDao();
		List<DemosVO> list = dao.getAllDemos();
		return list;
	}
	/**
	 * Gets all Life information from the database.
	 * @return list the list contains informations about all Life.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getAllLife(){

		DemosDao dao = new DemosDao();
		List<DemosVO> list = dao.getAllLife();
		return list;
	}

	/**
	 * Gets Demo with theAppKey, theKey.
	 * @param theAppKey the theAppKey contains app key.
	 * @param theKey the theKey contains key for findind demo.  
	 * @return search the search contains informations about find demo.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getDemosByKey(int theAppKey, String theKey){

		DemosDao dao =new DemosDao();
		List<DemosVO> list =dao.getDemosByKey(theAppKey, theKey);

		// search() overwrites listSearch and searchMap, so getListSearch() returns only the latest
		// query's results.
		List<DemosVO> search = search(list);

		return search;
	}

	public List<DemosVO> getDemosByKeyEbook(int theAppKey, String theKey){

		DemosDao dao =new DemosDao();
		List<DemosVO> list =dao.getDemosByKeyEbook(theAppKey, theKey);

		List<DemosVO> search = search(list);

		return search;
	}

	/**
	 * Updates the Demos and Life informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public void update() {

		updateDemo();
		updateLife();

	}

	/**
	 * Updates the Demos informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	private void updateDemo() {

		DemosDao glossaryItem = new DemosDao();
		// The map is cleared and rebuilt from the full database list on every call, so rows
		// deleted from the database also disappear from the map.
		listGlossaryDemo = glossaryItem.getAllDemos();
		categoryTermsMapDemo.clear();
		String key;
		int size = listGlossaryDemo.size();

		DemosVO vo;
		List<DemosVO> words;
		for (int i = 0; i < size; i++) {
			vo = listGlossaryDemo.get(i);
			// The bucket key is the first character of the tint color, upper-cased ("blue" gives
			// "B"). An empty tint color throws StringIndexOutOfBoundsException and a null one
			// throws NullPointerException.
			key = vo.getTintColor().substring(0, 1).toUpperCase();
			if (categoryTermsMapDemo.containsKey(key)) {
				// The cast holds because this method only ever puts ArrayList values into the map.
				words = (ArrayList<DemosVO>) categoryTermsMapDemo.get(key);
				words.add(vo);
				// Each insert re-sorts its bucket, so every bucket stays ordered by tint color
				// ignoring case. The TreeMap keeps the keys themselves in order.
				Collections.sort(words, new DemosSott());
			} else {
				words = new ArrayList<DemosVO>();
				words.add(vo);
				Collections.sort(words, new DemosSott());
				categoryTermsMapDemo.put(key, words);
			}
		}
	}


	/**
	 * Updates the Life informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	private void updateLife() {

		DemosDao glossaryItem = new DemosDao();
		listGlossaryLife = glossaryItem.getAllLife();
		categoryTermsMapLife.clear();
		String key;
		int size = listGlossaryLife.size();

		DemosVO vo;
		List<DemosVO> words;
		for (int i = 0; i < size; i++) {
			vo = listGlossaryLife.get(i);
			// Same grouping as updateDemo, applied to the Life rows and the Life map.
			key = vo.getTintColor().substring(0, 1).toUpperCase();
			if (categoryTermsMapLife.containsKey(key)) {
				words = (ArrayList<DemosVO>) categoryTermsMapLife.get(key);
				words.add(vo);
				Collections.sort(words, new DemosSott());
			} else {
				words = new ArrayList<DemosVO>();
				words.add(vo);
				Collections.sort(words, new DemosSott());
				categoryTermsMapLife.put(key, words);
			}
		}



	}

	/**
	 * Compares the Demos informations by tint color, ignoring case.
	 * @see DemosVO
	 */
	class DemosSott implements Comparator<DemosVO>{
		@Override
		public int compare(DemosVO object1, DemosVO object2) {
			// Case is ignored, so "red" and "Red" compare equal. A null tint color on either side
			// throws.
			return object1.getTintColor().compareToIgnoreCase(object2.getTintColor());
		}
	}

	/**
	 * Gets list of the Demos.
	 * @return listToReturn the listToReturn contains demos informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getListDemo(){

		// Flattens the map into one list: a header row per key, followed by that key's entries.
		// Keys "B" with 2 entries and "R" with 1 give 5 rows: B, two items, R, one item.
		List<DemosVO> listToReturn=new ArrayList<DemosVO>();

		// 	Get a set of the keys

		Set<String> set = categoryTermsMapDemo.keySet();

		// 	Get an iterator

		Iterator<String> i = set.iterator();


		List<DemosVO> listTmp;
		DemosVO vo;
		// Collect a letter header followed by its elements

		while(i.hasNext()) {
			String element = (String) i.next();
			vo=new DemosVO();
			// The header is a new DemosVO. The boolean marks it as a header and the string holds
			// the key letter.
			vo.setLetter(true);
			vo.setLetter(element);
			listToReturn.add(vo);

			listTmp = (ArrayList<DemosVO>) categoryTermsMapDemo.get(element);
			for (int j = 0; j < listTmp.size(); j++) {

				listToReturn.add(listTmp.get(j));

			}

		}
		return listToReturn;
	}


	/**
	 * Gets list of the Search.
	 * @return listToReturn the listToReturn contains search informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getListSearch(){

		// Builds the same header-plus-entries list from searchMap, which must already have been
		// created by init().
		List<DemosVO> listToReturn=new ArrayList<DemosVO>();

		// 	Get a set of the keys

		Set<String> set = searchMap.keySet();

		// 	Get an iterator

		Iterator<String> i = set.iterator();


		List<DemosVO> listTmp;
		DemosVO vo;
		// Collect a letter header followed by its elements

		while(i.hasNext()) {
			String element = (String) i.next();
			vo=new DemosVO();
			vo.setLetter(true);
			vo.setLetter(element);
			listToReturn.add(vo);

			listTmp = (ArrayList<DemosVO>) searchMap.get(element);
			for (int j = 0; j < listTmp.size(); j++) {

				listToReturn.add(listTmp.get(j));

			}

		}
		Logger.logD(TAG, "[getListDemo] size = "+listToReturn.toString());
		return listToReturn;
	}


	/**
	 * Gets list of the Life.
	 * @return listToReturn the listToReturn contains life informations.
	 * @see DemosVO
	 * @see DemosDao
	 */
	public List<DemosVO> getListLife(){

		List<DemosVO> listToReturn=new ArrayList<DemosVO>();

		// 	Get a set of the keys

		Set<String> set = categoryTermsMapLife.keySet();

		// 	Get an iterator

		Iterator<String> i = set.iterator();


		List<DemosVO> listTmp;
		DemosVO vo;
		// Collect a letter header followed by its elements

		while(i.hasNext()) {
			String element = (String) i.next();
			vo=new DemosVO();
			vo.setLetter(true);
			vo.setLetter(element);
			listToReturn.add(vo);

			listTmp = (ArrayList<DemosVO>) categoryTermsMapLife.get(element);
			for (int j = 0; j < listTmp.size(); j++) {

				listToReturn.add(listTmp.get(j));

			}

		}
		return listToReturn;
	}

	/**
	 * Searchs theItem information.
	 * @param theItem the theItem self information.
	 * @return search the searching information.
	 * @see DemosVO
	 * @see DemosDao
	 */
	private List<DemosVO> search(List<DemosVO> theItem) {
		// The input is copied, so later changes to the caller's list do not affect listSearch. A
		// null input throws here.
		listSearch = new ArrayList<DemosVO>(theItem);
		searchMap.clear();
		String key;
		int size = listSearch.size();

		DemosVO vo;
		List<DemosVO> wordsS;
		for (int i = 0; i < size; i++) {
			vo = listSearch.get(i);
			key = vo.getTintColor().substring(0, 1).toUpperCase();
			if (searchMap.containsKey(key)) {
				wordsS = (ArrayList<DemosVO>) searchMap.get(key);
				wordsS.add(vo);
				Collections.sort(wordsS, new DemosSott());
			} else {
				wordsS = new ArrayList<DemosVO>();
				wordsS.add(vo);
				Collections.sort(wordsS, new DemosSott());
				searchMap.put(key, wordsS);
			}
		}

		List<DemosVO> search = getListSearch();

		return search;
	}

	/**
	 * Removes value from the table.
	 * @param theTableName name of the table to clear.
	 * @see DemosDao
	 */
	public void removeValueFromTable(String theTableName) {

		DemosDao dao=new DemosDao();
		// The table name is passed to the DAO unchanged.
		dao.deleteAll(theTableName);
	}



}
