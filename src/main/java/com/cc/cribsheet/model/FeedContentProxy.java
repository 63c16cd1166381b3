/*
 * Keeps a paged window of stored feed content and refreshes it from service responses. The
 * constructor reads the first PORTION_SIZE rows from FeedContentDao, update() widens that window
 * by one portion, and getListFeedContent() exposes the current list. save() replaces all stored
 * content with a parsed response, while add() appends to it and records in loadModeSize whether
 * the response was empty. loadMore() asks an Agent for items older than the last one held, using
 * the excluded fields from the proxy registered as "feeds.proxy".
 */
package com.cc.cribsheet.model;

import android.content.Context;

import com.cc.cribsheet.db.FeedContentDao;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetFeedContentCommand;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.ws.Agent;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;
import com.ls.model.Proxy;

import java.util.List;

import org.json.JSONException;

public class FeedContentProxy extends Proxy {

	public static final String NAME = "feedcontent.ptoxy";
	public final static String TAG = FeedContentProxy.class.getName();
	/**
	 * Number of rows read at construction and added to the window on each update().
	 */
	public static final int PORTION_SIZE = 20;
	private List<FeedContentVO> listFeedContent;
	/**
	 * Set to -1 by add() when a response holds no items and to 0 after any successful parse; it
	 * starts at 0.
	 */
	private int loadModeSize;
	private int actualSize;

	public FeedContentProxy() {
		super(NAME);
		initProxy();
	}

	private void initProxy() {

			FeedContentDao dao= new FeedContentDao();
			listFeedContent=dao.getFeedContent(PORTION_SIZE);
			// Tracks the rows actually returned, which may be fewer than PORTION_SIZE.
			actualSize=listFeedContent.size();
			
	}

	

	public void save(ServiceResponseVO theServiceResponse) {

		// save load obj to db
		LoadsVO loadsVo = VOFactory.createLoadsVO(theServiceResponse, LoadContentTypeEnum.FEED_CONTENT);
		final LoadsDao loadsDao = new LoadsDao();
		// The load record is written before parsing, so it stays even when parsing fails and the
		// method returns early.
		loadsDao.save(loadsVo);

		// save load Content
		GetFeedContentCommand cmd = new GetFeedContentCommand();
		List<FeedContentVO> feedContentList = null;
		try {
			feedContentList = (List<FeedContentVO>) cmd.parseContent(theServiceResponse);
			loadModeSize = 0;
			Logger.logD(TAG,
					"[save] feed content list size = " + feedContentList.size());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		int loadsId = loadsDao.getLastLoad(
				LoadContentTypeEnum.FEED_CONTENT).getId();
		FeedContentDao dao = new FeedContentDao();
		// Stored content is removed first so the store holds only this response; add() skips this
		// step.
		dao.clearFeedContent();
		dao.save(loadsId, feedContentList);

	}

	public void add(ServiceResponseVO theServiceResponse) {

		// save load obj to db
		LoadsVO loadsVo = VOFactory.createLoadsVO(theServiceResponse, LoadContentTypeEnum.FEED_CONTENT);
		final LoadsDao loadsDao = new LoadsDao();
		loadsDao.save(loadsVo);

		// save load Content
		GetFeedContentCommand cmd = new GetFeedContentCommand();
		List<FeedContentVO> feedContentList = null;
		try {
			feedContentList = (List<FeedContentVO>) cmd.parseContent(theServiceResponse);
			Logger.logD(TAG,
					"[add] feed content list size = " + feedContentList.size());
			if (feedContentList.size() == 0){
				loadModeSize = -1;
			}
			else{
				loadModeSize = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		int loadsId = loadsDao.getLastLoad(
				LoadContentTypeEnum.FEED_CONTENT).getId();
		FeedContentDao dao = new FeedContentDao();
		dao.save(loadsId, feedContentList);

	}

	public void update() {
		// Asks for one portion more than is held, then resets actualSize to what came back: with
		// 20 held and 35 stored, 40 are requested and actualSize becomes 35.
		actualSize+=PORTION_SIZE;
		FeedContentDao dao= new FeedContentDao();
		listFeedContent=dao.getFeedContent(actualSize);
		actualSize=listFeedContent.size();
	}
	
	public List<FeedContentVO> getListFeedContent(){
		return listFeedContent;
	}
	
	public int getLoadMoreSize(){
			return this.loadModeSize;
	}
	
	public void clear(){
		FeedContentDao dao = new FeedContentDao();
		dao.clearFeedContent();
	}
	
	public int getActualSize(){
		return this.actualSize;
	}
	
	public FeedContentVO getFeedById(int theId){
		FeedContentDao dao= new FeedContentDao();
		FeedContentVO vo=dao.getFeedContentById(theId);
		return vo;
	}
	
	public void deleteFeedContentByID(int theFeedId){
		FeedContentDao dao= new FeedContentDao();
		dao.removeFeedContentByFeedID(theFeedId);
	}
	
	public void loadMore(final Context theContext) {
		Agent agent = new Agent() {
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage msg = values[0];
				NotificationManager.notify(msg, theContext);
			}
		};

		// The cast needs the proxy registered under "feeds.proxy" to be a FeedsProxy.
		FeedsProxy prx = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		String loadOlder = prx.getExcludedFields();
		String olderDate = "";

		Logger.logD(TAG, "[loadMore] loadMore = " + loadOlder);
		
		// lastIndex is -1 for an empty list but is only used after the isEmpty check.
		int lastIndex = listFeedContent.size()-1;
		Logger.logD(TAG, "[loadMore] lastIndex = " + lastIndex);
		
		if (!listFeedContent.isEmpty()) {
			FeedContentVO lastVo = listFeedContent.get(lastIndex);
			// A last item dated 1000 sends "999"; with an empty list olderDate stays the empty
			// string.
			olderDate = String.valueOf(lastVo.getDate().intValue() - 1); // for not intersection - metod older
		}

		Logger.logD(TAG, "[loadMore] older = " + olderDate);
		agent.setupLoadOlder(loadOlder, olderDate);
		agent.execute();
	}



}
