/*
 * Static entry points for the stored like records, keyed by the app's own item id, each creating a
 * fresh FBLikesDao for its single save, remove, lookup or contains call.
 */
package com.cc.cribsheet.share.fb;

import com.cc.cribsheet.db.FBLikesDao;
import com.cc.cribsheet.model.vo.LikeVO;

public class FBLikesManager {
	public static void saveLike(int theOriginalItemId, String theFbItemId){
		FBLikesDao likesDao = new FBLikesDao();
		likesDao.save(theOriginalItemId, theFbItemId);
	}
	
	public static void removeLike(int theOriginalItemId){
		FBLikesDao likesDao = new FBLikesDao();
		likesDao.remove(theOriginalItemId);
	}
	
	public static LikeVO getLikeVO(int theOriginalItemId){
		FBLikesDao likesDao = new FBLikesDao();
		return likesDao.getLikeVO(theOriginalItemId);
	}
	
	public static boolean contains(int theOriginalItemId){
		FBLikesDao likesDao = new FBLikesDao();
		return likesDao.contains(theOriginalItemId);
	}	
}
