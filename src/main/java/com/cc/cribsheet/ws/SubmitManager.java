/*
 * Sends locally saved poll answers and form fields that are marked COMPLETED to the server.
 * startSubmitSavedData runs the polls first and then the forms. Each item gets its own Agent, and
 * that Agent's onPostExecute marks the item SUBMITTED through the "submit.proxy" proxy when the
 * result is true. Items whose request returns false keep the COMPLETED status that these queries
 * select on.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.SubmitProxy;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubmitManager {

	public static final String TAG = SubmitManager.class.getName();

	/**
	 * Both passes only start requests. Their "finished" log lines print once the requests are
	 * started, not once they complete.
	 */
	public void startSubmitSavedData() {
		submitPoll();
		submitForms();
	}


	private void submitPoll() {
		Logger.logD(TAG, "[submitPoll] started");
		final FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		List<QuestionVO> question = featuresProxy.getQuestionByStatuc(SubmitStatusEnum.COMPLETED);
		final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		for(QuestionVO questionVO : question) {
			int featureId = questionVO.getFeatureId();
			final int questionId = questionVO.getId();
			// The choice id is what gets sent as the answer.
			int theQuestion = questionVO.getChoiseId();

			// questionId and proxy are final so this callback can capture them. Only a true result
			// changes the status.
			Agent agent = new Agent() {
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						proxy.updateQuestionStatus(questionId, SubmitStatusEnum.SUBMITTED); 
					}
				}
			};
			// All ints become decimal strings here. For example, feature 4, question 17 and choice
			// 3 become "4", "17" and "3".
			PollData poll = new PollData(""+featureId, "" + questionId, "" + theQuestion);
			agent.setupSubmitPoll(poll);
			agent.execute();
		}
		Logger.logD(TAG, "[submitPoll] finished");
	}


	/**
	 * One request is sent per field, not per form, so a form with three completed fields sends
	 * three FormData objects that share the same featureId.
	 */
	private void submitForms() {	
		Logger.logD(TAG, "[submitForms] started");
		final FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		List<FormFieldVO> formField = featuresProxy.getFormFielByStatuc(SubmitStatusEnum.COMPLETED);
		final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		for(final FormFieldVO field : formField) {
			HashMap<String, String> mapToReturn = new HashMap<String, String>();
			int featureId = field.getFeatureId();
			String fieldType = field.getFieldType();
			Integer id = field.getId();
			// A text field sends its typed answer. A select field sends the id of its selected
			// option, so field 9 with option 22 selected gives {"9":"22"}. Any other type is sent
			// with an empty map.
			if(fieldType.equals("text")) {
				mapToReturn.put(String.valueOf(id), field.getAnswer());
			}else if(fieldType.equals("select")) {
				Integer optionId = FormsUtils.getSelectedOption(field.getOptions()).getId();
				mapToReturn.put(String.valueOf(id), String.valueOf(optionId));
			}
			Agent agent = new Agent() {
				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						// updateFormFieldsStatus takes a list, so the single captured field is
						// wrapped in a list of one.
						List<FormFieldVO> list = new ArrayList<FormFieldVO>();
						list.add(field);
						proxy.updateFormFieldsStatus(list, SubmitStatusEnum.SUBMITTED);
					}
				}
			};
			FormData form = new FormData(String.valueOf(featureId), mapToReturn);
			agent.setupSubmitForm(form);
			agent.execute();
		}
		Logger.logD(TAG, "[submitForms] finished");
	}

}
