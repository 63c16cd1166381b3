/*
 * Builds analytics event objects for user actions such as deal views, shares, tab switches and
 * feed toggles, and does not send them, so callers must log them. Each static factory creates a
 * FlurryEvent, sets its event name and timed flag, and adds the parameters for that action. Many
 * factories then call fillWithCommonParams, which reads the user's profile answers from the
 * database, adds them as parameters, and passes age and gender to FlurryAgent. The tab, pop-up,
 * showcase, photos, tips, glossary, load-more and topic-selection factories skip that step. Every
 * factory logs the final parameter map at debug level.
 */
package com.cc.cribsheet.model.flurry;

import com.cc.cribsheet.db.QuestionDao;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TextUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * Has only static factories and no instance state; each call builds a new event, so nothing is
 * shared between calls except the database reads.
 */
public class FlurryEventsFactory {
	
	/**
	 * Tag for every debug log line in this class, using the fully qualified class name.
	 */
	private static final String TAG = FlurryEventsFactory.class.getName();
	
	// Parameter values
	private static final String PARAM_PLATFORM								= "Android";
	
	// Gender
	private static final String GENDER				= "gender";
	/**
	 * Matched case-insensitively against the chosen gender text; a match sets the Flurry gender
	 * byte to 1, female sets 0, and any other text sets no gender.
	 */
	private static final String GENDER_MALE			= "male";
	private static final String GENDER_FEMALE		= "female";
	
	// Age
	private static final String AGE					= "age";
	
	
	
	/**
	 * Carries no action-specific parameters, only the profile answers added by
	 * fillWithCommonParams.
	 */
	public static FlurryEvent createWebButtonEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("web_button");
		event.setTimed(false);
		
		fillWithCommonParams(event);
		
