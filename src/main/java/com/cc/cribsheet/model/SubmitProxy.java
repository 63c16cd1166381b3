/*
 * Saves a user's form and poll answers, and their submission status, through the DAOs.
 * saveFormAnswers goes through each field of a form: for "select" fields it marks the chosen
 * option as selected and every other option as not selected, and for all other field types it
 * stores the text value under the form id and field id. The status methods write one
 * SubmitStatusEnum for a question or for every field in a list, and updateQuestionChoiceId records
 * the choice held by a poll question.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.db.FormFieldDao;
import com.cc.cribsheet.db.OptionDao;
import com.cc.cribsheet.db.QuestionDao;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;
import com.ls.model.Proxy;

import java.util.List;

public class SubmitProxy extends Proxy {

    public static final String NAME = "submit.proxy";

    public SubmitProxy() {
        super(NAME);
    }

    public void saveFormAnswers(int theFormId, List<FormFieldVO> theListFields) {
        // A null field list writes nothing.
        if (theListFields != null) {
            int size = theListFields.size();
            FormFieldDao dao = new FormFieldDao();
            for (int i = 0; i < size; i++) {
                FormFieldVO vo = theListFields.get(i);
                int fieldId = vo.getId();
                // Only the exact type string "select" takes the option path, and the field type
                // must not be null.
                if (vo.getFieldType().equals("select")) {
                    // Every option is written, which clears any earlier selection: with chosen id
                    // 7 and options 5, 7 and 9, option 7 is stored as selected and options 5 and 9
                    // as not selected.
                    int id = vo.getOptionId();
                    OptionDao optionDao = new OptionDao();
                    List<OptionVO> listOptions = vo.getOptions();
                    int sizeOptions = listOptions.size();
                    for (int j = 0; j < sizeOptions; j++) {
                        OptionVO option = listOptions.get(j);
                        int optionId = option.getId();
                        if (id == optionId) {
                            optionDao.updateSelection(fieldId, optionId, true);
                        } else {
                            optionDao.updateSelection(fieldId, optionId, false);
                        }
                    }
                } else {
                    // The same id as fieldId, used here as the field key for the text answer.
                    int id = vo.getId();
                    String text = vo.getTextValue();
                    dao.updateAnswer(theFormId, id, text);
                }
            }
        }
    }

    public void updateQuestionStatus(int theQuestionId, SubmitStatusEnum theStatus) {
        QuestionDao dao = new QuestionDao();
        dao.updateStatus(theQuestionId, theStatus);
    }

    /**
     * Gives every field in the list the same status; a null list writes nothing.
     */
    public void updateFormFieldsStatus(List<FormFieldVO> list, SubmitStatusEnum theStatus) {
        if (list != null) {
            FormFieldDao dao = new FormFieldDao();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FormFieldVO vo = list.get(i);
                int id = vo.getId();
                dao.updateStatus(id, theStatus);
            }
        }
    }

    public void updateQuestionChoiceId(int theQuestionId, int theChoiceId) {
        QuestionDao dao = new QuestionDao();
        dao.updateSelection(theQuestionId, theChoiceId);
    }
}
