/*
 * Persists poll questions in table_poll_question and loads them back with their choices attached.
 * save works as an upsert: it looks up the question's own id, then either rewrites text and
 * feature id or inserts a new row marked FROM_SERVER. The readers select by feature, by status, or
 * by a non-empty flurry key with a non-FROM_SERVER status, and getData maps every row and also
 * queries ChoiceDao for that question's choices. updateStatus and updateSelection change one
 * column of the row with a given id. clear removes a feature's choices before its questions, and
 * each method brackets its work in DatabaseFacade open and close.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao extends BaseDao {

    private static final String TAG = QuestionDao.class.getName();
    
    /**
     * Throws IllegalArgumentException on null. The existence check matches on the question id, so
     * a question already stored under another feature is updated in place and re-linked to
     * theFeaturesId.
     */
    public void save(final int theFeaturesId, final QuestionVO questionVo) {
	if (questionVo == null) {
	    throw new IllegalArgumentException("QuestionVO argument can't be null");
	}
	DatabaseFacade facade = DatabaseFacade.instance();
	try {
	    facade.open();
	    int id = questionVo.getId();
	    boolean check = getCheckQuestionByFeaturesId(id);
	    if (check) {
		updateData(theFeaturesId, questionVo);
	    } else {
		saveData(theFeaturesId, questionVo);	    
	    }
	} finally {
	    facade.close();
	}
    }
    
    /**
     * Only text and feature id are rewritten. Choice id, status and flurry key keep their stored
     * values, so a selection made through updateSelection and a status set by updateStatus survive
     * a re-save.
     */
    private void updateData(final int theFeaturesId, final QuestionVO questionVo) {
	DatabaseFacade facade = DatabaseFacade.instance();
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_ID + " = " + questionVo.getId();
	    ContentValues values = new ContentValues();
	    values.put(Tables.PollQuestion.COLUMN_TEXT, questionVo.getText());
	    values.put(Tables.PollQuestion.COLUMN_FEATURE_ID, theFeaturesId);
	    facade.update(Tables.PollQuestion.NAME, whereClause, values);
	} finally {
	    facade.close();
	}
    }
    
    /**
     * Returns true when at least one row has this poll_question_id, because moveToFirst is false
     * on an empty cursor.
     */
    private boolean getCheckQuestionByFeaturesId(final int theQuestionId) {
	boolean cheak = false;
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_ID + " = " + theQuestionId;
	    cursor = facade.getAllRecords(Tables.PollQuestion.NAME, null, whereClause);
	    cheak = cursor.moveToFirst();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	    facade.close();
	}
	return cheak;
    }
    
    public List<QuestionVO> getQuestionByFeaturesId(final int theFeaturesId) {
	List<QuestionVO> question = new ArrayList<QuestionVO>();
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_FEATURE_ID + " = " + theFeaturesId;
	    cursor = facade.getAllRecords(Tables.PollQuestion.NAME, null, whereClause);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		QuestionVO questionVO = getData(cursor);
		question.add(questionVO);
	    }
	} finally {
	    if (cursor != null) {
		cursor.close();
		}
	    facade.close();
	    }
	return question;
    }
    
    public List<QuestionVO> getQuestionsForFlurry() {
	List<QuestionVO> question = new ArrayList<QuestionVO>();
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	try {
	    facade.open();
	    // Picks rows whose flurry key is neither null nor empty and whose status is no longer the
	    // FROM_SERVER value that saveData inserts with.
	    String whereClause = "("+Tables.PollQuestion.COLUMN_FLURRY_KEY + " is not null and "+ Tables.PollQuestion.COLUMN_FLURRY_KEY + " <> '')"
		    + " and "+Tables.PollQuestion.COLUMN_STATUS+" <> " + SubmitStatusEnum.FROM_SERVER.getKey();
	    cursor = facade.getAllRecords(Tables.PollQuestion.NAME, null, whereClause);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		QuestionVO questionVO = getData(cursor);
		question.add(questionVO);
	    }
	} finally {
	    if (cursor != null) {
		cursor.close();
		}
	    facade.close();
	    }
	return question;
    }
    
    /**
     * theStatuc must be non-null, since its key is read to build the clause.
     */
    public List<QuestionVO> getQuestionByStatuc(final SubmitStatusEnum theStatuc) {
	List<QuestionVO> question = new ArrayList<QuestionVO>();
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_STATUS + " = " + theStatuc.getKey();
	    cursor = facade.getAllRecords(Tables.PollQuestion.NAME, null, whereClause);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		QuestionVO questionVO = getData(cursor);
		question.add(questionVO);
	    }
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	    facade.close();
	}
	return question;
    }
    
    /**
     * Writes only the status column of the row whose poll_question_id equals theId. An unknown id
     * matches no row.
     */
    public void updateStatus(final int theId, final SubmitStatusEnum theStatus) {
	DatabaseFacade facade = DatabaseFacade.instance();
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_ID + "=" + theId;
	    ContentValues values = new ContentValues();
	    values.put(Tables.PollQuestion.COLUMN_STATUS, theStatus.getKey());
	    facade.update(Tables.PollQuestion.NAME, whereClause, values);
	} finally {
	    facade.close();
	}
    }
    
    /**
     * Stores the chosen choice id on the question. getData later passes this value to ChoiceDao
     * along with the question id.
     */
    public void updateSelection(final int theQuestionId, final int theChoiceId) {
	DatabaseFacade facade = DatabaseFacade.instance();
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_ID + "=" + theQuestionId;
	    ContentValues values = new ContentValues();
	    values.put(Tables.PollQuestion.COLUMN_CHOICE_ID, theChoiceId);
	    facade.update(Tables.PollQuestion.NAME, whereClause, values);
	} finally {
	    facade.close();
	}
    }
    
    private QuestionVO getData(final Cursor cursor) {
	int indexId = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_ID);
	int indexText = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_TEXT);
	int indexChoiseId = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_CHOICE_ID);
	int indexStatus = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_STATUS);
	int indexFeatursId = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_FEATURE_ID);
	int indexFlurryKey = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_FLURRY_KEY);
	
	int id = cursor.getInt(indexId);
	String text = cursor.getString(indexText);
	int choiseId = cursor.getInt(indexChoiseId);
	// The stored integer is the key that saveData and updateStatus wrote through getKey, mapped
	// back to the enum here.
	SubmitStatusEnum status = SubmitStatusEnum.valueOf(cursor.getInt(indexStatus));
	int featursId = cursor.getInt(indexFeatursId);
	String flurryKey = cursor.getString(indexFlurryKey);

	QuestionVO questionVO = new QuestionVO();
	questionVO.setId(id);
	questionVO.setText(text);
	questionVO.setChoceId(choiseId);
	questionVO.setSubmitStatus(status);
	questionVO.setFeatureId(featursId);
	questionVO.setFlurryKey(flurryKey);
	
	// Each mapped row runs one more ChoiceDao query, so loading N questions costs N+1 queries.
	ChoiceDao dao = new ChoiceDao();
	List<ChoicesVO> listChoices = dao.getChoiseByQuestionId(id, choiseId);
	questionVO.setChoices(listChoices);
	return questionVO;
    }
    
    /**
     * Always inserts with status FROM_SERVER, whatever status questionVo carries. This keeps a
     * freshly stored row out of getQuestionsForFlurry until updateStatus changes it.
     */
    private void saveData(final int theFeatureId, final QuestionVO questionVo) {
	ContentValues values = new ContentValues();
	values.put(Tables.PollQuestion.COLUMN_TEXT, questionVo.getText());
	values.put(Tables.PollQuestion.COLUMN_ID, questionVo.getId());
	values.put(Tables.PollQuestion.COLUMN_CHOICE_ID, questionVo.getChoiseId());
	values.put(Tables.PollQuestion.COLUMN_FEATURE_ID, theFeatureId);
	values.put(Tables.PollQuestion.COLUMN_STATUS, SubmitStatusEnum.FROM_SERVER.getKey());
	values.put(Tables.PollQuestion.COLUMN_FLURRY_KEY, questionVo.getFlurryKey());
	DatabaseFacade.instance().save(Tables.PollQuestion.NAME, values);
    }
    
    /**
     * Returns the count from facade.delete, or 0 when anything throws, since the exception is only
     * logged. Choices are cleared first because deleteQuestionChoice finds them through the
     * question rows, which must still exist at that point.
     */
    public int clear(final int theFeaureId)  {
	int result = 0;
	DatabaseFacade facade = DatabaseFacade.instance();
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_FEATURE_ID + " = " + theFeaureId;
	    deleteQuestionChoice(theFeaureId);
	    result = facade.delete(Tables.PollQuestion.NAME, whereClause);
	} catch (Exception e) {
	    Logger.logE(TAG, "[delete] Exception : " + e.getMessage());
	} finally {
	    facade.close();
	}
	return result;
    }
    
    /**
     * Reads the ids of the feature's questions and clears each one's choices through ChoiceDao.
     * The question rows stay for clear to delete.
     */
    private void deleteQuestionChoice(final int theFeaturesId) {
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	ChoiceDao choiceDao = new ChoiceDao();
	try {
	    facade.open();
	    String whereClause = Tables.PollQuestion.COLUMN_FEATURE_ID + " = " + theFeaturesId;
	    cursor = facade.getAllRecords(Tables.PollQuestion.NAME, null, whereClause);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		int indexId = cursor.getColumnIndex(Tables.PollQuestion.COLUMN_ID);
		int id = cursor.getInt(indexId);
		int questionId = id;
		choiceDao.clear(questionId);
	    }	
	} finally {
	    if (cursor != null) {
		cursor.close();
		}
	    facade.close();
	    }
    }
}
