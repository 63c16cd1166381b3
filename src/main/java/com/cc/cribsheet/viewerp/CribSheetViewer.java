/*
 * Groups constants used by the viewer screens: push-notification action and parameter keys, a
 * demo/live mode flag, and the recipient and subject for the organization request email.
 */
package com.cc.cribsheet.viewerp;

public class CribSheetViewer {
	
	//push action
	public class PushActions {
		public final static String ACTION_OPEN_FEATURE = "go_to_feature";
		public final static String ACTION_OPEN_TOPIC = "go_to_topic";
	}
	
	public class PushParams {
		public final static String PARAM_ACTION = "action";
		public final static String PARAM_ID = "id";
	}
	
	//const
	public class Const {
		
		// for demo and life
		public final static int LIFE = 1;
		public final static int DEMO = 0;
		
		// for email
		public final static String SUBJECT = "Request my organization";
		/**
		 * DemoViewActivty's email button passes this recipient and the subject above to
		 * Launcher.launchEmailClient.
		 */
		public final static String TO = "request@organization.example";
		
		public final static int START_SEARCH = 3;
	}
	
	
	
	
	
}
