package com.cc.cribsheet.model;

/**
 * This is the set of content types that exist in the system.
 */
public enum LoadContentTypeEnum {
	/**
	 * The Feeds.
	 */
	FEEDS(Constant.FEEDS),

	/**
	 * The feeds icon content
	 */
	FEED_CONTENT(Constant.FEED_CONTENT),

	/**
	 * The Features.
	 */
	FEATURES(Constant.FEATURES),

	/**
	 * The deals.
	 */
	DEALS(Constant.DEALS), TOPICS(Constant.TOPICS), GLOSSARY(Constant.GLOSSARY), INFO(
			Constant.INFO);

	/**
	 * Returns the appropriate <code>LoadContentTypeEnum</code> for the specified
	 * key.
	 * 
	 * @param theKey
	 *            the table key
	 * 
	 * @return the matching <code>LoadContentTypeEnum</code>
	 * 
	 * @throws IllegalArgumentException
	 *             if the specified key is unknown
	 */
	public static LoadContentTypeEnum valueOf(final int theKey) {
		// Maps a stored key back to its constant and throws for any other value. The Constant
		// values must stay distinct, since duplicate case labels do not compile. They must also
		// match the keys already stored. They sit in a nested class so the constants declared
		// above can refer to them.
		LoadContentTypeEnum lcte;

		switch (theKey) {
		case Constant.FEEDS:
			lcte = LoadContentTypeEnum.FEEDS;
			break;

        case Constant.FEED_CONTENT:
			lcte = LoadContentTypeEnum.FEED_CONTENT;
            break;

		case Constant.FEATURES:
			lcte = LoadContentTypeEnum.FEATURES;
			break;

		case Constant.DEALS:
			lcte = LoadContentTypeEnum.DEALS;
			break;

		case Constant.TOPICS:
			lcte = LoadContentTypeEnum.TOPICS;
			break;
        case Constant.GLOSSARY:
            lcte = LoadContentTypeEnum.GLOSSARY;
            break;
        case Constant.INFO:
            lcte = LoadContentTypeEnum.INFO;
            break;
		default:
			throw new IllegalArgumentException("Specified unknown key : "
					+ theKey);
		}

		return lcte;
	}

	/** The table key. * */
	private final int key;

	/**
	 * This is the private constant class.
	 */
	private static final class Constant {

		/**
		 * The Feeds constant.
		 */
		private static final int FEEDS = 0;

        /**
		 * The feeds icon content
		 */
		private static final int FEED_CONTENT = 1;

		/**
		 * The Features constant.
		 */
		private static final int FEATURES = 2;

		/**
		 * The Deals constant.
		 */
		private static final int DEALS = 3;

		/**
		 * The Topics constant.
		 */
		private static final int TOPICS = 4;
        /**
         * The Glossary constant.
         */
        private static final int GLOSSARY = 5;
        /**
         * The InformationPage constant.
         */
        private static final int INFO = 6;
	}

	/**
	 * Create a new enum.
	 * 
	 * @param theKey
	 *            the table key
	 */
	private LoadContentTypeEnum(final int theKey) {
		// The stored key is explicit rather than ordinal(), so reordering the constants does not
		// change it. Changing a Constant value does.
		key = theKey;
	}

	/**
	 * Return the key for this enum.
	 * 
	 * @return the table key
	 */
	public int getKey() {
		return key;
	}
}
