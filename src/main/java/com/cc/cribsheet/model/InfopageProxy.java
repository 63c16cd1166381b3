/*
 * Stores and returns the single info page. save records an INFO load, parses the response and
 * saves the page linked to that load. getInfopage reads it back from the database on each call.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.db.InfopageDao;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetInfopageCommand;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Proxy;

/**
 * The proxy that holds the infopage data.
 */
public class InfopageProxy extends Proxy {

    /** The name containing the constant. */
    public static final String NAME = "infopage.proxy";


	/**
	 * The constructor.
	 */
	public InfopageProxy() {
		super(NAME);
	}

	@Override
	public void save(ServiceResponseVO theInfopage) {
		LoadsVO loadsVo = VOFactory.createLoadsVO(theInfopage, LoadContentTypeEnum.INFO);
		LoadsDao loadsDao = new LoadsDao();

		loadsDao.save(loadsVo);

		GetInfopageCommand cmd = new GetInfopageCommand();

		InfopageVO result = (InfopageVO) cmd.parseContent(theInfopage);

		InfopageDao dao = new InfopageDao();

		loadsDao.getLastLoad(LoadContentTypeEnum.INFO);

		if (result != null) {
			// The INFO load saved at the start of save supplies the id that links the page to it.
			int loadsId = loadsDao.getLastLoad(LoadContentTypeEnum.INFO).getId();
			InfopageVO glosary = result;
			dao.save(loadsId, glosary);
		}
	}

	/**
	 * Returns null when the DAO throws; the exception is printed and logged rather than passed to
	 * the caller.
	 */
	public InfopageVO getInfopage() {

		InfopageVO infopageVO = null;

		try {
			InfopageDao dao = new InfopageDao();
			infopageVO = dao.getInfoPage();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logD("tint", " " + e);
		}

		return infopageVO;
	}

}
