package com.cc.cribsheet.utils;

public class FeedsUtils {
	
	public static String getSourceIconNameByType(String type) {
		String resultStr = "" ;
		resultStr = "source_icon_" + type + "@2x.jpg" ;
		return (resultStr) ;
	}

	public static String getSourceIconNameByTypeNewList(String type) {
		String resultStr = "" ;
		resultStr = "source_icon_" + type + "@2x.png" ;
		return (resultStr) ;
	}
	
	public static String getIconNameByType(String type) {
		String resultStr = "" ;
		resultStr = "b_" + type + "@2x.png" ;
		return (resultStr) ;
	}
	
}
