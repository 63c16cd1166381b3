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
import com.cc.cribsheet.service.GetFeaturesCommand;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Proxy;

import java.util.List;

import org.json.JSONException;

/**
 * Stores the features from a service response and removes stored features the response no longer
 * lists.
 */
public class FeaturesProxy extends Proxy {

	/**
	 * Field called {@code NAME}. NAME contains the String "features.proxy"
	 */
	public static final String NAME = "features.proxy";

	/**
	 * Field called {@code listFeatures}. It is List of the SponsoredContentVO object.
	 */
	private List<SponsoredContentVO> listFeatures;


	/**
	 * True means the stored feature ids have not yet been read for the current save. It is set to
	 * false on the first feature and back to true after the loop.
	 */
	private boolean checkUpdateFeature = true;

	/**
	 * Constructor registers the proxy under the {@code NAME} "features.proxy"
	 */
	public FeaturesProxy() {
		super(NAME);
	}
	/**
	 * Save LoadsVO in Database<br>
	 * Get FeatureCommand <br>
	 * Save FeatureCommnd<br>
	 * 
	 * @param theServiceResponse field of the ServiceResponseVO type - contains service response data<br>
	 */
	public void save(ServiceResponseVO theServiceResponse){

		// save load obj to db
		LoadsVO loadsVo = VOFactory.createLoadsVO(theServiceResponse,
				LoadContentTypeEnum.FEATURES);
		final LoadsDao loadsDao = new LoadsDao();
		// The load row is saved first so that getLastLoad below returns its id for the features.
		loadsDao.save(loadsVo);

		// save features
		GetFeaturesCommand cmd = new GetFeaturesCommand();
		List<SponsoredContentVO> result_features = null;
		try {
			// If parsing throws, result_features stays null and no features are written, but the
			// load row saved above remains.
			result_features = (List<SponsoredContentVO>) cmd
					.parseContent(theServiceResponse);
			Logger.logD(NAME,
					"incoming features size = " + result_features.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FeaturesDao dao =new FeaturesDao();
		if (result_features != null) {
			int loadsId = loadsDao.getLastLoad(
					LoadContentTypeEnum.FEATURES).getId();

			DatabaseFacade facade = DatabaseFacade.instance();
			try {
				facade.open();
				// Feature writes share one transaction. setTransactionSuccesfull is reached only
				// if the loop and the deletion finish without throwing. The finally block ends the
				// transaction and closes the facade on every path.
				facade.beginTransactions();

				// Order numbers follow response order, starting at 1: the third feature gets order
				// 3.
				int idOrder = 1;
				List<Integer> featuresID = null;

				// prepare image manager
				ImageLoaderManager service = ImageLoaderManager.getManager();
				for (SponsoredContentVO tempFeature : result_features) {

					//field need from start
					if (checkUpdateFeature){
						featuresID= dao.getFeaturesID(); 
						checkUpdateFeature = false;
					}

					// what remains in featuresID is deleted afterwards
					featuresID.remove(Integer.valueOf(tempFeature.getId()));
					
					tempFeature.setOrder(idOrder);
					xsaveFeature(tempFeature, dao, loadsId);

					if (service != null) {
						String name = tempFeature.getThumb();
						service.addToQueue(name);
					}

					idOrder++;
				}
				// An empty response still reads the stored ids, so all of them are deleted.
				if (checkUpdateFeature){
					featuresID = dao.getFeaturesID();
					checkUpdateFeature = false;
				}
				deleteNotUsedValue(featuresID);
				// Reset so the next save reads the stored ids again.
				checkUpdateFeature = true;
				
				facade.setTransactionSuccesfull();
			} finally {
				checkUpdateFeature = true;
				facade.endTransactions();
				facade.close();
			}
		}
	}

	/**
	 * Deletes not used data.
	 * @param featuresID field of the List<Integer> type - contains id of feature
	 */
	public static void deleteNotUsedValue(List<Integer> featuresID){

		if (featuresID == null){
			throw new IllegalArgumentException("FeaturedID argument can't be null");
		}

		DatabaseFacade facade =  DatabaseFacade.instance();
		FormFieldDao formFieldDao = new FormFieldDao();
		QuestionDao questionDao = new QuestionDao();
		try{
			facade.open();
			// For each id, the form fields, questions and photos are cleared before the
			// table_features row itself.
			for (Integer takedID : featuresID) {
				String whereClause =  "features_id = " + takedID;
				formFieldDao.clear(takedID);
				questionDao.clear(takedID);
				PhotosDao.deleteData(takedID);
				facade.delete("table_features", whereClause);
			}
		}finally{
			facade.close();
		}
	}

	/**
	 * Save Feature.
	 * @param theSCVO field of the SponsoredContentVO type<br>
	 * @param theFeaturesDao field of the FeaturesDao type<br>
	 * @param theLoadsId field of the int type<br>
	 */
	private void xsaveFeature(SponsoredContentVO theSCVO, FeaturesDao theFeaturesDao,
			int theLoadsId) {
		String fType = theSCVO.getType();
		String content = null;

		int featureId = theSCVO.getId();
		// A null type throws here. Only email, youtube, url and text set content. Form and poll
		// instead save child rows and leave content null.
		if (fType.equals("email")) {
			content = theSCVO.getEmail();
		} else if (fType.equals("youtube")) {
			content = theSCVO.getYoutube();
		} else if (fType.equals("url")) {
			content = theSCVO.getUrl();
		} else if (fType.equals("text")) {
			content = theSCVO.getText();
		} else if (fType.equals("form")) {
			List<FormFieldVO> listFormFields = theSCVO
					.getFormFieldsList();
			xsaveForm(featureId, listFormFields);
		} else if (fType
				.equals("photos")) {
		} else if (fType.equals("poll")) {
			List<QuestionVO> listQuestions = theSCVO
					.getQuestionsList();
			saveQuestions(featureId, listQuestions);
		}

		// Photos are saved for every feature type, not only for "photos".
		List<PhotoVO> listPhotos = theSCVO.getPhotosList();
		xsavePhotos(featureId, listPhotos);

		theSCVO.setContent(content);
		// Every feature saved through this path is stored with deal set to false.
		theSCVO.setDeal(false);

		FeaturesDao.xsave(theLoadsId, theSCVO);
	}

	/**
	 * Save Form.
	 * @param theFeatureId field of the int type<br>
	 * @param theListFields field of the List<FormFieldVO> type<br>
	 */
	private void xsaveForm(int theFeatureId, List<FormFieldVO> theListFields) {

		if (theListFields != null) {

			// fields
			int size = theListFields.size();
			FormFieldVO field;
			for (int i = 0; i < size; i++) {
				field = theListFields.get(i);
				// Select fields also store their options, keyed by the field id.
				if (field.getFieldType()
						.equals("select")) {
					OptionDao.saveData(field.getId(), field.getOptions());
				}
				FormFieldDao.saveOrUpdateData(theFeatureId, field);
			}

		}
	}

	/**
	 * Save Question.
	 * @param theFeatureId field of the int type<br>
	 * @param theListQuestions field of the List<QuestionVO> type<br>
	 */
	private void saveQuestions(int theFeatureId,
			List<QuestionVO> theListQuestions) {

		if (theListQuestions != null) {

			// questions
			QuestionDao dao = new QuestionDao();
			int size = theListQuestions.size();
			QuestionVO vo;
			List<ChoicesVO> listChoices;
			List<QuestionResponseVO> listResponses;
			int id;
			for (int i = 0; i < size; i++) {
				vo = theListQuestions.get(i);
				id = vo.getId();
				listChoices = vo.getChoices();
				listResponses = vo.getResponses();
				// save choices
				saveChoices(id, listChoices, listResponses);

				dao.save(theFeatureId, vo);
			}

		}
	}

	/**
	 * Save Choice.
	 * @param theQuestionId field of the int type<br>
	 * @param theListChoices field of the List<ChoicesVO> type<br>
	 * @param theListResponses field of the List<QuestionResponseVO> type<br>
	 */
	private void saveChoices(int theQuestionId, List<ChoicesVO> theListChoices,
			List<QuestionResponseVO> theListResponses) {

		if (theListChoices != null) {
			// choices
			int size = theListChoices.size();
			ChoicesVO choice;
			ChoiceDao dao = new ChoiceDao();
			int id;
			QuestionResponseVO response;
			for (int i = 0; i < size; i++) {
				choice = theListChoices.get(i);
				id = choice.getId();
				// The response is null when no response id matches the choice id.
				response = getResponceById(id, theListResponses);
				dao.save(theQuestionId, choice, response);
			}

		}
	}

	/**
	 * Save Photo.
	 * @param theFeatureId field of the int type<br>
	 * @param theListPhotos field of the List<PhotoVO> type<br>
	 */
	private void xsavePhotos(int theFeatureId, List<PhotoVO> theListPhotos) {
		if (theListPhotos != null) {
			// A null or empty photo list leaves the stored photos untouched. A non-empty list
			// replaces them: delete first, then save.
			if (theListPhotos.size() != 0) {
				// photos (link on table_photos)
				PhotosDao.deleteData(theFeatureId);
				PhotosDao.saveData(theFeatureId, theListPhotos);
			}
		}
	}

	/**
	 * Get responce by ID.
	 * @param theChoiceId field of the int type<br>
	 * @param theListResponses field of the List<QuestionResponseVO> type<br>
	 * @return the QuestionResponseVO response
	 */
	private QuestionResponseVO getResponceById(int theChoiceId,
			List<QuestionResponseVO> theListResponses) {

		if (theListResponses != null) {

			int size = theListResponses.size();
			QuestionResponseVO response;
			for (int i = 0; i < size; i++) {
				response = theListResponses.get(i);
				// Response ids are strings. A non-numeric id throws NumberFormatException, and the
				// first match is returned.
				int id = Integer.parseInt(response.getId());
				if (theChoiceId == id) {
					return response;
				}
			}

		} else {
			return null;
		}
		return null;
	}

	/**
	 * Gets SponsoredContentVO by ID.
	 *@param theId field of the int type<br> 
	 *@return the SponsoredContentVO vo
	 */
	public SponsoredContentVO getSponsoredContentById(int theId) {

		FeaturesDao dao = new FeaturesDao();
		SponsoredContentVO vo = dao.getFeatureById(theId);
		return vo;
	}

	/**
	 * Updates Features and reviews list by ID.
	 *@param idFeatures field of the int type<br> 
	 */
	public void updateReviewFeature(int idFeatures) {
		FeaturesDao dao = new FeaturesDao();
		dao.updateFeaturesReviewById(idFeatures);
	}

	/**
	 * Updates Features.
	 */
	public void update() {
		FeaturesDao dao = new FeaturesDao();
		// Caches the list for getListFeatures(), which returns null until this has run.
		listFeatures = dao.getFeatures();
	}

	/**
	 * Updates Question by ID.
	 *@param theQuestionId field of the int type<br> 
	 *@param theChoiceId field of the int type<br> 
	 */
	public void updateQuestion(int theQuestionId, int theChoiceId) {
		QuestionDao dao = new QuestionDao();
		dao.updateSelection(theQuestionId, theChoiceId);
	}

	/**
	 * Gets list of the Questions.
	 * @param theStatuc field of the SubmitStatusEnum type<br>
	 * @return the QuestionVO questionNoSubmited
	 */
	
	public List<QuestionVO> getQuestionByStatuc(SubmitStatusEnum theStatuc) {
		QuestionDao dao = new QuestionDao();
		List<QuestionVO> questionNoSubmited = dao.getQuestionByStatuc(theStatuc);
		return questionNoSubmited;
	}
	
	/**
	 * Gets list of the Forms.
	 * @param theStatuc field of the SubmitStatusEnum type<br>
	 * @return the FormFieldVO formNoSubmited
	 */
	
	public List<FormFieldVO> getFormFielByStatuc(SubmitStatusEnum theStatuc) {
		FormFieldDao dao = new FormFieldDao();
		List<FormFieldVO> formNoSubmited = dao.getFormByStatuc(theStatuc);
		return formNoSubmited;
	}
	
	/**
	 * This method implements old logic getting current ticket
	 * by Features.
	 * @return the int ticket
	 */
	@Deprecated
	public int getTicket() {
		// -1 is returned when there are no features. Otherwise the ticket comes from the first
		// feature's load.
		int ticket = -1;
		FeaturesDao dao = new FeaturesDao();
		List<SponsoredContentVO> listAllFeatures = dao.getFeatures();
		if (listAllFeatures.size()>0) {
			SponsoredContentVO feature = listAllFeatures.get(0); 
			int loadsId = feature.getLoadsId();
			LoadsDao loadsDao= new LoadsDao();
			LoadsVO load = loadsDao.getLoadById(loadsId);
			ticket = load.getTicket();
		}
		return ticket; 
	}
	
	/**
	 * Removes Features.
	 */
	public void removeFeatures()
	{
		FeaturesDao dao = new FeaturesDao();
		dao.clear(0);
	}
	
	/**
	 * Gets the listFeatures field of the type List<SponsoredContentVO>(SponsoredContentVO object)<br>
	 */
	public List<SponsoredContentVO> getListFeatures() {
		return listFeatures;
	}

	
	
}
