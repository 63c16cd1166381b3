/*
 * Stores and reads sponsored items in table_features, where the is_deal column marks deals with 1
 * and features with 0, matching Constants.DEAL and Constants.FEATURES. Each reader opens the
 * shared DatabaseFacade, walks a cursor and turns each row into a SponsoredContentVO through
 * getData, then closes the cursor and the facade in a finally block. getData also loads child data
 * from other DAOs according to the row's type: questions with their choices for polls, form fields
 * with select options for forms, and photos for photo items. Writes go through xsave, which
 * inserts or updates by features_id. The review column starts at 0 on insert and is set to 1 by
 * updateFeaturesReviewById.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.fb.FBLikesManager;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is database wrapper for getting features, deals and theirs
 * components: questions, choises, form fields, options
 */

public class FeaturesDao extends BaseDao {

	private static final String TAG = FeaturesDao.class.getName();

	/**
	 * Values stored in the is_deal and review columns. FEATURES and DEAL are the is_deal values
	 * that clear takes as its item type. REVIEW is written on every insert and REVIEWED by
	 * updateFeaturesReviewById, and getData reads only REVIEWED as true.
	 */
	public class Constants {
		public static final int FEATURES = 0;
		public static final int DEAL = 1;

		private static final int REVIEWED = 1;
		private static final int REVIEW = 0;
	}

	/**
	 * Upserts one item by its id: a row that already has this features_id gets a partial update,
	 * otherwise a full row is inserted. theLoadsId goes into loads_id on both paths. Neither this
	 * method nor containsData, saveData or updateData opens or closes the facade. The id is
	 * unboxed to an int, so it must not be null.
	 */
	public static void xsave(int theLoadsId, SponsoredContentVO theEntity) {

		if (containsData(theEntity.getId())) {

			Logger.logD(TAG, "update feature by id = " + theEntity.getId());
			updateData(theLoadsId, theEntity);

		} else {
			Logger.logD(TAG, "save feature by id = " + theEntity.getId());
			saveData(theLoadsId, theEntity);
		}

	}

	/**
	 * Returns every deal row, each marked with the current like state from FBLikesManager. An
	 * empty table gives an empty list, never null.
	 */
	public List<SponsoredContentVO> getDeals() {
		List<SponsoredContentVO> sponsoredContent = new ArrayList<SponsoredContentVO>();

		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();
			String whereClause = "is_deal" + " = 1";
			cursor = databaseFacade.getAllRecords("table_features",
					null, whereClause);
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
					.moveToNext()) {
				SponsoredContentVO item = getData(cursor);
				boolean isLiked = FBLikesManager.contains(item.getId());
				item.setLiked(isLiked);
				// Every row matched here has is_deal = 1, so this agrees with the flag getData
				// already set.
				item.setDeal(true);
				sponsoredContent.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return sponsoredContent;
	}

