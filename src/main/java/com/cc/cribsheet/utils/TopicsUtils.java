/*
 * Builds and queries topic lists from the topics and deals proxies and prepares a topic's HTML for
 * display. createTopicsList flattens categories into one list in which a non-page header entry
 * comes before each category's topics, and it flags each topic that has a deal; the topics proxy
 * is updated when it has no categories, the deals proxy when a lookup returns null, and each is
 * asked again after updating. The remaining helpers pick a random topic or deal, rewrite a topic's
 * longhand HTML with the app color, and read the install time from the package file.
 */
package com.cc.cribsheet.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.vo.FeaturedResourceVO;
import com.cc.cribsheet.model.vo.PageCategoryVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.ls.model.Model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;

public class TopicsUtils 
{

	/**Create topic's list with a header entry per category and setup deal icon to topic
	 */
	public static List<PageVO> createTopicsList(TopicsProxy theProxy, DealsProxy theResProxy)
	{
		List<PageVO> listToReturn = new ArrayList<PageVO>();
		List<PageCategoryVO> listCategories = theProxy.getCategories();
		if (listCategories == null)
		{
			theProxy.update();
			listCategories = theProxy.getCategories();
		}
		else if (listCategories.isEmpty())
		{
			theProxy.update();
			listCategories = theProxy.getCategories();
		}
		
		int size = listCategories.size();
		for (int i = 0; i < size; ++i)
		{
			
			PageCategoryVO cvo = listCategories.get(i);
			PageVO pvo = new PageVO();
			pvo.setName(cvo.getName());
			// setPage(false) marks this entry as a category header; categories A with topics 1 and
			// 2 and B with topic 3 give the list A, 1, 2, B, 3.
			pvo.setPage(false);
			listToReturn.add(pvo);
			
			List<PageVO> topicsList = theProxy.getTopics(cvo.getId());
			int topicsSize = topicsList.size();
			for (int j = 0; j < topicsSize; ++j)
			{
				PageVO page = topicsList.get(j);
				
				//Check is there any deals associated with topics
				List<SponsoredContentVO> result = theResProxy.getDealByTopicId(page.getId());
				
				// Only null triggers a refresh; an empty list means the topic has no deal and sets
				// hasDeal to false.
				if (result == null)
				{
					theResProxy.update();
					result = theResProxy.getDealByTopicId(page.getId());
				}
				
				if (result.size() > 0)
				{
					page.setHasDeal(true);
				}
				else
				{
					page.setHasDeal(false);
				}
				
				listToReturn.add(page);
			}
		}

		return listToReturn;
	}
	
	/**Get all topics from TopicProxy
	 */
	public static List<PageVO> getTopics(TopicsProxy theProxy)
	{
		List<PageVO> listToReturn = new ArrayList<PageVO>();
		List<PageCategoryVO> listCategories = theProxy.getCategories();
		
		int size = theProxy.getCategories().size();
		// Concatenates the topics category by category without header entries, so the order
		// follows getCategories.
		for (int i = 0; i < size; ++i)
		{
			PageCategoryVO cvo = listCategories.get(i);
			listToReturn.addAll(theProxy.getTopics(cvo.getId()));
		}
		
		return listToReturn;
	}
	
	
	/**Generate random topic.
	 * 
	 * @param theProxy
	 * @return {@link PageVO}
	 */
	public static PageVO getRandomTopic(TopicsProxy theProxy)
	{
		Map<Integer, PageVO> map = theProxy.getTopicsMap();
		int size = map.size();
		// The current time modulo the topic count is the index, so 1000 ms with 7 topics picks
		// index 6; which topic that is depends on the map's value order.
		int randomInt = (int) (System.currentTimeMillis() % size);
		List<PageVO> values = new ArrayList<PageVO>(map.values());
		PageVO randomPage = values.get(randomInt);
		return randomPage;
	}
	
	
	/**Generate random deal.
	 * 
	 * @param listDeals
	 * @return {@link FeaturedResourceVO}, or null if there are no deals
	 */
	public static FeaturedResourceVO getRandomDeal(List<SponsoredContentVO> listDeals)
	{
		FeaturedResourceVO frvo = null;
		if (listDeals != null && listDeals.size() != 0)
		{
			frvo = new FeaturedResourceVO();
			
			int size = listDeals.size();
			Random random = new Random();
			// nextInt(size) returns 0 to size-1, so any deal in the list can be picked.
			int value = random.nextInt(size);
			SponsoredContentVO scvo = listDeals.get(value);
			
			int topicId = scvo.getTopicId();
			TopicsProxy topicsProxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
			PageVO page = topicsProxy.getTopic(topicId);
		
			frvo.setPageName(page.getName());
			frvo.setAdImage(scvo.getAdImage());
			frvo.setResourceId(scvo.getId().intValue());
		}
		
		return frvo;
		
	}
	
