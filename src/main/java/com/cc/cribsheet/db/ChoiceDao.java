/*
 * Stores and reads poll answer choices in table_question_choise through the DatabaseFacade
 * singleton. Each choice is keyed by question_choise_id and grouped by question_id. save decides
 * between update and insert by first checking whether a row with the choice's id exists. The read
 * methods build ChoicesVO objects through getData, which can add one vote to a single choice in
 * memory without writing it back. Every method opens the facade and closes it in a finally block,
 * even when it is called from another method that already opened it.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.QuestionResponseVO;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDao extends BaseDao {
    
    public static final String TAG = ChoiceDao.class.getName();
    
    /**
     * Throws IllegalArgumentException for null choices before touching the database.
     * theQuestionResponse may be null, in which case no answer count is written.
     */
    public void save(int theQuestionId, ChoicesVO theChoices, QuestionResponseVO theQuestionResponse) {
        
        if (theChoices == null) {
            throw new IllegalArgumentException("ChoicesVO argument can't be null");
        }
        DatabaseFacade facade = DatabaseFacade.instance();
        
        try {
            facade.open();
            // The existence check looks up the choice's own id, not theQuestionId, so a choice
            // moved to another question is updated in place.
            boolean check = getCheckChoiseByQuestionId(theChoices);
            if (check) {
                updateChoice(theQuestionId, theChoices, theQuestionResponse);
            }
            else {
                saveData(theQuestionId, theChoices, theQuestionResponse);
            }            
                
        }
        finally {
            facade.close();
        }
    }

    private void updateChoice(int theQuestionId, ChoicesVO theChoices,
            QuestionResponseVO theQuestionResponse) {
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            facade.open();
            // The where clause is built by concatenating the integer id, so it matches exactly one
            // choice id.
            String whereClause = "question_choise_id" +
            " = " + theChoices.getId().intValue();
            ContentValues values = new ContentValues();
            values.put("text", theChoices.getText());
            
            // Without a response, the answers column is left out of the update and its stored
            // value is kept.
            if(theQuestionResponse != null){
                values.put("answers", theQuestionResponse.getCount().intValue()); 
            }
            
            values.put("question_id", theQuestionId);
            facade.update("table_question_choise", whereClause, values);
        }
        finally {
            facade.close();
        }        
    }

    public List<ChoicesVO> getAllChoices() {
        List<ChoicesVO> listTopics = new ArrayList<ChoicesVO>();
        DatabaseFacade facade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            facade.open();
            cursor = facade.getAllRecords("table_question_choise", null, null);
            boolean moved = cursor.moveToFirst();
            while (moved) {
                // Passing -1 means no choice gets the extra vote, unless a stored choice id is
                // itself -1.
                ChoicesVO page = getData(cursor, -1);
                listTopics.add(page);
                moved = cursor.moveToNext();
            }
            
        }
        finally {
            if (cursor != null)
                cursor.close();
            facade.close();
        }
        return listTopics;
    }
    
    /**
     * Returns true if at least one row has this choice's id, and false for none. It throws if
     * getId is null, because the Integer is unboxed.
     */
    private boolean getCheckChoiseByQuestionId(ChoicesVO theQuestionId) {
        boolean check = false;
        int id = theQuestionId.getId();
        DatabaseFacade facade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            facade.open();
            String whereClause = "question_choise_id" + " = " + id;
            cursor = facade.getAllRecords("table_question_choise", null, whereClause);
            boolean moved = cursor.moveToFirst();
            
            if (moved) {
                check = true;
            }
                
        }
        finally {
            if (cursor != null)
                cursor.close();
            facade.close();
        }
        return check;
        
    }
    
    /**
     * Returns all choices for one question, in cursor order, or an empty list if there are none.
     * The choice whose id equals theQuestionChoiceId reports one more answer than is stored.
     */
    public List<ChoicesVO> getChoiseByQuestionId(int theQuestionId, int theQuestionChoiceId) {
        List<ChoicesVO> listTopics = new ArrayList<ChoicesVO>();
        DatabaseFacade facade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            facade.open();
            String whereClause = "question_id" +
            "=" + theQuestionId;
            cursor = facade.getAllRecords("table_question_choise", null, whereClause);
            boolean moved = cursor.moveToFirst();
            while (moved) {
                ChoicesVO page = getData(cursor, theQuestionChoiceId);
                listTopics.add(page);
                moved = cursor.moveToNext();
            }
            
        }
        finally {
            if (cursor != null)
                cursor.close();
            facade.close();
        }
        return listTopics;
    }
    
    /**
     * Inserts a new row with the choice id, text, optional answer count and owning question. It
     * relies on the facade already being opened by save, because it neither opens nor closes it.
     */
    private void saveData(int theQuestionId, ChoicesVO theChoices,
            QuestionResponseVO theQuestionResponse) {
        ContentValues values = new ContentValues();        
        values.put("question_choise_id",
                theChoices.getId().intValue());
        values.put("text", theChoices.getText());
        if(theQuestionResponse != null){
            values.put("answers", theQuestionResponse.getCount().intValue());
        }        
        values.put("question_id", theQuestionId);
        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save("table_question_choise", values);
    }

    private ChoicesVO getData(Cursor cursor, int theQuestionChoiceId) {
        int indexId = cursor.getColumnIndex("question_choise_id");
        int indexText = cursor.getColumnIndex("text");
        int indexAnswers = cursor.getColumnIndex("answers");
        int indexQuestionId = cursor.getColumnIndex("question_id");
        
    	int id = cursor.getInt(indexId);
        String text = cursor.getString(indexText);
        int answers = cursor.getInt(indexAnswers);
        int questionId = cursor.getInt(indexQuestionId);
        
        // For example, a stored row with id 7 and 3 answers, read with theQuestionChoiceId 7,
        // yields a ChoicesVO with 4 answers. The table still holds 3.
        if(id == theQuestionChoiceId) {
            answers = answers + 1;
        }
        
        ChoicesVO choice = new ChoicesVO();
        choice.setId(id);
        choice.setText(text);
        choice.setAnswers(answers);
        choice.setQuestionId(questionId);
        
        return choice;
    }
    
    /**
     * Deletes every choice whose question_id matches the argument and returns the deleted row
     * count. It returns 0 if the delete throws, with the error only logged.
     */
    public int clear(int theQuestionDao) {
        int result = 0;
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            facade.open();
            String whereClause = "question_id" +
            " = " + theQuestionDao;
            result = facade.delete("table_question_choise", whereClause);
        } catch (Exception e) {
              Log.e(TAG, "[delete] Exception : " + e.getMessage());
        } finally {
            facade.close();
        }
        return result;
    }
}
