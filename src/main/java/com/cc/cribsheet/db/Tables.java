/*
 * Holds the SQL table and column names that the DAOs pass to DatabaseFacade, with one nested class
 * per table: NAME for the table and COLUMN_ constants for its columns. Only the string values
 * reach SQL, so two constants with the same value name the same column, and changing a value
 * changes which column every caller reads and writes.
 */
package com.cc.cribsheet.db;

public final class Tables {

	/**
	 * Shared foreign-key column. Feeds, FeedContent, Glossary, Infopage, Features and Topics all
	 * alias it, so each stores that key under the same column name.
	 */
	public final static String COLUMN_LOADS_ID = "loads_id"; // Foreign Key

	/**
	 * COLUMN_ID is _id, the row-id name Android cursor adapters expect. Infopage uses the same
	 * name.
	 */
	public final static class Loads {
		public final static String NAME = "table_loads";

		public final static String COLUMN_ID = "_id";
		public final static String COLUMN_EXPIRY = "expiry";
		public final static String COLUMN_MESSAGE = "message";
		public final static String COLUMN_CONTENT_TYPE = "content_type";
		public final static String COLUMN_TICKET = "ticket";
		public final static String COLUMN_TINT = "tint";
		public final static String COLUMN_FEACEBOOK_ICON = "facebook_icon";
		public final static String COLUMN_TRACK_ANALYTICS = "track_analytics";
	}

	/**
	 * COLUMN_ID is feed_id, the same string that FeedContent.COLUMN_FEED_ID and
	 * Features.COLUMN_FEED_ID use, so these tables can be matched on one column name.
	 */
	public final static class Feeds {
		public final static String NAME = "table_feeds";

		public final static String COLUMN_ID = "feed_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_TYPE = "type";
		public final static String COLUMN_CATEGORY = "category";
		public final static String COLUMN_NAME = "name";
		public final static String COLUMN_ICON = "icon";
		public final static String COLUMN_TURNED_ON = "is_turned";
		public final static String COLUMN_NEW = "news";
	}
	
	/**
	 * COLUMN_ID is feed_content_id, matching Images.COLUMN_FEED_CONTENT_ID. Title, content_brief,
	 * content_full, brief_matches_full and date repeat in Features, but they are separate columns
	 * of separate tables.
	 */
	public final static class FeedContent {
		public final static String NAME = "table_feed_content";

		public final static String COLUMN_ID = "feed_content_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_FEED_ID = "feed_id";
		public final static String COLUMN_TITLE = "title";
		public final static String COLUMN_LINK = "link";
		public final static String COLUMN_CONTENT_BRIEF = "content_brief";
		public final static String COLUMN_CONTENT_FULL = "content_full";
		public final static String COLUMN_BRIEF_MATCHES_FULL = "brief_matches_full";
		public final static String COLUMN_DATE = "date";
		public final static String COLUMN_THUMB = "thumb";
		public final static String COLUMN_HAS_IMAGES = "has_images";
	}
	
	/**
	 * Besides the location strings, rows carry two link columns, source_id and feed_content_id.
	 */
	public final static class Images {
		public final static String NAME = "table_images";

		public final static String COLUMN_ID = "images_is";
		public final static String COLUMN_LOCATION = "location";
		public final static String COLUMN_LOCATION_FULL = "location_full";
		public final static String COLUMN_LOCATION_TN = "location_tn";
		public final static String COLUMN_WEIGHT = "weight";
		public final static String COLUMN_HEIGHT = "height";
		public final static String COLUMN_SOURCE_ID = "source_id";
		public final static String COLUMN_FEED_CONTENT_ID = "feed_content_id";
	}
	
	public final static class Glossary {
		public final static String NAME = "table_glossary";

		public final static String COLUMN_ID = "glossary_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_TERM = "term";
		public final static String COLUMN_DEFINITION = "definition";
	}
	
	public final static class Infopage {
		public final static String NAME = "table_infopage";

		public final static String COLUMN_ID = "_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_DETAIL = "detail";
	}
	
	/**
	 * Constant names here differ from their values. For example, COLUMN_USERANAME resolves to
	 * tint, the same string Loads.COLUMN_TINT uses, so callers must go through the constant rather
	 * than assume a column name from it.
	 */
	public final static class Demos {
		   public final static String NAME = "table_demos_info";

			public final static String COLUMN_USERANAME = "tint";
			public final static String COLUMN_ORGANIZATION = "display_name";
			public final static String COLUMN_LIVE = "url";
			public final static String COLUMN_ID = "app_id";
		}
	
	/**
	 * Declares no COLUMN_ID, only the item_id and fb_id pair.
	 */
	public final static class FB_LIKES {
	    public final static String NAME = "table_fb_likes";

		public final static String COLUMN_ITEM_ID = "item_id";
		public final static String COLUMN_FB_ID = "fb_id";
	}
	
	/**
	 * COLUMN_ID is features_id, the same value FPhotos and FForm use for their COLUMN_FEATURES_ID.
	 * COLUMN_ORDER resolves to order_id, which keeps the SQL keyword ORDER out of the column name.
	 */
	public final static class Features {
		public final static String NAME = "table_features";