	/**
	 * Fix longhand, add style for some view and some tags.
	 * Set background in div class='hr' to the color from the application info.
	 * 
	 * @throws JSONException 
	 */
	public static void fixLonghand(PageVO theTopic) throws JSONException
	{
	
		// ApplicationInfo here is the app's own class; dateOfIntall uses the platform class by its
		// full name.
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String color = appInfo.getColor();
		
		String iStyle = "style=\"background: #" + color + "; display: block; margin: 0 auto;\" ";
		String lStyle = " style=\"color:" + color + ";\" ";
		
		String longhand = theTopic.getLonghand();
		StringBuilder sb = new StringBuilder(longhand);
		
		int iCount = sb.indexOf("<img");

		while (iCount >= 0)
		{
			//add style for image
			int index = iCount;
			// index+5 is just past "<img " and its following character, so <img src=... becomes
			// <img style=... src=...; the next search starts at iCount+5, inside the inserted
			// style, so the same tag is not found again.
			sb.insert(index + 5, iStyle);
			iCount = sb.indexOf("<img", iCount + 5);
			if (iCount < 0) {
				break;
			}
		}
		
		// In the next step the lookahead (?=[\s>]) styles only a tags, not tags such as <abbr;
		// every double quote, including those in iStyle and lStyle, then becomes a single quote.
		// That conversion must come before the hr replacement, whose pattern is written with
		// single quotes; the hr markup inserted afterwards keeps its double quotes, and finally
		// every % in the text becomes &#37;.
		longhand = sb.toString();
		
		//add style for link, replace " to ' and point image paths to the assets
		longhand = longhand.replaceAll("<a(?=[\\s>])", "<a " + lStyle).replace("\"", "'").replaceAll("/content/topic_imgs", "file:///android_asset");
		
		//replace custom div class "hr" to custom style with the application color
		longhand = longhand.replaceAll("<div class='hr'></div>", "<div align='center' style=\"width:100%; margin-top:50px; margin-bottom:40px;\">  <div style=\"background-color:"
					+ color + "; width:100%; height:2px;  position:relative;\"> <div style=\"width:78px; margin:0 auto; height:30px; margin-top:-15px;\"> <img src='file:///android_asset/separator_in_v2.png' style=\"background-color:" + color +"; margin: 0 auto; position:absolute; margin-left:0px; top:-15px;\"> </div> </div> </div>").replaceAll("%", "&#37;");
		
		// Added last, so the head with the serif font style is untouched by the quote and percent
		// rewrites above.
		longhand = "<head><style>body { font-family: serif; } p{font-family: serif;}</style></head>  <body>"
					+ longhand + "</body>";
		
		theTopic.setLonghand(longhand);
	}

	public static long dateOfIntall(Context context)
	{
		final String packageName = context.getApplicationContext().getPackageName();
		PackageManager pm = context.getPackageManager();
		android.content.pm.ApplicationInfo appInfo = null;
		long dateLastInstall = 0;
		try 
		{
			// sourceDir is the path of the installed package file, so its last-modified time in ms
			// since the epoch serves as the install time; 0 is returned if the package lookup
			// fails.
			appInfo = pm.getApplicationInfo(packageName, 0);
			String appFile = appInfo.sourceDir;
			dateLastInstall = new File(appFile).lastModified();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return dateLastInstall;
		
	}
}
