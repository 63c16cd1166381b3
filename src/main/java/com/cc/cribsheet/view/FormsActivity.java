/*
 * Shows one of several forms held by the application, lets the user switch between them with a row
 * of tab buttons, and submits the visible form's answers. The start intent picks the form by a
 * one-based number, a feature id and a value-object type. onCreate loads that form's field list,
 * builds the tabs, and hands the fields to a reused FormBuilderView inside a scroll view.
 * Submitting saves the answers through the submit proxy, marks the fields completed, and sends
 * them on a background Agent that marks them submitted on success. It then moves to the next form,
 * or closes after the last one.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.SubmitProxy;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.fields.FormButton;
import com.cc.cribsheet.view.ui.views.FormBuilderView;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.FormData;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormsActivity extends Activity {
	
	/**
	 * Dismissed after each submit, but only when it is non-null.
	 */
	private ProgressDialog dialog;

	public static final String TAG = FormsActivity.class.getName();
	
	private LinearLayout layoutRoot;
	private LinearLayout layoutButtons;
	private FormBuilderView formBuilder;
	
	/**
	 * Fields of the form now shown; createFieldsList replaces it when the activity moves to
	 * another form.
	 */
	private ArrayList listFields;
	private String VOType;
	/**
	 * Zero-based index of the shown form in the application's form list; it also decides which tab
	 * is drawn as selected.
	 */
	private int currentForm;
	private int countForms;
	/**
	 * Feature id from the intent; saved answers are keyed by it and it is sent as feature_id.
	 */
	private int theId;
	
	private ProgressDialog mProgressDialog;
    private static final int DIALOG_LOADING = 1;
    /**
     * With more forms than this, the tab bar shows only two tabs near the current form and the
     * 'out of' label appears.
     */
    private static final int MAX_FIELDS_COUNT = 3;
    
    private TextView textOutOf;
	
	/**
	 * Only DIALOG_LOADING builds a dialog, an indeterminate spinner; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
	 	Dialog dialog;
	 	switch(id) {
	 	     case DIALOG_LOADING:
	 	     	 mProgressDialog = new ProgressDialog(this);
	 	     	 mProgressDialog.setTitle("Loading...");
	 	     	 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	 	     	 mProgressDialog.setProgress(0);
	 	     	 mProgressDialog.setMax(100);
	 	     	 // When the user presses 'back', the dialog disappears and the activity closes
	 	     	 mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	 	     	   public void onCancel(DialogInterface arg0) 
	 	     	        {
	 	     		 setResult(RESULT_OK);
	 	     		 finish();
	 	     	  }
	 	     	});
	 	     	dialog = mProgressDialog;
	 	        break;
	 	     default:
	 	        dialog = null;
	 	}
	 	return dialog;
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forms);
        // Model which is use here it is list fields of form. 
        initModel();
        initWidgets();
        doViewForm(currentForm, listFields);
        
    }
    
    private void initModel() {
    	FlurryClient.pageViewEvent();
    	// The intent number is one-based, so form 1 maps to index 0. It must be at least 1,
    	// because a missing extra gives -2, which the list lookup rejects.
    	currentForm = getIntent().getIntExtra("form.number", -1) - 1;
    	theId = getIntent().getIntExtra("form.id", -1);
    	VOType = getIntent().getStringExtra("form.vo.type");
    	listFields = (ArrayList) getApp().getListFormFields().get(currentForm);
    	// Read once here; every later rebuild of the tabs reuses this count instead of reading the
    	// list size again.
    	countForms = getApp().getListFormFields().size();
    }
    
    private void initWidgets() {
    	layoutRoot = (LinearLayout) findViewById(R.id.layout_forms_root);
    	layoutButtons = (LinearLayout) findViewById(R.id.layout_tabs);
    	textOutOf = (TextView) findViewById(R.id.text_forms_out_of);
    	
    	// Needs layoutButtons, so it must run after the lookups above.
    	createButtons(countForms, listFields);
    	
    	Button buttonBack = (Button) findViewById(R.id.button_back);
    	buttonBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
    	
    	// With a single form there is nothing to switch to, so the whole tab bar is hidden.
    	if (countForms == 1) {
    		LinearLayout layoutForms = (LinearLayout) findViewById(R.id.layout_buttons_bar);
    		layoutForms.setVisibility(View.GONE);
    	}
    	
    	// The label shows only from four forms up; for example, 5 forms gives 'out of 5'.
    	if (countForms < MAX_FIELDS_COUNT + 1) {
    		textOutOf.setVisibility(View.GONE);
    	} else {
			textOutOf.setVisibility(View.VISIBLE);
			textOutOf.setText("out of " + countForms);
		}
    	
    	ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
    	textOutOf.setTextColor(appInfo.getTint());
    }
    
    /**
     * Wires the send button. doViewForm calls it only after the builder's layout is added, because
     * findViewById finds the button only once it is in this activity's view tree.
     */
    private void initSendButton() {
    	// id of the send button created by the form builder
    	Button buttonSend = (Button) findViewById(505136601);
    	buttonSend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				doSendSubmit();
			}
		});
    }
    
    private void createFieldsList(int theFormNumber) {
    	listFields = (ArrayList) getApp().getListFormFields().get(theFormNumber);
    }
    
    /**
     * Adds one FormButton per form in a window of indexes and gives each a state from two facts:
     * whether it is the current form, and whether its fields count as submitted.
     */
    private void createButtons(int theButtonNumbers, ArrayList theFieldsList) {
    	int startForm;
    	
    	int endForm;
    	
    	if (countForms > MAX_FIELDS_COUNT)
		{
    		// At the first form the window is forms 0 and 1; anywhere else it is the previous form
    		// and the current one. For example, currentForm 3 of 5 forms gives tabs 2 and 3.
    		if (currentForm - 1 < 0)
			{
    			startForm = 0;
    			endForm = startForm + 1;
			}
    		else
			{
    			startForm = currentForm - 1;
    			endForm = currentForm;
			}
		}
    	else // all forms
    	{
    		startForm = 0;
    		// With 3 forms this gives indexes 0 through 2, one tab each.
    		endForm = countForms - 1;
    	}
    	    	
        for (int i = startForm; i <= endForm; i++) {
        	FormButton layoutBtn = new FormButton(this, i);
        	
        	// The view id equals the form index.
        	layoutBtn.setId(i);
        	
        	// Submitted state is computed from each form's own field list, not only the current
        	// one's.
        	boolean isSaved = FormsUtils.isFormSubmitted((ArrayList) getApp().getListFormFields().get(i));
        	
        	// selected and saved
        	if (isSaved && currentForm == i) {
        		layoutBtn.setCurrentState(FormButton.State.SELECTED_SUBMITTED);
			}
        	
        	// unselected and saved
			if (isSaved && currentForm != i) {
				layoutBtn.setCurrentState(FormButton.State.UNSELECTED_SUBMITTED);
			}
        	
        	// selected and unsaved
			if (!isSaved && currentForm == i) {
				layoutBtn.setCurrentState(FormButton.State.SELECTED_UNSUBMITTED);
			}
			
			// unselected and unsaved
			if (!isSaved && currentForm != i) {
				layoutBtn.setCurrentState(FormButton.State.UNSELECTED_UNSUBMITTED);
			}

        	layoutButtons.addView(layoutBtn);
        }
    }
    
    /**
     * Rebuilds the page: clears the root, refreshes the single builder with the new fields, wraps
     * its layout in a scroll view, wires send, then redraws the tabs.
     */
    private void doViewForm(int formNumber, ArrayList theFieldsList) {
    	// remove all views in form root
    	layoutRoot.removeAllViews();
    	
    	if (formBuilder == null) {
			formBuilder = new FormBuilderView(this);
		}
    	
    	formBuilder.update(theId, theFieldsList, VOType);
    	
    	ScrollView scroll = new ScrollView(this);
    	scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    	// Makes the content stretch to fill the viewport when it is shorter than the screen.
    	scroll.setFillViewport(true);
    	
    	scroll.addView(formBuilder.getLayoutRoot());
    	layoutRoot.addView(scroll);
    	
    	initSendButton();
    	
    	// Set before doCheckForms, so the rebuilt tabs mark this form as selected.
    	currentForm = formNumber;
    	
    	doCheckForms(getApp().getListFormFields());
    }
    
    /**
     * Advances to the next form if there is one; for example, with 3 forms and currentForm 2 the
     * activity finishes instead.
     */
    private void selectNextForm() {
		int count = getApp().getListFormFields().size();
		if (currentForm < count - 1) {
			currentForm++;
			createFieldsList(currentForm);
			doViewForm(currentForm, listFields);
		} else
			finish();
	}
    
    /**
     * Removes the old tabs before adding new ones, so the row never holds duplicates.
     */
    private void doCheckForms(ArrayList theForms) {
    	layoutButtons.removeAllViews();
    	createButtons(countForms, listFields);
    	
    }
    
    private void doSaveFields() {
    	// Saving is skipped when no form has been shown yet, since no builder exists.
    	if (formBuilder != null) {
	    	SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
	    	ArrayList<FormFieldVO> list = formBuilder.getFormFields();
	    	proxy.saveFormAnswers(theId, list);
    	}
    }
       	
    /**
     * Builds the request map: feature_id, plus one entry per select or text field, keyed by the
     * field id; any other field type is left out.
     */
    private HashMap<String, String> formToSubmit() {
    	HashMap<String, String> 	mapToReturn = new HashMap<String, String>();
    	
    				    	
    	mapToReturn.put("feature_id", String.valueOf(theId));
    	
    	ArrayList<FormFieldVO> list = formBuilder.getFormFields();
    			
    	Logger.logD(TAG, "[formToSubmit] list size: " + list.size());
    	int size = list.size();
    	for (int i = 0; i < size; i++) {
			FormFieldVO field = list.get(i);

			
			Logger.logD(TAG, "[formToSubmit] field: " + field.toString());
			Logger.logD(TAG, "[formToSubmit] field: " + field.getFieldType());

			if (field.getFieldType().equals("select")) {
				// <field name> => text value   
				mapToReturn.put(String.valueOf(field.getId()), field.getTextValue());
			}

    		
			// For a select field this second put replaces the text value stored just above, so the
			// option id is what is sent.
			if (field.getFieldType().equals("select")) {
				// <field name> => option id
				mapToReturn.put(String.valueOf(field.getId()), String.valueOf(field.getOptionId()));
			}
			
			 
			if (field.getFieldType().equals("text") ) {
				// String.valueOf turns a null text value into the string "null".
				mapToReturn.put(String.valueOf(field.getId()), String.valueOf(field.getTextValue()));
			}

			
		}
    	
    	
    	return mapToReturn;
    }
    
    /**
     * Saves the answers locally first, so they stay stored even if the request fails. It then
     * starts the request and moves on without waiting for the result.
     */
    private void doSendSubmit() {
   	    	
    	saveAnswers();
    	
    	final List<FormFieldVO> list = formBuilder.getFormFields();
    	final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
    	
    	// Marked completed before sending; only a successful result raises them to SUBMITTED.
    	proxy.updateFormFieldsStatus(list, SubmitStatusEnum.COMPLETED);
    	
		Agent agent = new Agent() {
			
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				
				NotificationManager.notify(message, FormsActivity.this);
			
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Updates the list captured before the request started, not whatever form is on
				// screen by then.
				if  (result) {
					proxy.updateFormFieldsStatus(list, SubmitStatusEnum.SUBMITTED);
				}
				
			}		
			
		};

		String featureId = String.valueOf(theId);
		// The map is built now, before selectNextForm loads another form into the builder.
		FormData data = new FormData(featureId, formToSubmit());
		agent.setupSubmitForm(data);
		agent.execute();


    	if (getApp().getListFormFields().size() > 1) {
			
    		// check tabs
			doCheckForms(getApp().getListFormFields());
		}
		
	   	if (dialog != null) {
    		dialog.dismiss();
    	}
	    	
	    // Runs while the request may still be in flight.
	    selectNextForm();
       }

	
	/**
	 * Stores the builder's current answers under theId through the submit proxy.
	 */
	private void saveAnswers() {
		ArrayList<FormFieldVO> list = formBuilder.getFormFields();
		SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		proxy.saveFormAnswers(theId, list);
	}
    
    private CribSheetApplication getApp() {
    	return (CribSheetApplication) getApplication();
    }
    
    @Override
    protected void onDestroy() {
    	
    	// Stores the answers on the way out, which covers leaving with back without submitting.
    	doSaveFields();
    	
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	// Clears the application's send-visit flag each time this screen leaves the foreground.
    	getApp().setSendVisitMessage(false);
    	super.onPause();
    }
}