		public final static String COLUMN_ID = "features_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_TOPICS_ID = "topics_id";
		public final static String COLUMN_FEED_ID = "feed_id";
		public final static String COLUMN_DATE = "date";
		public final static String COLUMN_IS_DEAL = "is_deal";
		public final static String COLUMN_TYPE = "type";
		public final static String COLUMN_CHILD_ID = "child_id";
		public final static String COLUMN_TITLE = "title";
		public final static String COLUMN_CONTENT_BRIEF = "content_brief";
		public final static String COLUMN_CONTENT_FULL = "content_full";
		public final static String COLUMN_BRIEF_MATCHES_FULL = "brief_matches_full";
		public final static String COLUMN_ORDER = "order_id";
		public final static String COLUMN_SPONSOR_ID = "sponsor_id";
		public final static String COLUMN_EMAIL = "email";
		public final static String COLUMN_REVIEW = "review";
		public final static String COLUMN_CONTENT = "content";
		public final static String COLUMN_AD_IMAGE = "ad_image";
	}
	
	/**
	 * Used by PhotosDao, which filters and deletes by features_id and never reads or writes
	 * COLUMN_ID.
	 */
	public final static class FPhotos {
		public final static String NAME = "table_f_photos";

		public final static String COLUMN_ID = "f_photos_id";
		public final static String COLUMN_FEATURES_ID = "features_id"; 
		public final static String COLUMN_LOCATION_TN = "location_tn";
		public final static String COLUMN_LOCATION_FULL = "location_full";
		public final static String COLUMN_TEXT = "text";
	}
	
	public final static class FForm {
		public final static String NAME = "table_f_form";

		public final static String COLUMN_ID = "f_form_id";
		public final static String COLUMN_FEATURES_ID = "features_id"; 
		public final static String COLUMN_INFO = "info";
	}
	
	/**
	 * The link column here is feature_id, singular, unlike the features_id of FPhotos and FForm.
	 * PollQuestion uses the same singular form.
	 */
	public final static class FormFields {
		public final static String NAME = "table_form_fields";

		public final static String COLUMN_ID = "form_fields_id";
		public final static String COLUMN_FEATURE_ID = "feature_id"; 
		public final static String COLUMN_PARENT_ID = "parent_id";
		public final static String COLUMN_FIELD_TYPE = "field_type";
		public final static String COLUMN_FIELD_NAME = "field_name";
		public final static String COLUMN_ANSWER = "answer";
		public final static String COLUMN_ADDRESS_ID = "address_id";
		public final static String COLUMN_STATUS = "status";
	}
	
	public final static class FieldOptions {
		public final static String NAME = "table_field_options";

		public final static String COLUMN_ID = "field_options_id";
		public final static String COLUMN_FIELD_ID = "field_id"; 
		public final static String COLUMN_IS_SELECTED = "is_selected";
		public final static String COLUMN_TEXT = "text";
	}
	
	/**
	 * COLUMN_TO_SHOW is the mixed-case toShow. SQLite matches column names case-insensitively, so
	 * only the spelling matters, not the case.
	 */
	public final static class Topics {
		public final static String NAME = "table_topics";

		public final static String COLUMN_ID = "topic_id";
		public final static String COLUMN_LOADS_ID = Tables.COLUMN_LOADS_ID; 
		public final static String COLUMN_PARENT_ID = "parent_id";
		public final static String COLUMN_NAME = "name";
		public final static String COLUMN_IMAGE_BASE = "image_base";
		public final static String COLUMN_TO_SHOW = "toShow";
		public final static String COLUMN_IS_VIEWED = "viewed";
		public final static String COLUMN_LONGHAND = "longhand";
	}
	
	/**
	 * Used by TopicsCategotyDao, which writes the category's own id into COLUMN_ID rather than
	 * letting one be generated.
	 */
	public final static class TopicsCategory {
		public final static String NAME = "table_topic_categories";

		public final static String COLUMN_ID = "topics_category_id";
		public final static String COLUMN_NAME = "name";
	}
	
	/**
	 * question_id is the column that ties a choice to a question. Its name differs from
	 * PollQuestion's poll_question_id, so the two match by value, not by column name.
	 */
	public final static class QuestionChoice {
		public final static String NAME = "table_question_choise";

		public final static String COLUMN_ID = "question_choise_id";
		public final static String COLUMN_QUESTION_ID = "question_id"; 
		public final static String COLUMN_TEXT = "text";
		public final static String COLUMN_ANSWERS = "answers";
	}
	
	/**
	 * Used by QuestionDao. COLUMN_ID holds the id taken from the QuestionVO, COLUMN_CHOICE_ID the
	 * selected choice, COLUMN_STATUS a SubmitStatusEnum key, and COLUMN_FLURRY_KEY a string that
	 * getQuestionsForFlurry requires to be non-empty.
	 */
	public final static class PollQuestion {
		public final static String NAME = "table_poll_question";

		public final static String COLUMN_ID = "poll_question_id";
		public final static String COLUMN_TEXT = "text"; 
		public final static String COLUMN_CHOICE_ID = "choice_id";
		public final static String COLUMN_FEATURE_ID = "feature_id";
		public final static String COLUMN_STATUS = "status";
		public final static String COLUMN_FLURRY_KEY = "flurry_key";
	}
	
}