	/**
	 * Reports whether any row carries the given features_id. Only the first cursor move is
	 * checked, so duplicate rows make no difference.
	 */
	private boolean getFeaturesById(int theFeaturesId) {
		boolean returnData = false;
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();

			String whereClause = "features_id"
					+ " = " + theFeaturesId;

			cursor = databaseFacade.getAllRecords("table_features", null,
					whereClause);
			if (cursor.moveToFirst()) {
				returnData = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return returnData;
	}

	/**
	 * Returns the first row with the given features_id, with its child lists loaded, or null when
	 * no row matches. Unlike getDeals, the liked flag is not set here.
	 */
	public SponsoredContentVO getFeatureById(int theFeaturesId) {
		SponsoredContentVO returnData = null;
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();

			String whereClause = "features_id" + " = " + theFeaturesId;

			cursor = databaseFacade.getAllRecords("table_features", null, whereClause);
			if (cursor.moveToFirst()) {
				returnData = getData(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return returnData;
	}

	/**
	 * Returns all non-deal rows sorted by order_id, the value that saveData and updateData copy
	 * from getOrder. The liked flag is left as getData built it.
	 */
	public List<SponsoredContentVO> getFeatures() {
		List<SponsoredContentVO> sponsoredContent = new ArrayList<SponsoredContentVO>();
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();
			String whereClause = "is_deal" + "=0";
			cursor = databaseFacade.getAllRecords(
					"table_features", null, whereClause, "order_id");
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
					.moveToNext()) {
				SponsoredContentVO item = getData(cursor);
				sponsoredContent.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return sponsoredContent;
	}
	
	   /**
	    * Collects only the features_id values of non-deal rows. It queries just that column and
	    * never calls getData, so no child data is loaded.
	    */
	   public List<Integer> getFeaturesID() {
	        List<Integer> sponsoredContentID = new ArrayList<Integer>();

	        DatabaseFacade databaseFacade = DatabaseFacade.instance();
	        Cursor cursor = null;
	        try {
	            databaseFacade.open();
	            String whereClause = "is_deal" + "=0";
	            String columns[] = {"features_id"};
	            cursor = databaseFacade.getAllRecords("table_features", columns, whereClause, null);
	            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
	                    .moveToNext()) {
	                int indexCursor = cursor.getColumnIndex("features_id");
	                int featureId = cursor.getInt(indexCursor);
	                sponsoredContentID.add(featureId);
	               
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	            databaseFacade.close();
	        }
	        return sponsoredContentID;
	    }
	   
	    /**
	     * Deal counterpart of getFeaturesID: the same single-column query, with is_deal = 1.
	     */
	    public List<Integer> getFeaturesDealsID() {
	        List<Integer> sponsoredContentID = new ArrayList<Integer>();

	        DatabaseFacade databaseFacade = DatabaseFacade.instance();
	        Cursor cursor = null;
	        try {
	            databaseFacade.open();
	            String whereClause = "is_deal" + " = 1";
	            String columns[] = {"features_id"};
	            cursor = databaseFacade.getAllRecords("table_features", columns, whereClause, null);
	            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
	                    .moveToNext()) {
	                int indexCursor = cursor.getColumnIndex("features_id");
	                int featureId = cursor.getInt(indexCursor);
	                sponsoredContentID.add(featureId);
	               
	            }
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	            databaseFacade.close();
	        }
	        return sponsoredContentID;
	    }
	   
	
	/**
	 * Maps the current cursor row to a SponsoredContentVO, so the caller must already have moved
	 * the cursor onto a row. Columns are looked up by name, which means the query must include
	 * every column listed here, as the full-row queries in this class do.
	 */
	private SponsoredContentVO getData(Cursor theCursor) {
		int columnFeatureId = theCursor
				.getColumnIndex("features_id");
		int columnFeatureFeedID = theCursor
				.getColumnIndex("feed_id");
		int columnFeatureSponsorID = theCursor
				.getColumnIndex("sponsor_id");
		int columnFeatureDate = theCursor.getColumnIndex("date");
		int columnTitle = theCursor.getColumnIndex("title");
		int columnContentFull = theCursor
				.getColumnIndex("content_full");
		int columnContentBrief = theCursor
				.getColumnIndex("content_brief");
		int columnBriefMachesFull = theCursor
				.getColumnIndex("brief_matches_full");
		int columnType = theCursor.getColumnIndex("type");
		int columnChildID = theCursor
				.getColumnIndex("child_id");
		int columnThumbUrl = theCursor
				.getColumnIndex("ad_image");
		int columnIsDeal = theCursor
				.getColumnIndex("is_deal");
		int columnTopicId = theCursor
				.getColumnIndex("topics_id");
		int columnContent = theCursor
				.getColumnIndex("content");
		int columnLoadsId = theCursor
				.getColumnIndex("loads_id");
		int columnReview = theCursor
				.getColumnIndex("review");

		int featureID = theCursor.getInt(columnFeatureId);
		int featureFeedID = theCursor.getInt(columnFeatureFeedID);
		int featureSponsorID = theCursor.getInt(columnFeatureSponsorID);
		int date = theCursor.getInt(columnFeatureDate);
		String title = theCursor.getString(columnTitle);
		String contentFull = theCursor.getString(columnContentFull);
		String contentBrief = theCursor.getString(columnContentBrief);
		String briefMachesFull = theCursor.getString(columnBriefMachesFull);
		String type = theCursor.getString(columnType);
		int childID = theCursor.getInt(columnChildID);
		String adImage = theCursor.getString(columnThumbUrl);
		int isdeal = theCursor.getInt(columnIsDeal);
		int topicId = theCursor.getInt(columnTopicId);
		String content = theCursor.getString(columnContent);
		int featuresLoadsId = theCursor.getInt(columnLoadsId);
		int review = theCursor.getInt(columnReview);

		SponsoredContentVO feature = new SponsoredContentVO();
		feature.setId(featureID);
		feature.setFeedID(featureFeedID);
		feature.setSponsorID(featureSponsorID);
		feature.setDate(date);
		feature.setTitle(title);
		feature.setContentFull(contentFull);
		feature.setContentBrief(contentBrief);
		feature.setBriefMatchesFull(briefMachesFull);
		feature.setType(type);
		feature.setChildID(childID);
		feature.setAdImage(adImage);
		feature.setContent(content);
		feature.setLoadsId(featuresLoadsId);

		// Only 1 counts as a deal; is_deal 0 or any other value gives false.
		boolean checkIsDeal = isdeal == 1;
		feature.setDeal(checkIsDeal);
		feature.setTopicId(topicId);

		// Child lists are fetched through other DAOs for each row while the outer cursor is still
		// open. A poll, for example, costs one question lookup plus one choice lookup per
		// question. Types other than these three leave the child lists unset.
		if (type.equals("poll")) {
			List<QuestionVO> questionList = getQuestionListById(featureID);
			feature.setQuestionsList(questionList);
		} else if (type.equals("form")) {
			List<FormFieldVO> formFieldList = getFormFieldnById(featureID);
			feature.setFormFieldsList(formFieldList);
		} else if (type.equals("photos")) {
			List<PhotoVO>listPhotos = getListPhotos(featureID);
			feature.setPhotosList(listPhotos);
		}

		// Example: a review value of 1 (REVIEWED) gives true, while 0, the value saveData writes,
		// gives false.
		boolean checkReview = false;
		if (review == Constants.REVIEWED) {
			checkReview = true;
		}
		feature.setReview(checkReview);

		return feature;
	}

	private List<PhotoVO> getListPhotos(int theFeatureId) {
		PhotosDao photosDao = new PhotosDao();
		List<PhotoVO> listPhotos = photosDao.getPhotosByFeatueId(theFeatureId);
		return listPhotos;
	}

	/* get FormFields by Feauture ID */
	private List<FormFieldVO> getFormFieldnById(int theFeaturesId) {

		// Only fields whose type is "select" get an options list, looked up by that field's own
		// id. Fields of other types are returned as FormFieldDao built them.
		FormFieldDao formFieldDao = new FormFieldDao();
		List<FormFieldVO> listToReturn = formFieldDao
				.getFormByFeatureId(theFeaturesId);

		for (int i = 0; i < listToReturn.size(); i++) {
			if (listToReturn.get(i).getFieldType().equals("select")) {
				int formFieldId = listToReturn.get(i).getId();
				List<OptionVO> optionList = getOptionByPollId(formFieldId);
				listToReturn.get(i).setOptions(optionList);
			}
		}
		return listToReturn;
	}

	/**
	 * Fetches the options of one form field from OptionDao, keyed by the field id.
	 */
	private List<OptionVO> getOptionByPollId(int theFormFielId) {

		OptionDao optionDao = new OptionDao();
		List<OptionVO> optionList = optionDao.getOptionsByFieldId(theFormFielId);

		return optionList;
	}

	/* get Question by Feauture ID */
	private List<QuestionVO> getQuestionListById(int theFeaturesId) {
		// Each question gets its choices from ChoiceDao, looked up by both its id and its
		// getChoiseId value.
		QuestionDao questionDao = new QuestionDao();
		List<QuestionVO> listToReturn = questionDao
				.getQuestionByFeaturesId(theFeaturesId);

		for (int i = 0; i < listToReturn.size(); i++) {
			QuestionVO qvo = listToReturn.get(i);
			int questionId = qvo.getId();
			List<ChoicesVO> choicesList = getChoiseByQuestionId(questionId,
					qvo.getChoiseId());
			listToReturn.get(i).setChoices(choicesList);
		}
		return listToReturn;
	}

	/* get Choices by questionId */
	private List<ChoicesVO> getChoiseByQuestionId(int theQuestionId,
			int theQuestionChoisce) {
		ChoiceDao choiseDao = new ChoiceDao();
		List<ChoicesVO> choicesList = choiseDao.getChoiseByQuestionId(theQuestionId,
				theQuestionChoisce);
		return choicesList;
	}

	/**
	 * Checks for a row with the given features_id through containsRecord. Unlike the readers
	 * above, it does not open or close the facade itself.
	 */
	private static boolean containsData(int theFeaturesId) {
		String whereClause = "features_id" + " = "
				+ theFeaturesId;
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		return databaseFacade.containsRecord("table_features", whereClause,
				new String[] { "features_id" });
	}

	/**
	 * Builds a full row for insertion. The feed, feature and child ids are unboxed with intValue,
	 * so none of them may be null. review always starts at Constants.REVIEW. topics_id is written
	 * only when present; otherwise the column is left out of the insert.
	 */
	private static void saveData(int theLoadsId,
			SponsoredContentVO theSponsoredContent) {

		ContentValues cv = new ContentValues();

		cv.put("feed_id",
				theSponsoredContent.getFeedID().intValue());
		cv.put("features_id", theSponsoredContent.getId().intValue());
		cv.put("date", theSponsoredContent.getDate());
		cv.put("title", theSponsoredContent.getTitle());
		cv.put("content_full",
				theSponsoredContent.getContentFull());
		cv.put("content_brief",
				theSponsoredContent.getContentBrief());
		cv.put("brief_matches_full",
				theSponsoredContent.getBriefMatchesFull());
		cv.put("type", theSponsoredContent.getType());
		cv.put("child_id",
				theSponsoredContent.getChildID().intValue());
		cv.put("ad_image",
				theSponsoredContent.getAdImage());
		cv.put("content", theSponsoredContent.getContent());
		cv.put("review", Constants.REVIEW);
		cv.put("order_id", theSponsoredContent.getOrder());

		int isDeal;
		boolean checkIsDeal = theSponsoredContent.isDeal();
		if (checkIsDeal) {
			isDeal = 1;
		} else {
			isDeal = 0;
			// For a feature, this second put replaces the ad image stored above, because
			// ContentValues keeps one value per key. A feature with thumb t ends up with ad_image
			// = t, while a deal keeps getAdImage.
			cv.put("ad_image",
					theSponsoredContent.getThumb()); // for features need to
														// use ad_image as
														// thumb url
		}

		cv.put("is_deal", isDeal);

		Integer topicId = theSponsoredContent.getTopicId();
		if (topicId != null) {
			cv.put("topics_id", topicId);
		}

		cv.put("loads_id", theLoadsId);

		DatabaseFacade.instance().save("table_features", cv);
	}

	/**
	 * Refreshes an existing row with its title, content, date, order and loads id, plus an image
	 * chosen the same way as in saveData. Columns left out here, among them review, is_deal, type
	 * and topics_id, keep their stored values, so an item marked reviewed stays reviewed after a
	 * reload.
	 */
	private static void updateData(int theLoadsId,
			SponsoredContentVO theSponsoredContent) {
		String where = "features_id" + "="
				+ theSponsoredContent.getId().intValue();

		ContentValues cv = new ContentValues();
		cv.put("title", theSponsoredContent.getTitle());
		cv.put("content_full",
				theSponsoredContent.getContentFull());
		cv.put("content_brief",
				theSponsoredContent.getContentBrief());
		cv.put("loads_id", theLoadsId);
		cv.put("order_id", theSponsoredContent.getOrder());
		cv.put("date", theSponsoredContent.getDate());
		cv.put("title", theSponsoredContent.getTitle());
		cv.put("content_full",
				theSponsoredContent.getContentFull());
		cv.put("content_brief",
				theSponsoredContent.getContentBrief());

		if (theSponsoredContent.isDeal()) {
			cv.put("ad_image",
					theSponsoredContent.getAdImage());
		} else {
			cv.put("ad_image",
					theSponsoredContent.getThumb());
		}

		DatabaseFacade.instance().update("table_features", where, cv);
	}

	/**
	 * Marks one item as reviewed by setting review to 1, which getData then reports as true. An id
	 * with no matching row changes nothing.
	 */
	public void updateFeaturesReviewById(int theFeaturesId) {
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		try {
			databaseFacade.open();
			/* update features */
			String whereClause = "features_id"
					+ " = " + theFeaturesId;
			ContentValues cv = new ContentValues();

			cv.put("review", Constants.REVIEWED);

			Logger.logD(TAG, "update review id  " + theFeaturesId
					+ " REVIEWED  " + Constants.REVIEWED);
			databaseFacade.update("table_features", whereClause, cv);

		} finally {
			databaseFacade.close();
		}
	}

	/**
	 * Returns the deals of one topic, matching both is_deal = 1 and topics_id. As in
	 * getFeatureById, the liked flag is not set.
	 */
	public List<SponsoredContentVO> getDealsByTopicId(int theTopicId) {

		List<SponsoredContentVO> sponsoredContent = new ArrayList<SponsoredContentVO>();
		Cursor cursor = null;
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		try {
			String whereClause = "is_deal" + " = 1 and "
					+ "topics_id" + " = " + theTopicId;
			databaseFacade.open();
			cursor = databaseFacade.getAllRecords("table_features",
					null, whereClause);

			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
					.moveToNext()) {
				SponsoredContentVO item = getData(cursor);
				sponsoredContent.add(item);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}

		return sponsoredContent;
	}

	/**
	 * Deletes every row whose is_deal equals theItemType (Constants.FEATURES or Constants.DEAL),
	 * then asks FormFieldDao and QuestionDao to clear the same type. Returns the number of
	 * table_features rows deleted. Any exception is logged and swallowed: a failure before the
	 * delete returns 0, while a failure in the child clears still returns the count.
	 */
	public int clear(int theItemType) {
		int deleted = 0;

		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		try {

			databaseFacade.open();

			String whereClause = "is_deal" + " = "
					+ theItemType;

			deleted = databaseFacade.delete("table_features", whereClause);

			FormFieldDao formFieldDao = new FormFieldDao();
			formFieldDao.clear(theItemType);
			QuestionDao questionDao = new QuestionDao();
			questionDao.clear(theItemType);

		} catch (Exception e) {
			Logger.logD(TAG, "[delete] Exception : " + e.getMessage());
		} finally {

			databaseFacade.close();
		}

		return deleted;
	}

}
