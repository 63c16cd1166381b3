/*
 * Builds an Android form from a list of field value objects and copies the user's answers back
 * into them. update stores the feature id and type, clears both maps, replaces layoutRoot with a
 * new vertical layout and calls createWidgets, which adds a title, one input widget per field and
 * a bottom bar with the submit button. Each field's value object and its widget are stored under
 * the field id, in fieldVosMap and uiFieldsMap, and getFormFields joins the two maps. Each update
 * builds a new root, so callers should fetch getLayoutRoot after calling it.
 */
package com.cc.cribsheet.view.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cc.cribsheet.CribSheet;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.SelectAdapter;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TextUtils;
import com.cc.cribsheet.view.fields.EditTextField;
import com.cc.cribsheet.view.fields.IInputField;
import com.cc.cribsheet.view.fields.SelectField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FormBuilderView
{

	/**
	 * Id given to the generated submit button so a caller can find it in the built layout.
	 */
	public static final int SUBMIT_BUTTON_ID = 505136601;
	private static final String TYPE_TEXT = "text";
	private static final String TYPE_SELECT = "select";
	private final static String TAG = FormBuilderView.class.getName();
	private LinearLayout layoutRoot;
	private final HashMap<Integer, FormFieldVO> fieldVosMap = new HashMap<Integer, FormFieldVO>();
	/**
	 * Maps a field id to its input widget (an EditTextField or SelectField); only fields that
	 * actually got a widget appear here.
	 */
	private final HashMap uiFieldsMap = new HashMap();
	private Integer id;
	private String voType;
	private Context context;
	/**
	 * Screen density, used only to turn the title margins from dp into pixels.
	 */
	private float scale;

	public LinearLayout getLayoutRoot()
	{
		return layoutRoot;
	}

	public void setLayoutRoot(LinearLayout layoutRoot)
	{
		this.layoutRoot = layoutRoot;
	}

	public FormBuilderView(Context theContext)
	{
		this.context = theContext;
		scale = context.getResources().getDisplayMetrics().density;
		initWidgets();
	}

	private void initWidgets()
	{
		layoutRoot = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutRoot.setLayoutParams(lp);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * With exactly one field, the title is that field's name and a text field becomes a four-line
	 * memo; with any other count, including zero, a fixed title is shown and text fields get a
	 * label beside them. Fields whose type is neither text nor select are stored in fieldVosMap
	 * but get no widget.
	 */
	private void createWidgets(ArrayList theFieldList)
	{

		int size = theFieldList.size();

		if (size == 1)
		{
			// Single field: title plus memo or choice field.
			FormFieldVO obj = (FormFieldVO) theFieldList.get(0);
			fieldVosMap.put(obj.getId(), obj);
			layoutRoot.addView(createTitleLabel(obj.getFieldName()));
			if (obj.getFieldType().equals(TYPE_TEXT))
			{
				addMemo(obj);
			}
			else if (obj.getFieldType().equals(TYPE_SELECT))
			{
				addChoiceField(obj);
			}
		}
		else
		{

			layoutRoot.addView(createTitleLabel("Contact Information"));

			for (int index = 0; index < size; index++)
			{
				FormFieldVO obj = (FormFieldVO) theFieldList.get(index);
				// A duplicate id overwrites the earlier entry in both maps, so only the last field
				// with that id is returned by getFormFields.
				fieldVosMap.put(obj.getId(), obj);
				if (obj.getFieldType().equals(TYPE_TEXT))
				{
					addTextField(obj);
				}
				else if (obj.getFieldType().equals(TYPE_SELECT))
				{
					addChoiceField(obj);
				}
			}

		}

		// A full-size bottom-gravity wrapper pushes the submit bar to the bottom of the remaining
		// space.
		LinearLayout layoutBottom = new LinearLayout(context);
		layoutBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutBottom.setGravity(Gravity.BOTTOM);

		LinearLayout layoutSubmit = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutSubmit.setLayoutParams(lp);
		layoutSubmit.setGravity(Gravity.CENTER);
		layoutSubmit.setBackgroundResource(R.drawable.back_layout_submit);
		layoutSubmit.setPadding(0, 10, 0, 10);

		Button buttonSubmit = new Button(context);
		buttonSubmit.setId(SUBMIT_BUTTON_ID);
		buttonSubmit.setText("Submit");
		buttonSubmit.setKeepScreenOn(true);
		buttonSubmit.setPadding(100, 0, 100, 0);
		buttonSubmit.setGravity(Gravity.CENTER);
		layoutSubmit.addView(buttonSubmit);
		layoutSubmit.setKeepScreenOn(true);
		layoutBottom.addView(layoutSubmit);
		layoutBottom.setKeepScreenOn(true);
		layoutRoot.addView(layoutBottom);

	}

	public void update(Integer theFeatureId, ArrayList theFieldList, String theVoType)
	{
		this.id = theFeatureId;
		this.voType = theVoType;

		this.uiFieldsMap.clear();
		this.fieldVosMap.clear();
		// A new root is created rather than clearing the old one, so any view holding the previous
		// root keeps the old widgets.
		layoutRoot = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutRoot.setLayoutParams(lp);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		createWidgets(theFieldList);

	}

	public Integer getId()
	{
		return id;
	}

	public String getVoType()
	{
		return voType;
	}

	/**
	 * Writes widget values into the stored value objects in place and returns them; result order
	 * follows HashMap key order, not the input list order.
	 */
	public ArrayList<FormFieldVO> getFormFields()
	{

		ArrayList<FormFieldVO> result = new ArrayList<FormFieldVO>();
		Iterator iterator = fieldVosMap.keySet().iterator();

		Logger.logD(TAG, "Iterator " + iterator.hasNext());
		while (iterator.hasNext())
		{

			Object obj = iterator.next();
			FormFieldVO vo = (FormFieldVO) fieldVosMap.get(obj);
			Logger.logD(TAG, "FormField " + vo.toString());
			IInputField field = (IInputField) uiFieldsMap.get(obj);

			// Fields without a widget (unknown type, or a select with no options) are left out of
			// the result.
			if (field != null)
			{
				if (TYPE_TEXT.equals(vo.getFieldType()))
				{
					String text = field.getText().toString();
					Logger.logE(TAG,"[FormField] text: " + text);
					vo.setTextValue(text);
				}
				else if (TYPE_SELECT.equals(vo.getFieldType()))
				{
					OptionVO choice = (OptionVO) field.getChoice();
					// With no choice, the object keeps whatever option id it already had.
					if (choice != null)
					{

						Integer optionId = choice.getId();
						vo.setOptionId(optionId);
						Log.e(TAG, "optionId = " + optionId);
					}
				}
				result.add(vo);
			}

		}
		return result;
	}

	/**
	 * Adds a multi-line text box holding the field's current answer, with escaping slashes
	 * removed; it has no label because the title already shows the field name.
	 */
	private void addMemo(FormFieldVO theFieldVO)
	{

		String text = theFieldVO.getAnswer();

		LinearLayout layoutToReturn = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		layoutToReturn.setLayoutParams(lp);
		layoutToReturn.setOrientation(LinearLayout.VERTICAL);

		LayoutParams lpTextField = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTextField.weight = 1;
		EditTextField field = new EditTextField(context);
		field.setGravity(Gravity.TOP);
		field.setLayoutParams(lpTextField);
		field.setMinLines(4);
		field.setMaxLines(4);

		// Remove escaping slashes
		if (text != null)
		{
			text = TextUtils.removeSlashes(text);
		}
		field.setText(text);

		layoutToReturn.addView(field);

		uiFieldsMap.put(theFieldVO.getId(), field);
		layoutRoot.addView(layoutToReturn);

	}

	/**
	 * Adds a row with a serif label and a single-line input prefilled with the answer; the
	 * padding, margins and the 50-pixel height are raw pixels, not scaled by density.
	 */
	private void addTextField(FormFieldVO theFieldVO)
	{

		String text = theFieldVO.getAnswer();

		LinearLayout layoutToReturn = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 10;
		layoutToReturn.setLayoutParams(lp);

		TextView textLabel = new TextView(context);
		textLabel.setText(theFieldVO.getFieldName());
		textLabel.setTextColor(Color.BLACK);
		textLabel.setTypeface(Typeface.SERIF);
		textLabel.setMinWidth(120);
		textLabel.setId(theFieldVO.getId());
		textLabel.setPadding(10, 0, 0, 0);

		Integer addressId = theFieldVO.getAddressID();

		LayoutParams lpTextField = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpTextField.height = 50;
		lpTextField.rightMargin = 10;
		EditTextField field = new EditTextField(context);
		field.setLayoutParams(lpTextField);
		field.setTextSize(12);

		if (text != null)
		{

			field.setText(text);
		}

		// The field's address id picks a specialised input mode for zip, phone or email; any other
		// id leaves the default input.
		if (addressId.equals(CribSheet.ContactInfoAddressID.ZIP))
		{
			field.setZip();
		}
		else if (addressId.equals(CribSheet.ContactInfoAddressID.PHONE))
		{
			field.setPhone();
		}
		else if (addressId.equals(CribSheet.ContactInfoAddressID.EMAIL))
		{
			field.setEmail();
		}
		layoutToReturn.addView(textLabel);
		layoutToReturn.addView(field);
		uiFieldsMap.put(theFieldVO.getId(), field);
		layoutRoot.addView(layoutToReturn);

	}

	/**
	 * Adds a dropdown over the field's options, preselecting the first option marked selected;
	 * when options is null nothing is added or registered.
	 */
	private void addChoiceField(FormFieldVO theFieldVO)
	{

		Integer optiond = theFieldVO.getOptionId();
		Logger.logE(TAG, "optiond" + optiond);
		List<OptionVO> options = theFieldVO.getOptions();
		if (options != null)
		{

			// Stays -1 when no option is marked selected, in which case the dropdown keeps its
			// default selection.
			int optionIndex = -1;
			OptionVO option;
			for (int i = 0; i < options.size(); i++)
			{
				option = options.get(i);
				if (option.isSelected())
				{
					optionIndex = i;
					break;
				}
			}

			SelectField choiceField = new SelectField(context);
			choiceField.setId(theFieldVO.getId());
			choiceField.setPadding(10, 0, 10, 0);

			SelectAdapter adapter = new SelectAdapter(context, options);
			choiceField.setAdapter(adapter);
			if (optionIndex > -1)
			{
				choiceField.setSelection(optionIndex);
			}
			uiFieldsMap.put(theFieldVO.getId(), choiceField);
			layoutRoot.addView(choiceField);

		}

	}

	private TextView createTitleLabel(String theText)
	{
		TextView result = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and scaled by density; for example, at density 2.0 they become
		// 16, 20 and 20 pixels.
		lp.topMargin = (int) (8 * scale);
		lp.bottomMargin = (int) (10 * scale);
		lp.leftMargin = (int) (10 * scale);

		result.setTypeface(Typeface.SERIF, Typeface.BOLD);

		String text = TextUtils.removeSlashes(theText);
		result.setText(text);
		result.setTextSize(14);
		result.setLayoutParams(lp);
		result.setTextColor(Color.BLACK);

		return result;
	}
}