		Logger.logD(TAG, "[createWebButtonEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	/**
	 * scVO and its id must be non-null, since the id is unboxed with intValue before it is
	 * converted to text.
	 */
	public static FlurryEvent createDealsImprEvent(SponsoredContentVO scVO, String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("deal_impression");
		event.setTimed(false);

		// For example, an id of 42 becomes the parameter value "42".
		event.addParams("deal_number", String.valueOf(scVO.getId().intValue()));
		event.addParams("deal_title", scVO.getTitle());
		event.addParams("deal_advertiser", scVO.getTitle());
		event.addParams("deal_topic", scVO.getTopicName());
		event.addParams("location", theLocation);
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createDealsImprEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * Uses the same parameter set as the impression event; only the event name differs, so
	 * analytics can tell a list impression from an opened detail.
	 */
	public static FlurryEvent createDealsDetailsEvent(SponsoredContentVO scVO, String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("deal_detail_view");
		event.setTimed(false);
		
		event.addParams("deal_number", String.valueOf(scVO.getId().intValue()));
		event.addParams("deal_title", scVO.getTitle());
		event.addParams("deal_advertiser", scVO.getTitle());
		event.addParams("deal_topic", scVO.getTopicName());
		event.addParams("location", theLocation);
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createDealsDetailsEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Unlike the impression and detail events, this takes no location, so the event has no
	 * location parameter.
	 */
	public static FlurryEvent createDealsThroughEvent(SponsoredContentVO scVO) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("deal_clickthrough");
		event.setTimed(false);
		
		event.addParams("deal_number", String.valueOf(scVO.getId().intValue()));
		event.addParams("deal_title", scVO.getTitle());
		event.addParams("deal_advertiser", scVO.getTitle());
		event.addParams("deal_topic", scVO.getTopicName());

		fillWithCommonParams(event);

		Logger.logD(TAG, "[createDealsThroughEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * The platform parameter always carries the fixed value held in PARAM_PLATFORM.
	 */
	public static FlurryEvent createShareAppEvent(String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_app");
		event.setTimed(false);
		
		event.addParams("platform", PARAM_PLATFORM);
		event.addParams("location", theLocation);
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareAppEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * All values are passed through as given, with no null checks, so any null argument is handed
	 * to addParams as it is.
	 */
	public static FlurryEvent createShareStoryEvent(String theStoryNumber, String theLink, String theSharedBy, String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_story");
		event.setTimed(false);
		
		event.addParams("story_number", theStoryNumber);
		event.addParams("bitly_link", theLink);
		event.addParams("shared_by", theSharedBy);
		event.addParams("platform", PARAM_PLATFORM);
		event.addParams("location", theLocation);
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareStoryEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * Shares the event name share_feature with the next overload, which differs only by adding the
	 * shared_by parameter.
	 */
	public static FlurryEvent createShareFeatureEvent(String theFeatureNumber, String theFeatureTitle, String theType, String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_feature");
		event.setTimed(false);
		
		event.addParams("feature_number", theFeatureNumber);
		event.addParams("feature_title", theFeatureTitle);
		event.addParams("type", theType);
		event.addParams("location", theLocation);

		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareFeatureEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	public static FlurryEvent createShareFeatureEvent(String theFeatureNumber, String theFeatureTitle, String theType, String theLocation, String theSharedBy) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_feature");
		event.setTimed(false);
		
		event.addParams("feature_number", theFeatureNumber);
		event.addParams("feature_title", theFeatureTitle);
		event.addParams("type", theType);
		event.addParams("shared_by", theSharedBy);
		event.addParams("location", theLocation);

		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareFeatureEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * This overload emits feature_detail_view rather than share_feature and adds no type or
	 * location. The id goes through String.valueOf on the object, so a null id becomes the text
	 * "null" instead of throwing.
	 */
	public static FlurryEvent createShareFeatureEvent(SponsoredContentVO theSCVO) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("feature_detail_view");
		event.setTimed(false);
		
		event.addParams("feature_number", String.valueOf(theSCVO.getId()));
		event.addParams("feature_title", theSCVO.getTitle());
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareFeatureEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * Marked timed, unlike the share events. The page id is converted with String.valueOf on the
	 * object, so a null id gives "null".
	 */
	public static FlurryEvent createViewTopicEvent(PageVO thePage) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("topic_detail_view");
		event.setTimed(true);
		
		event.addParams("topic_number", String.valueOf(thePage.getId()));
		event.addParams("topic_name", thePage.getName());
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareTopicEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Takes every deal field as a ready-made string, so the caller formats the deal number; the
	 * category goes under deal_category, not deal_topic.
	 */
	public static FlurryEvent createShareDealEvent(String theDealNumber, String theDealTitle, String theDealAdv, String theDealCategory, String theLocation) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_deal");
		event.setTimed(false);
		
		event.addParams("deal_number", theDealNumber);
		event.addParams("deal_title", theDealTitle);
		event.addParams("deal_advertiser", theDealAdv);
		event.addParams("deal_category", theDealCategory);
		event.addParams("location", theLocation);
		
		fillWithCommonParams(event);

		Logger.logD(TAG, "[createShareDealEvent] params = " + event.getMapParams().toString());

		return event;
	}
	
	
	/**
	 * The location is fixed to topic_detail because this event is only built for sharing from the
	 * topic detail screen.
	 */
	public static FlurryEvent createShareTopicEvent(String theTopicName, String theId) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_topic");
		event.setTimed(false);
		
		event.addParams("topic_name", theTopicName);
		event.addParams("platform", PARAM_PLATFORM);
		event.addParams("topic_number", theId);
		event.addParams("location", "topic_detail");
		
		fillWithCommonParams(event);
		Logger.logD(TAG, "[createShareTopicEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * The feed content id must be non-null because it is unboxed with intValue.
	 */
	public static FlurryEvent createStoryDetailViewEvent(FeedContentVO theFeedContent) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("story_detail_view");
		event.setTimed(false);
		
		event.addParams("story_number", String.valueOf(theFeedContent.getId().intValue()));
		event.addParams("story_link", theFeedContent.getLink());
		String title = theFeedContent.getTitle();
		// When the title is null, the title key is left out of the event entirely rather than sent
		// empty.
		if (title != null) {
			// Shortens the title to 30 characters through TextUtils before it is sent; the stored
			// title is not changed.
			title = TextUtils.truncateText(title, 30);
			event.addParams("title", title);
		}
		
		fillWithCommonParams(event);
		Logger.logD(TAG, "[createStoryDetailViewEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * The tab events are timed and carry no parameters, so the logged map is empty; profile
	 * answers are not added.
	 */
	public static FlurryEvent createTabNewsEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("tab_navigation_news");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createTabNewsEvent] params = " + event.getMapParams().toString());
				
		return event;
	}
	
	
	public static FlurryEvent createTabTopicsEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("tab_navigation_life101");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createTabTopicsEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	public static FlurryEvent createTabDealsEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("tab_navigation_deals");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createTabDealsEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * trigger is always added, while action is added only when non-null, so callers can log just
	 * the pop-up being shown.
	 */
	public static FlurryEvent createPopupCustomizeViewedEvent(String theTrigger, String theAction) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("customize_feeds_pop-up");
		event.setTimed(false);
		
		event.addParams("trigger", theTrigger);
		
		if (theAction != null) {
			event.addParams("action", theAction);
		}
		
		Logger.logD(TAG, "[createPopupCustomizeViewedEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Unlike the customize pop-up, action is added without a null check.
	 */
	public static FlurryEvent createPopupRateViewedEvent(String theAction) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("rate_app_pop-up");
		event.setTimed(false);
		
		event.addParams("action", theAction);
		
		Logger.logD(TAG, "[createPopupRateViewedEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	public static FlurryEvent createPopupShareApp(String theAction) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("share_app_pop-up");
		event.setTimed(false);
		
		event.addParams("action", theAction);
		
		Logger.logD(TAG, "[createSharePopupViewedEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * The parameter key uses a hyphen (type-granular), unlike the underscore keys elsewhere, and
	 * analytics reports match on this exact text.
	 */
	public static FlurryEvent createShowcaseTapEvent(String theType, String theTypeGranular) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("showcase_tap-news_listview");
		event.setTimed(false);
		
		event.addParams("type", theType);
		event.addParams("type-granular", theTypeGranular);
		
		Logger.logD(TAG, "[createShowcaseTapEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Photos, tips and glossary are timed events with no parameters and no profile answers.
	 */
	public static FlurryEvent createPhotosEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("photos_slideshow");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createPhotosEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	public static FlurryEvent createTipsEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("tips");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createTipsEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	public static FlurryEvent createGlossaryEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("glossary");
		event.setTimed(true);
		
		Logger.logD(TAG, "[createGlossaryEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Not timed and carries no parameters.
	 */
	public static FlurryEvent createLoadMoreEvent() {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("load_more_news");
		event.setTimed(false);
		
		Logger.logD(TAG, "[createLoadMoreEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * theHasDeals is sent as the caller's string, not as a boolean, so its format is up to the
	 * caller.
	 */
	public static FlurryEvent createTopicViewedEvent(String theTopicName, String theHasDeals) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("topic_selection_from_life101_listview");
		event.addParams("topic", theTopicName);
		event.addParams("deal_exists_with_topic", theHasDeals);
		event.setTimed(false);
		
		Logger.logD(TAG, "[createLoadMoreEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * The feed id is unboxed with intValue, so theFeed.getId() must be non-null; setting the timed
	 * flag after the parameters does not change the result.
	 */
	public static FlurryEvent createRemoveFeedEvent(FeedVO theFeed, String theSelection) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("remove_feed_listview");
		
		String id = String.valueOf(theFeed.getId().intValue());
		event.addParams("feed_id", id);
		event.addParams("feed_category", theFeed.getCategory());
		event.addParams("feed_name", theFeed.getName());
		event.addParams("button_selection", theSelection);
		
		event.setTimed(false);
		
		fillWithCommonParams(event);
		
		Logger.logD(TAG, "[createLoadMoreEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	/**
	 * Builds the same feed parameters as feed_off; only the event name differs.
	 */
	public static FlurryEvent createFeedOnEvent(FeedVO theFeed) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("feed_on");
		
		String id = String.valueOf(theFeed.getId().intValue());
		event.addParams("feed_id", id);
		event.addParams("feed_category", theFeed.getCategory());
		event.addParams("feed_name", theFeed.getName());
		
		event.setTimed(false);
		
		fillWithCommonParams(event);
		
		Logger.logD(TAG, "[createFeedOnEvent] params = " + event.getMapParams().toString());
		
		return event;
	}
	
	
	public static FlurryEvent createFeedOffEvent(FeedVO theFeed) {
		FlurryEvent event = new FlurryEvent();
		event.setEventName("feed_off");
		
		String id = String.valueOf(theFeed.getId().intValue());
		event.addParams("feed_id", id);
		event.addParams("feed_category", theFeed.getCategory());
		event.addParams("feed_name", theFeed.getName());
		
		event.setTimed(false);
		
		fillWithCommonParams(event);
		
		Logger.logD(TAG, "[createFeedOffEvent] id = " + id);
		Logger.logD(TAG, "[createFeedOffEvent] params = " + event.getMapParams().toString());
		
		return event;
	}

	
	
	/**
	 * Add user settings (like age and gender) to every event data to be sent to Flurry
	 */
	private static void fillWithCommonParams(FlurryEvent event) {
		// A new DAO and query run on every event built with common parameters, so each such
		// factory call reads the database.
		QuestionDao dao = new QuestionDao();
		List<QuestionVO> listQuestions = dao.getQuestionsForFlurry();
		
		Logger.logD(TAG, listQuestions.toString());
		
		// Each question yields at most one parameter, keyed by its Flurry key and holding the text
		// of the chosen answer.
		int size = listQuestions.size();
		for (int i = 0; i < size; i++) {
			QuestionVO vo = listQuestions.get(i);
			
			String key = vo.getFlurryKey();
			// Reset for each question; if no choice id matches, value stays null and the
			// question's key is not added to the event.
			String value =null;
			// Unboxed with intValue inside the inner loop, so a null choice id throws once the
			// question has at least one choice.
			Integer choiceId = vo.getChoiseId();
			
			List<ChoicesVO> listChoices = vo.getChoices();
			int choicesSize = listChoices.size();
			
			// The loop does not stop at a match; if two choices share an id, the later one's text
			// wins.
			for (int j = 0; j < choicesSize; j++) {
				ChoicesVO chVo = listChoices.get(j);
				
				int id = chVo.getId();
				if (id == choiceId.intValue()) {
					value = chVo.getText();
					
					// A range text is averaged with integer division: "18-24" gives (24 + 18) / 2
					// = 21, and "25-34" gives 29. Text without exactly one hyphen, such as "65+",
					// gives no age, and non-numeric parts are caught and only printed.
					if (key.equalsIgnoreCase(AGE)) { // make age value - average of interval
						if (value != null) {
							String[] ages = value.split("-");
							if (ages.length == 2) {
								try { 
									int age1 = Integer.parseInt(ages[0].trim());
									int age2 = Integer.parseInt(ages[1].trim());
									int age = (age2 + age1) / 2;

									FlurryAgent.setAge(age);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					// answer is the same text as value and is dereferenced without a null check,
					// so a gender choice needs non-null text.
					if (key.equalsIgnoreCase(GENDER)) {
						String answer = chVo.getText();
						
						if (answer.equalsIgnoreCase(GENDER_MALE)) {
							FlurryAgent.setGender((byte) 1);
						} else if (answer.equalsIgnoreCase(GENDER_FEMALE)) {
							FlurryAgent.setGender((byte) 0);
						}
					}
				} 
			}
		
			// The raw choice text is added even for age, so the event carries "18-24" while
			// FlurryAgent receives the averaged number.
			if (value != null) {
				event.addParams(key, value);
			}
		}
	}
}
