/*
 * Stores deal-type sponsored content from a service response in the local database, and serves
 * deals back through FeaturesDao and LoadsDao. save records a loads row and parses the response.
 * Then, inside one transaction, it writes each deal together with its photos, form fields or poll
 * questions, and removes stored deal features that are absent from the response. The constructor
 * fills the cached listDeals through update; save does not refresh that cache, so callers must
 * call update again to see new data.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.db.ChoiceDao;
import com.cc.cribsheet.db.DatabaseFacade;
import com.cc.cribsheet.db.FeaturesDao;
import com.cc.cribsheet.db.FormFieldDao;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.db.OptionDao;
import com.cc.cribsheet.db.PhotosDao;
import com.cc.cribsheet.db.QuestionDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.model.vo.QuestionResponseVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.service.GetResourcesCommand;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Proxy;

import java.util.List;

import org.json.JSONException;

public class DealsProxy extends Proxy
{	
	public static final String NAME = "deals.proxy";
	/**
	 * True means the stored deal feature ids still have to be read during the current save. It is
	 * set to false after the first read and restored to true when save finishes.
	 */
	private boolean checkUpdateFeature = true;
	/**
	 * Cached result of the last update call, returned by getListDeals.
	 */
	private List<SponsoredContentVO> listDeals; 
	
	public DealsProxy() 
	{
		super(NAME);
		
		this.update();
	}

	
	public void save(ServiceResponseVO theServiceResponse)
	{
		LoadsVO loadsVO = VOFactory.createLoadsVO(theServiceResponse, LoadContentTypeEnum.DEALS);
		LoadsDao dao = new LoadsDao();
		dao.save(loadsVO);
		
		GetResourcesCommand command = new GetResourcesCommand();
		List<SponsoredContentVO> listSponsoredContentVO = null;
		try
		{
			// A JSONException is only printed, which leaves the list null, so nothing past the
			// loads row is saved.
			listSponsoredContentVO = (List<SponsoredContentVO>) command.parseContent(theServiceResponse);
			Logger.logD(NAME, "incoming deals size = " + listSponsoredContentVO.size());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		FeaturesDao saveFeatureDealsDao = new FeaturesDao();
		
		if(listSponsoredContentVO != null)
		{
			// The latest DEALS load is read back after the save above, to get the id that is
			// stamped on every stored feature.
			LoadsVO loadsVO1 = dao.getLastLoad(LoadContentTypeEnum.DEALS);
			int loadsId = loadsVO1.getId();	
			DatabaseFacade facade = DatabaseFacade.instance();
			try
			{
				facade.open();	
				// setTransactionSuccesfull is reached only if every write and the delete finish
				// without throwing. endTransactions runs in the finally block either way.
				facade.beginTransactions();
				int size = listSponsoredContentVO.size();
				List<Integer> featuresID = null;
				
				for(int i = 0; i < size; i++)
				{
					SponsoredContentVO sponsoredContentVO = listSponsoredContentVO.get(i);
					
					//check features deals id
					if(checkUpdateFeature)
					{
						featuresID = saveFeatureDealsDao.getFeaturesDealsID();
						checkUpdateFeature = false;
					}
					//keep incoming features out of the delete list
					int featuresDealsId = sponsoredContentVO.getId();
					// Integer.valueOf forces the List.remove(Object) overload. For id 3, remove(3)
					// would instead drop the element at index 3.
					featuresID.remove(Integer.valueOf(featuresDealsId));
					// Order is 1-based by position in the response, so the third incoming deal
					// gets order 3.
					sponsoredContentVO.setOrder(i + 1);

					xsaveFeature(sponsoredContentVO, saveFeatureDealsDao, loadsId);
					
				}
				// An empty response still reads the stored ids, so all of them are deleted.
				if(checkUpdateFeature)
				{
					featuresID = saveFeatureDealsDao.getFeaturesDealsID();
					checkUpdateFeature = false;
				}
				Logger.logD(NAME, "the features  list to delete size" + featuresID);
				//delete the stored deal features that were not in the response
				FeaturesProxy.deleteNotUsedValue(featuresID);
				
				checkUpdateFeature = true;
				
				facade.setTransactionSuccesfull();	
			}
			finally
			{
				// Reset even after an exception so that the next save fetches the stored ids again.
				checkUpdateFeature = true;
				facade.endTransactions();
				facade.close();	
			}
		}
	}
	
	/**
	 * Queues the ad image when an ImageLoaderManager exists and picks the content field that
	 * matches the type. It then saves the child rows and finally writes the feature row, marked as
	 * a deal, under theLoadsId.
	 */
	private void xsaveFeature(SponsoredContentVO theSCVO, FeaturesDao theFeaturesDao, int theLoadsId)
	{
		String adImage = theSCVO.getAdImage();
		if(adImage != null)
		{
			ImageLoaderManager manager = ImageLoaderManager.getManager();
			if(manager != null)
			{
				manager.addToQueue(adImage);
			}
		}
		
		String fType = theSCVO.getType();
		String content = null;
		int possibleParentFeatureId = theSCVO.getId();
		
		// Only email, youtube, url and text set content; form, photos, poll and any other type
		// store null content.
		if(fType.equals("email"))
		{
			content = theSCVO.getEmail();
		}
		else if(fType.equals("youtube"))
		{
			content = theSCVO.getYoutube();
		}
		else if(fType.equals("url"))
		{
			content = theSCVO.getUrl();
		}
		else if(fType.equals("text"))
		{
			content = theSCVO.getText();
		}
		else if(fType.equals("form"))
		{
			List<FormFieldVO> listFormFields = theSCVO.getFormFieldsList();
			
			xsaveForm(possibleParentFeatureId, listFormFields);
		}
		else if(fType.equals("photos"))
		{
			//photos are saved below for every type
		}
		else if(fType.equals("poll"))
		{
			List<QuestionVO> listQuestions = theSCVO.getQuestionsList();
			saveQuestions(possibleParentFeatureId, listQuestions);
		}
		
		List<PhotoVO> listPhotos = theSCVO.getPhotosList();
		xsavePhotos(possibleParentFeatureId,listPhotos);
		
		theSCVO.setContent(content);
		theSCVO.setDeal(true);
		
		FeaturesDao.xsave(theLoadsId, theSCVO);
	}

	/**
	 * A null list saves nothing. Select fields also store their options under the field id before
	 * the field itself is saved or updated against the feature.
	 */
	private void xsaveForm(int theFeatureId, List<FormFieldVO> theListFields)
	{
		if(theListFields != null)
		{
			int size = theListFields.size();
			for(int i =  0; i < size; i++)
			{
				FormFieldVO field = theListFields.get(i);
				
				if(field.getFieldType().equals("select")) 
					OptionDao.saveData(field.getId(), field.getOptions());

				FormFieldDao.saveOrUpdateData(theFeatureId, field); 
			}
		}
	}
	
	private void xsavePhotos(int theFeatureId, List<PhotoVO> theListPhotos)
	{
		// Existing photos are replaced only when the response carries at least one photo; a null
		// or empty list leaves the stored photos as they were.
		if(theListPhotos != null && theListPhotos.size() != 0)
		{
			PhotosDao.deleteData(theFeatureId); 
			PhotosDao.saveData(theFeatureId, theListPhotos);
		}
	}
	
	/**
	 * Each question's choices are saved, paired with their responses, before the question row
	 * itself. A null list saves nothing.
	 */
	private void saveQuestions(int theFeatureId, List<QuestionVO> theListQuestions)
	{
		if(theListQuestions != null)
		{
			QuestionDao questionDao = new QuestionDao();
			int size = theListQuestions.size();
			for(int i = 0; i < size; i++)
			{
				QuestionVO questionVO = theListQuestions.get(i);
				int id = questionVO.getId();				
				List<ChoicesVO> listChoices = questionVO.getChoices(); 
				List<QuestionResponseVO> listResponces = questionVO.getResponses();
				
				saveChoices(id, listChoices, listResponces);
				questionDao.save(theFeatureId, questionVO);
			}
		}
	}
	
	/**
	 * Each choice is saved with the response whose id matches its own, or with null when none
	 * does.
	 */
	private void saveChoices(int theQuestionId, List<ChoicesVO> theListChoices, List<QuestionResponseVO> theListResponses)
	{
		if(theListChoices != null)
		{
			ChoiceDao choiceDao = new ChoiceDao();
			int size = theListChoices.size();
			for(int i = 0; i < size; i++)
			{
				ChoicesVO choicesVO = theListChoices.get(i);
				int id = choicesVO.getId();
				QuestionResponseVO responseVO = getResponceById(id, theListResponses);
				
				choiceDao.save(theQuestionId, choicesVO, responseVO);
			}
		}
	}
	
	/**
	 * Scans the list in order, comparing the choice id with each response id parsed from its
	 * string; for example, choice 7 matches response "7". A non-numeric id throws
	 * NumberFormatException. Returns null for a null list or when nothing matches.
	 */
	private QuestionResponseVO getResponceById(int theChoiceId, List<QuestionResponseVO> theListResponses)
	{
		if(theListResponses != null)
		{
			int size = theListResponses.size();
			for(int i = 0; i < size; i++)
			{
				QuestionResponseVO responseVO = theListResponses.get(i);
				
				int id = Integer.parseInt(responseVO.getId());
				
				if(theChoiceId == id)
				{
					return responseVO;
				}
			}
		}
		else
		{
			return null;
		}
		return null;
	}

	public void update()
	{
		//all
		FeaturesDao dao = new FeaturesDao();
		listDeals = dao.getDeals();
	}

	/**
	 * Returns -1 when no deals are stored. Otherwise it returns the ticket of the load that the
	 * first deal from getDeals belongs to.
	 */
	public int getTicket() 
	{
		int ticket = -1;
		
		//get first feature -> load -> last ticket 
		FeaturesDao dao = new FeaturesDao();
		List<SponsoredContentVO> listAllDeals = dao.getDeals();
		if(listAllDeals.size() > 0)
		{
			SponsoredContentVO deals = listAllDeals.get(0);
			int loadsId = deals.getLoadsId();
			LoadsDao loadsDao = new LoadsDao();
			LoadsVO load = loadsDao.getLoadById(loadsId);
			ticket = load.getTicket();
		}
		
		return ticket;
	}

	public void removeDeals()
	{
		FeaturesDao dao = new FeaturesDao();
		dao.clear(1);
	}

	public List<SponsoredContentVO> getDealByTopicId(int theTopicId)
	{
		FeaturesDao dao = new FeaturesDao();
		List<SponsoredContentVO> sponsored = dao.getDealsByTopicId(theTopicId);
		return sponsored;
	}


	public void updateReviewFeature(int idFeatures)
	{
		FeaturesDao dao = new FeaturesDao();
		dao.updateFeaturesReviewById(idFeatures);
		
	}
	
	//--------------------------------------------------------------//
	public List<SponsoredContentVO> getListDeals()
	{
		return listDeals;
	}
	
	public void clearListDeals()
	{
		listDeals.clear();
	}
}
