/*
 * Keeps the glossary in memory as terms grouped under their upper-cased first letter, and replaces
 * the stored glossary when a new server response arrives. save records a load, clears the glossary
 * table and stores the parsed terms. update rebuilds the letter map from the database.
 * getListGlossary flattens that map into letter headers, each followed by its terms. The TreeMap
 * keeps the letters in sorted key order, so the flat list comes out alphabetised by letter.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.db.GlossaryItemDao;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetGlossaryCommand;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Proxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The proxy that holds the glossary data.
 */
public class GlossaryProxy extends Proxy {
	/** The class name **/
	public static final String TAG = GlossaryProxy.class.getName();

	/** The name containing the constant. */
	public static final String NAME = "glossary.proxy";

	private List<GlossaryVO> listGlossary;
	/**
	 * Key is the first character of each term in upper case; the value holds that letter's terms
	 * in the order the DAO returned them.
	 */
	private Map<String, List<GlossaryVO>> categoryTermsMap;

	/**
	 * The constructor.
	 */
	public GlossaryProxy() {
		super(NAME);
		categoryTermsMap = new TreeMap<String, List<GlossaryVO>>();
		update();
	}

	@Override
	public void save(ServiceResponseVO serviceResponse) {
		LoadsVO loadsVo = VOFactory
				.createLoadsVO(serviceResponse, LoadContentTypeEnum.GLOSSARY);
		LoadsDao loadsDao = new LoadsDao();

		loadsDao.save(loadsVo);

		GetGlossaryCommand cmd = new GetGlossaryCommand();

		List<GlossaryVO> listGlossary = (List<GlossaryVO>) cmd
				.parseContent(serviceResponse);

		GlossaryItemDao glossaryDao = new GlossaryItemDao();

		// The table is cleared before parsing is checked, so a null parse result leaves the stored
		// glossary empty.
		glossaryDao.clear();

		if (listGlossary != null) {
			// Reads back the GLOSSARY load saved above so the new terms are linked to it.
			int loadsId = loadsDao.getLastLoad(LoadContentTypeEnum.GLOSSARY)
					.getId();
			glossaryDao.save(loadsId, listGlossary);
		}
	}

	public void update() {
		GlossaryItemDao glossaryItem = new GlossaryItemDao();
		Logger.logD(TAG, "start Glossary test");
		long startTime = System.currentTimeMillis();
		for (int i = 0; i < 20; i++) {
			listGlossary = glossaryItem.getAllGlossary();
		}
		Logger.logD(TAG,
				"end Glossary text  Time ---> "
						+ (System.currentTimeMillis() - startTime));
		// Rebuilds the grouping from scratch, so terms removed from the database no longer appear.
		categoryTermsMap.clear();
		int size = listGlossary.size();

		for (int index = 0; index < size; index++) {
			GlossaryVO vo = listGlossary.get(index);
			// Terms such as "apple" and "Axe" both give key "A" and share one list.
			String key = vo.getTerm().substring(0, 1).toUpperCase();
			if (categoryTermsMap.containsKey(key)) {
				List<GlossaryVO> words = (ArrayList<GlossaryVO>) categoryTermsMap
						.get(key);
				words.add(vo);
			} else {
				List<GlossaryVO> words = new ArrayList<GlossaryVO>();
				words.add(vo);
				categoryTermsMap.put(key, words);
			}
		}
	}

	/**
	 * Returns -1 when the glossary table is empty; otherwise returns the ticket of the load that
	 * the first stored term belongs to.
	 */
	public int getTicket() {
		int ticket = -1;

		GlossaryItemDao dao = new GlossaryItemDao();
		List<GlossaryVO> listAllGlossary = dao.getAllGlossary();
		if (listAllGlossary.size() > 0) {
			GlossaryVO glossary = listAllGlossary.get(0);
			int loadsId = glossary.getLoadsId();

			LoadsDao loadsDao = new LoadsDao();
			LoadsVO load = loadsDao.getLoadById(loadsId);
			ticket = load.getTicket();
		}
		return ticket;
	}

	/**
	 * @return the termsMap
	 */
	public Map<String, List<GlossaryVO>> getTermsMap() {
		return categoryTermsMap;
	}

	/**
	 * Gets the glossary items for the theTerm
	 * 
	 * @param theTerm
	 *            - the term
	 * @return - glossary items
	 */
	public List<GlossaryVO> getGlossaryByTerm(String theTerm) {
		GlossaryItemDao dao = new GlossaryItemDao();
		List<GlossaryVO> item = dao.getGlossaryByTerm(theTerm);
		return item;
	}

	/**
	 * Builds a flat list where each letter entry is followed by its terms.
	 * 
	 * @return the flat glossary list
	 */
	public List<GlossaryVO> getListGlossary() {
		// For keys A and B the result is [A header, A terms..., B header, B terms...]; headers are
		// new GlossaryVO objects marked through both setLetter overloads.
		List<GlossaryVO> listToReturn = new ArrayList<GlossaryVO>();

		Set<String> keys = categoryTermsMap.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String element = it.next();
			GlossaryVO vo = new GlossaryVO();
			vo.setLetter(true);
			vo.setLetter(element);
			listToReturn.add(vo);

			List<GlossaryVO> listTmp = (ArrayList<GlossaryVO>) categoryTermsMap
					.get(element);
			for (int i = 0; i < listTmp.size(); i++) {
				listToReturn.add(listTmp.get(i));
			}
		}

		return listToReturn;
	}
}
