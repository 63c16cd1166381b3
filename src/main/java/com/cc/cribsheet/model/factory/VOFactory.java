/*
 * Turns JSON objects parsed from server responses into the app's value objects. Public entry
 * points build the top-level objects: the response envelope, feeds, glossary entries, sponsored
 * content, feed content, info pages, page containers and resources. Private helpers build the
 * nested items, such as page categories with their pages, form fields with their options, and
 * questions with their choices and responses. Most methods read a key only when it is present and
 * otherwise leave the field null; a few read required keys directly, and a missing key makes them
 * throw JSONException. createLoadsVO takes an already built ServiceResponseVO and adds the ticket
 * from the ApplicationInfo singleton.
 */
package com.cc.cribsheet.model.factory;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.LoadContentTypeEnum;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.OptionVO;
import com.cc.cribsheet.model.vo.PageCategoryVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.PagesContainerVO;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.model.vo.QuestionResponseVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.ResourceVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.VOFactoryUtils;
import com.cc.cribsheet.view.controller.banner.FeaturedItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VOFactory {
	/**
	 * Log tag passed to Logger.logE; it is the only static state the factory holds.
	 */
	private static final String TAG = VOFactory.class.getName();
	/**
	 * Builds the response envelope. Content is stored as the raw object JSON gave back, untyped,
	 * so any JSON shape can be carried. Absent string keys stay null, and track_analytics falls
	 * back to 1 when absent.
	 */
	public static ServiceResponseVO createServiceResponseVO(JSONObject theJSONObject)
			throws JSONException {
		Object content = null;
		String message = null;
		String expiry = null;
		String tint = null;
		String detail = null;
		String lastUpdate = null;
		// Defaults to 1 so that a response without track_analytics counts as tracking on;
		// createLoadsVO treats exactly 1 as true.
		int trackAnalitics=1;
		if (theJSONObject.has("content")) {
			content = theJSONObject.get("content");

		}

		if (theJSONObject.has("message")) {
			message = theJSONObject.getString("message");
		}

		if (theJSONObject.has("expiry")) {
			expiry = theJSONObject.getString("expiry");
		}

		if (theJSONObject.has("tint")) {
			tint = theJSONObject.getString("tint");
		}

		if (theJSONObject.has("detail")) {
			detail = theJSONObject.getString("detail");
		}
		
		if (theJSONObject.has("last_updated")) {
			lastUpdate = theJSONObject.getString("last_updated");
		}
		
		if (theJSONObject.has("track_analytics")) {
			trackAnalitics = theJSONObject.getInt("track_analytics");
		}
		
		ServiceResponseVO result = new ServiceResponseVO();
		result.setContent(content);
		result.setMessage(message);
		result.setExpiry(expiry);
		result.setTint(tint);
		result.setDetail(detail);
		result.setLastUpdate(lastUpdate);
		result.setTrackAnalytics(trackAnalitics);

		return result;
	}

	/**
	 * id and name are read without a has() check, so JSONObject.get throws JSONException if either
	 * is missing. The page list stays null when there is no "pages" key, and is an empty list when
	 * "pages" is an empty array.
	 */
	private static PageCategoryVO createPageCategoryVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = (Integer) theJSONObject.get("id");
		String name = (String) theJSONObject.get("name");

		ArrayList<PageVO> pages=null;

		if (theJSONObject.has("pages")) {
			JSONArray pagesArray = (JSONArray) theJSONObject.get("pages");

			pages = new ArrayList<PageVO>();
			PageVO vo;
			int size = pagesArray.length();
			JSONObject x;
			for (int index = 0; index < size; index++) {
				// Each element of the pages array must be a JSON object, or the cast throws
				// ClassCastException.
				x = (JSONObject) pagesArray.get(index);
				vo = createPageVO(x);
				pages.add(vo);
			}

		}
		PageCategoryVO result = new PageCategoryVO();
		result.setId(id);
		result.setName(name);

		result.setPages(pages);

		return result;
	}


	/**
	 * Maps sponsor_id to id, username to display name, organization to tint colour and live to
	 * url. Keys that are absent leave the matching field null.
	 */
	public static DemosVO createDemosVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id =null;
		String displayName =null;
		String organization =null;
		String live =null;
		if (theJSONObject.has("sponsor_id")) { 		id = (Integer) theJSONObject.get("sponsor_id"); }
		if (theJSONObject.has("username")) { displayName = (String) theJSONObject.getString("username");	}
		if (theJSONObject.has("organization")) { 	organization = (String) theJSONObject.get("organization");}
		if (theJSONObject.has("live")) { 		live = (String) theJSONObject.getString("live");}
		DemosVO demos = new DemosVO();
		demos.setId(id);
		demos.setTintColor(organization);
		demos.setDisplayName(displayName);
		demos.setUrl(live);
		
		
		
		return demos;
	}
	
	
	/**
	 * Sets only the fields whose keys are present and leaves the rest at UserInfoVO's own
	 * defaults. Each present value must already be of the cast type; a JSON null fails the cast.
	 */
	public static UserInfoVO initApplicationInfoFromJSON(
			JSONObject theJSONObject) throws JSONException {

		UserInfoVO userInfo = new UserInfoVO();
		if (theJSONObject.has("sponsor_id")) { 
			Integer id = (Integer) theJSONObject.get("sponsor_id"); 
			userInfo.setId(id); 
		}

		if (theJSONObject.has("tint_color")) { 
			String tintColor = (String) theJSONObject.get("tint_color");
			 userInfo.setTintColor(tintColor);
		}
		if (theJSONObject.has("display_name")) { 
		
			String displayName = (String) theJSONObject.get("display_name");
			userInfo.setDisplayName(displayName);
		}
		
		if (theJSONObject.has("mobile_website")) { 
		String mobileWebSite = (String) theJSONObject.get("mobile_website");
		    userInfo.setMobileWebsite(mobileWebSite);
		}
		
		if (theJSONObject.has("appshare_text")) { 
			String appShareText = (String) theJSONObject.get("appshare_text"); 
		    userInfo.setAppShareText(appShareText);}
		
		return userInfo;
	}

	/**
	 * Every key is optional and leaves its field null when absent. A present id or parent_id must
	 * be stored as Integer, so a number parsed as Long or Double fails the cast.
	 */
	private static PageVO createPageVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id =null;
        Integer parentId =null;
        String longhand =null;
        String name =null;
        String imageBase =null;
        if (theJSONObject.has("id")) {
		id = (Integer) theJSONObject.get("id");
        }
        if (theJSONObject.has("parent_id")){
		parentId = (Integer) theJSONObject.get("parent_id");
        }
        if (theJSONObject.has("longhand")){
		longhand = (String) theJSONObject.get("longhand");
        }
        if (theJSONObject.has("name")){
		name = (String) theJSONObject.get("name");
        }
        if (theJSONObject.has("image_base")){
		imageBase = (String) theJSONObject.get("image_base");
        }

		PageVO result = new PageVO();
		result.setId(id);
		result.setParentId(parentId);
		result.setLonghand(longhand);
		result.setName(name);
		result.setImageBase(imageBase);
		return result;
	}

	/**
	 * All five keys are required, because get throws JSONException when one is missing. The JSON
	 * key "thumb" becomes the feed's icon.
	 */
	public static FeedVO createFeedVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = (Integer) theJSONObject.get("id");
		String type = (String) theJSONObject.get("type");
		String name = (String) theJSONObject.get("name");
		String icon = (String) theJSONObject.get("thumb");
		String category = (String) theJSONObject
				.get("category");

		FeedVO result = new FeedVO();
		result.setId(id);
		result.setName(name);
		result.setIcon(icon);
		result.setType(type);
		result.setCategory(category);
		return result;
	}

	/**
	 * term and definition are both required; a missing key throws JSONException.
	 */
	public static GlossaryVO createGlossaryVO(JSONObject theJSONObject)
			throws JSONException {
		String term = (String) theJSONObject.get("term");
		String definition = (String) theJSONObject
				.get("definition");

		GlossaryVO result = new GlossaryVO();
		result.setTerm(term);
		result.setDefinition(definition);

		return result;
	}

	/**
	 * Reads every scalar key only if present. The three lists start out empty rather than null, so
	 * the result always carries non-null form field, question and photo lists, even when the keys
	 * are absent.
	 */
	public static SponsoredContentVO createSponsoredContentVO(
			JSONObject theJSONObject) throws JSONException {
		Integer id = null;
		Integer sponsorID = null;
		Integer feedID = null;
		Integer topicId = null;
		Integer date = null;
		Integer briefMatchesFull = null;
		String title = null;
		String thumb = null;
		String type = null;
		String contentBrief = null;
		String contentFull = null;
		String youtube = null;
		String url = null;
		String email = null;
		String link= null;
		ArrayList<FormFieldVO> formFieldsList = new ArrayList<FormFieldVO>();
		ArrayList<QuestionVO> questionsList = new ArrayList<QuestionVO>();
		ArrayList<PhotoVO> photosList = new ArrayList<PhotoVO>();
		String adImage = null;
		JSONArray array;

		if (theJSONObject.has("ad_image")) {
			Logger.logE( TAG, "ad_image = " + adImage);
			adImage = (String) theJSONObject.get("ad_image");
		}
		if  (theJSONObject.has("link")) {
			link =(String) theJSONObject.get("link");
		}
		if (theJSONObject.has("id")) {
			id = (Integer) theJSONObject.get("id");
		}

		if (theJSONObject.has("sponsor_id")) {
			sponsorID = (Integer) theJSONObject
					.get("sponsor_id");
		}

		if (theJSONObject.has("feed_id")) {
			feedID = (Integer) theJSONObject.get("feed_id");
		}

		if (theJSONObject.has("topic_id")) {
			topicId = (Integer) theJSONObject.get("topic_id");
		}

		if (theJSONObject.has("date")) {
			date = (Integer) theJSONObject.get("date");
		}

		if (theJSONObject.has("brief_matches_full")) {
			briefMatchesFull = (Integer) theJSONObject
					.get("brief_matches_full");
		}

		if (theJSONObject.has("title")) {
			title = (String) theJSONObject.get("title");
		}

		if (theJSONObject.has("type")) {
			type = (String) theJSONObject.get("type");
		}

		if (theJSONObject.has("thumb")) {
			thumb = (String) theJSONObject.get("thumb");
		}

		if (theJSONObject.has("content_brief")) {
			contentBrief = (String) theJSONObject
					.get("content_brief");
		}

		if (theJSONObject.has("content_full")) {
			contentFull = (String) theJSONObject
					.get("content_full");
		}

		if (theJSONObject.has("youtube")) {
			youtube = (String) theJSONObject.get("youtube");
		}

		if (theJSONObject.has("url")) {
			url = (String) theJSONObject.get("url");
		}

		if (theJSONObject.has("email")) {
			email = (String) theJSONObject.get("email");
		}

		// form_fields alone also checks isNull, so an explicit JSON null leaves the list empty
		// instead of failing the JSONArray cast. The questions and photos keys further down only
		// check has().
		if (theJSONObject.has("form_fields")
				&& !theJSONObject.isNull("form_fields")) {
			FormFieldVO vo;
			JSONObject item;
			array = (JSONArray) theJSONObject.get("form_fields");
			int size = array.length();
			for (int index = 0; index < size; index++) {
				// Each array element must be a JSON object; createFormFieldVO then builds it and
				// its options.
				item = (JSONObject) array.get(index);
				vo = createFormFieldVO(item);
				formFieldsList.add(vo);
			}
		}

		if (theJSONObject.has("questions")) {
			QuestionVO vo;
			JSONObject item;
			array = (JSONArray) theJSONObject.get("questions");
			int size = array.length();
			for (int index = 0; index < size; index++) {
				item = (JSONObject) array.get(index);
				vo = createQuestionVO(item);
				questionsList.add(vo);
			}
		}

		if (theJSONObject.has("photos")) {
			PhotoVO vo;
			JSONObject item;
			array = (JSONArray) theJSONObject.get("photos");
			int size = array.length();
			for (int index = 0; index < size; index++) {
				item = (JSONObject) array.get(index);
				vo = createPhotoVO(item);
				photosList.add(vo);
			}
		}

		SponsoredContentVO result = new SponsoredContentVO();
		result.setId(id);
		result.setSponsorID(sponsorID);
		result.setFeedID(feedID);
		result.setTopicId(topicId);
		result.setDate(date);
		// Stored as text: an Integer 1 becomes "1", and an absent key stays null instead of
		// becoming "null".
		result.setBriefMatchesFull(briefMatchesFull == null ? null : Integer.toString(briefMatchesFull));
		result.setTitle(title);
		result.setType(type);
		result.setThumb(thumb);
		result.setUrl(url);
		result.setContentBrief(contentBrief);
		result.setContentFull(contentFull);
		result.setYoutube(youtube);
		result.setEmail(email);
		result.setFormFieldsList(formFieldsList);
		result.setQuestionsList(questionsList);
		result.setPhotosList(photosList);
		result.setAdImage(adImage);
		result.setLink(link);
		return result;
	}
	
	
	/**
	 * Field type and name go through getStringValue, so a present JSON null turns into "" instead
	 * of a cast failure. options stays null when the key is absent, and is an empty list for an
	 * empty array.
	 */
	private final static FormFieldVO createFormFieldVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id =null;
		Integer parentID =null;
		Integer addressID =null;
		String fieldType =null;
		String fieldName =null;
		ArrayList<OptionVO> options=null;
		JSONArray array;

		if (theJSONObject.has("id")){
		id = (Integer) theJSONObject.get("id");
		}
		if (theJSONObject.has("parent_id")){
		parentID = (Integer) theJSONObject.get("parent_id");
		}
		if (theJSONObject.has("address_id")){
		addressID = (Integer) theJSONObject.get("address_id");
		}
		if (theJSONObject.has("field_type")){
		fieldType = getStringValue(theJSONObject, "field_type");
		}
		if (theJSONObject.has("field_name")){
		fieldName = getStringValue(theJSONObject, "field_name");
		}

		if (theJSONObject.has("options")) {
			OptionVO vo;
			JSONObject item;
			array = (JSONArray) theJSONObject.get("options");
			int size = array.length();
			options = new ArrayList<OptionVO>();
			for (int index = 0; index < size; index++) {
				item = (JSONObject) array.get(index);
				vo = createOptionVO(item);
				options.add(vo);
			}
		}

		FormFieldVO result = new FormFieldVO();
		result.setId(id);
		result.setParentID(parentID);
		result.setAddressID(addressID);
		result.setFieldType(fieldType);
		result.setFieldName(fieldName);
		result.setOptions(options);

		return result;
	}

	

	/**
	 * Returns "" when the key is missing or holds JSON null, and otherwise the value from
	 * getString. Callers therefore never get null from this helper.
	 */
	private static String getStringValue(JSONObject sourceObject, String name)
			throws JSONException {
		String result = "";
		if (sourceObject.has(name) && !sourceObject.isNull(name)) {
			result = sourceObject.getString(name);
		}

		return result;
	}

	/**
	 * Builds a question with its choices, its response tallies and an analytics key. The choices
	 * and responses lists start empty, so they are never null on the result.
	 */
	private static QuestionVO createQuestionVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = null;
		String text = null;
		ArrayList<ChoicesVO> choices = new ArrayList<ChoicesVO>();
		ArrayList<QuestionResponseVO> responses = new ArrayList<QuestionResponseVO>();
		String flurryKey = null;
		JSONArray array;

		if (theJSONObject.has("id")) {
			id = (Integer) theJSONObject.get("id");
		}
		if (theJSONObject.has("text")) {
			text = (String) theJSONObject.get("text");
		}

		if (theJSONObject.has("responses")) {
			// responses are only read when sent as a map of id to count
			Object obj = theJSONObject.get("responses");
			// Any other shape, such as an array, is skipped and leaves the response list empty.
			if (obj instanceof JSONObject ) {
				JSONObject map = (JSONObject) theJSONObject
						.get("responses");

				QuestionResponseVO response;
				Integer value;
				// Each key becomes a response id and its value the count. For example, {"12": 3,
				// "15": 0} gives two responses, ("12", 3) and ("15", 0), in whatever order
				// JSONObject's keys() returns them. Each value must be an Integer.
				for (Iterator<String> keyIterator = map.keys(); keyIterator
						.hasNext();) {
					String key = (String) keyIterator.next();
					value = (Integer) map.get(key.toString());
					response = new QuestionResponseVO();
					response.setId(key);
					response.setCount(value);
					responses.add(response);
				}
			}
		}

		if (theJSONObject.has("choices")) {
			JSONObject item;
			array = (JSONArray) theJSONObject.get("choices");
			int size = array.length();
			// Each choice must be a JSON object; createChoicesVO reads its id and text.
			for (int index = 0; index < size; index++) {
				item = (JSONObject) array.get(index);
				ChoicesVO choiceVO = createChoicesVO(item);
				choices.add(choiceVO);
			}
		}

		if (theJSONObject.has("flurryProperyKey")) {
			flurryKey = (String) theJSONObject
					.get("flurryProperyKey");
		}

		QuestionVO result = new QuestionVO();
		result.setId(id);
		result.setText(text);
		result.setChoices(choices);
		result.setResponses(responses);
		result.setFlurryKey(flurryKey);

		return result;
	}

	/**
	 * Both id and text are optional and stay null when absent.
	 */
	private static ChoicesVO createChoicesVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = null;
		String text = null;
		if (theJSONObject.has("id")) {
			id = (Integer) theJSONObject.get("id");
		}
		if (theJSONObject.has("text")) {
			text = (String) theJSONObject.get("text");
		}

		ChoicesVO result = new ChoicesVO();
		result.setId(id);
		result.setText(text);
		return result;
	}

	/**
	 * Reads the optional id and text of one form field option.
	 */
	private static OptionVO createOptionVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = null;
		String text = null;
		if (theJSONObject.has("id")) {
			id = (Integer) theJSONObject.get("id");
		}
		if (theJSONObject.has("text")) {
			text = (String) theJSONObject.get("text");
		}

		OptionVO result = new OptionVO();
		result.setId(id);
		result.setText(text);

		// Options start out unselected
		result.setSelected(false);

		return result;
	}

	/**
	 * Reads a photo's caption, thumbnail location and full-size location, each optional.
	 */
	private static PhotoVO createPhotoVO(JSONObject theJSONObject)
			throws JSONException {
		String text = null;
		String locationTn = null;
		String locationFull = null;

		if (theJSONObject.has("text")) {
			text = (String) theJSONObject.get("text");
		}
		if (theJSONObject.has("location_tn")) {
			locationTn = (String) theJSONObject
					.get("location_tn");
		}
		if (theJSONObject.has("location_full")) {
			locationFull = (String) theJSONObject
					.get("location_full");
		}

		PhotoVO result = new PhotoVO();
		result.setText(text);
		result.setLocationTn(locationTn);
		result.setLocationFull(locationFull);

		return result;
	}

	/**
	 * Scalar fields are read through VOFactoryUtils helpers rather than direct casts. Images are
	 * flattened from an array of objects into a plain list of their "location" strings.
	 */
	public static FeedContentVO createFeedContentVO(JSONObject theJSONObject)
			throws JSONException {
		Integer id = VOFactoryUtils.getIntegerValue(theJSONObject, "id");
		Integer sponsorID = VOFactoryUtils.getIntegerValue(theJSONObject, "sponsor_id");
		Integer feedID = VOFactoryUtils.getIntegerValue(theJSONObject, "feed_id");
		Integer date = VOFactoryUtils.getIntegerValue(theJSONObject, "date");
		Integer briefMatchesFull = VOFactoryUtils.getIntegerValue(theJSONObject, "brief_matches_full");
		String title = VOFactoryUtils.getStringValue(theJSONObject, "title");
		String link = VOFactoryUtils.getStringValue(theJSONObject, "link");
		String contentBrief = VOFactoryUtils.getStringValue(theJSONObject, "content_brief");
		String contentFull = VOFactoryUtils.getStringValue(theJSONObject, "content_full");
		String thumb = VOFactoryUtils.getStringValue(theJSONObject, "thumb");
		

		JSONArray array;
		ArrayList<String> images = new ArrayList<String>();
		JSONObject obj;
		String item;
		
		if (theJSONObject.has("images")) {
			array = (JSONArray) theJSONObject.get("images");
			int size = array.length();
			
			for (int index = 0; index < size; index++) {
				// getJSONObject throws JSONException when an element is not an object.
				obj = array.getJSONObject(index);
				item = VOFactoryUtils.getStringValue(obj, "location");
				
				// Only non-null locations are kept, so the image list can end up shorter than the
				// source array.
				if (item != null) {
					images.add(item);
				}
			}
		}
		


		FeedContentVO result = new FeedContentVO();
		result.setId(id);
		result.setSponsorID(sponsorID);
		result.setFeedID(feedID);
		result.setDate(date);
		result.setBriefMatchesFull(briefMatchesFull);
		result.setTitle(title);
		result.setLink(link);
		result.setContentBrief(contentBrief);
		result.setContentFull(contentFull);
		result.setThumb(thumb);
		result.setListImages(images);
		
		
		return result;
	}
	
	/**
	 * Both keys are optional. When present, each must hold a string for the cast to succeed.
	 */
	public static InfopageVO createInfopageVO(JSONObject theJSONObject) throws JSONException {
		String updatedTime = null;
		String content = null;
		
		if (theJSONObject.has("updated_time")) {
			updatedTime =(String)theJSONObject.get("updated_time");
		}
		
		if (theJSONObject.has("content")) {
			content =(String)theJSONObject.get("content");
		}
		
		InfopageVO result = new InfopageVO();
		result.setUpdatedTime(updatedTime);
		result.setContent(content);
		
		return result;
	}
	
	/**
	 * The prefix is kept alongside the categories. Each category goes through
	 * createPageCategoryVO, so every category object must carry id and name, or the whole call
	 * throws JSONException.
	 */
	public static PagesContainerVO createPagesContainerVO(JSONObject theJSONObject) throws JSONException {
		String imageUrlPrefix = null;
		List<PageCategoryVO> pages = new ArrayList<PageCategoryVO>();
		JSONObject item;	
		
		if (theJSONObject.has("image_url_prefix")) {
			imageUrlPrefix = (String)theJSONObject.get("image_url_prefix");
		}
		
		if (theJSONObject.has("categories")) {
			JSONArray array = (JSONArray)theJSONObject.get("categories");	
			for(int index = 0; index < array.length(); index++) {
				item = (JSONObject)array.get(index);
				PageCategoryVO vo = createPageCategoryVO(item);
				pages.add(vo);
			}
		}
		
		
		PagesContainerVO result = new PagesContainerVO();
		result.setImageUrlPrefix(imageUrlPrefix);
		result.setPages(pages);
		
		return result;
	}

	/**
	 * Follows the same pattern as createSponsoredContentVO, with three differences:
	 * brief_matches_full stays an Integer, there are no questions or photos, and form_fields is
	 * not checked for JSON null.
	 */
	public static ResourceVO createResourceVO(JSONObject theJSONObject)
			throws JSONException {	
		Integer id = null;
		Integer sponsorID = null;
		Integer feedId = null;
		Integer topicId = null;
		Integer date = null;
		Integer briefMatchesFull = null;
		String title =null;
		String type= null;
		String url = null;
		String thumb = null;
		String contentBrief= null;
		String contentFull = null;
		ArrayList<FormFieldVO> formFieldsList = new ArrayList<FormFieldVO>();
		
		if (theJSONObject.has("id")) {
			id = (Integer) theJSONObject.get("id");
		}
		
		if (theJSONObject.has("sponsor_id")) {
			sponsorID = (Integer) theJSONObject.get("sponsor_id");
		}
		
		if (theJSONObject.has("feed_id")) {
			feedId = (Integer) theJSONObject.get("feed_id");
		}
		
		if (theJSONObject.has("topic_id")) {
			topicId = (Integer) theJSONObject.get("topic_id");
		}
		
		if (theJSONObject.has("date")) {
			date = (Integer) theJSONObject.get("date");
		}
		
		if (theJSONObject.has("brief_matches_full")) {
			briefMatchesFull = (Integer) theJSONObject.get("brief_matches_full");
		}
		
		if (theJSONObject.has("title")) {
			title = (String) theJSONObject.get("title");
		}
		
		if (theJSONObject.has("type")) {
			type = (String) theJSONObject.get("type");
		}
		
		if (theJSONObject.has("url")) {
			url =(String) theJSONObject.get("url");
		}
		
		if (theJSONObject.has("thumb")) {
			thumb =(String)theJSONObject.get("thumb");
		}
		
		if (theJSONObject.has("content_brief")) {
			contentBrief =(String) theJSONObject.get("content_brief");
		}
		
		if (theJSONObject.has("content_full")) {
			contentFull =(String) theJSONObject.get("content_full");
		}
		
		// Form fields are built with the same helper the sponsored content uses, so options are
		// parsed the same way.
		if (theJSONObject.has("form_fields")) {
			JSONArray array = (JSONArray)theJSONObject.get("form_fields");	
			int size = array.length();
			for (int index = 0; index < size; index++ ) {
				JSONObject item = (JSONObject) array.get(index);
				FormFieldVO vo = createFormFieldVO(item);
				formFieldsList.add(vo);
			}
		}
			
		ResourceVO result = new ResourceVO();
		result.setId(id);
		result.setSponsorID(sponsorID);
		result.setFeedID(feedId);
		result.setTopicID(topicId);
		result.setDate(date);
		result.setBriefMatchesFull(briefMatchesFull);
		result.setTitle(title);
		result.setUrl(url);
		result.setType(type);
		result.setThumb(thumb);
		result.setContentBrief(contentBrief);
		result.setContentFull(contentFull);
		result.setFormFieldsList(formFieldsList);
		
		
		return result;
	}

	
	/**
	 * Copies expiry, message and tint from the envelope and tags them with the content type; the
	 * envelope's content itself is not copied. The ticket comes from the ApplicationInfo singleton
	 * at call time. Analytics tracking is true only when the value is exactly 1, so 0 or 2 both
	 * give false.
	 */
	public static LoadsVO createLoadsVO(ServiceResponseVO theServerResponse,  LoadContentTypeEnum theType){
		LoadsVO loadsVo = new LoadsVO();
		loadsVo.setContentType(theType);
		loadsVo.setExpiry( theServerResponse.getExpiry());
		loadsVo.setMessage(theServerResponse.getMessage());
		loadsVo.setTint( theServerResponse.getTint());
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		int time = appInfo.getTicket();
		loadsVo.setTicket(time);
		loadsVo.setTrackAnalytics(theServerResponse.getTrackAnalytics()==1);
		
	
			
		return loadsVo;		
	}

	/**
	 * Uses the featured item's name as both topic name and title and copies its id. Every other
	 * field stays at SponsoredContentVO's defaults.
	 */
	public static SponsoredContentVO convertFeaturedContentToSCVO(
			FeaturedItem item) {
		SponsoredContentVO scvo = new SponsoredContentVO();
		
		scvo.setId(item.getId());
		scvo.setTopicName(item.getFeaturedName());
		scvo.setTitle(item.getFeaturedName());
		return scvo;
	}
	
}
