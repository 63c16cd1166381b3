/*
 * SAX handler that builds one TopicsImageVO for each image element and collects them in document
 * order. startElement clears the text buffer and opens a new VO on image, characters accumulates
 * text, and endElement sends non-blank text to the setter chosen by the ending element's name,
 * then appends the VO when image closes. Size and position values are parsed as ints, so
 * non-numeric text in them throws NumberFormatException.
 */
package com.cc.cribsheet.utils;

import android.util.Log;

import com.cc.cribsheet.model.vo.TopicsImageVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class TopicImagesParser extends DefaultHandler2
{
	private static final String TAG = TopicImagesParser.class.getName();
	private static final String TOPICS_TAG = "topics";
	private static final String IMAGE_TAG = "image";
	
	private static final String IMG_NAME_TAG = "name";
	private static final String IMG_WIDTH_TAG = "img_width";
	private static final String IMG_HEIGHT_TAG = "img_height";
	private static final String BLOCK_LEFT_TAG = "block_left";
	private static final String BLOCK_TOP_TAG = "block_top";
	private static final String BLOCK_WIDTH_TAG = "block_width";
	private static final String BLOCK_HEIGHT_TAG = "block_height";

	private TopicsImageVO topicsImage;
	private ArrayList<TopicsImageVO> listTopics;
	private String currentElement;
	private StringBuilder textBuffer = new StringBuilder();
	
	public TopicImagesParser()
	{
		listTopics = new ArrayList<TopicsImageVO>();
	}
	
	public void startElement(String uri, String local_name, String raw_name, Attributes amap)
	{
		// Elements with a blank local name are ignored here and in endElement.
		if (local_name.trim().equals(""))
			{
				return;
			}
		
		currentElement = local_name;
		// Clearing here drops the whitespace between tags, so only the element's own text reaches
		// endElement.
		textBuffer.setLength(0);
		if (currentElement.equals(IMAGE_TAG))
		{
			topicsImage = new TopicsImageVO();
		}
	}
	
	public void endElement(String uri, String local_name, String raw_name)
	{
		if (local_name.trim().equals(""))
		{
			return;
		}
		
		currentElement = local_name.trim();
		String value = textBuffer.toString();
		// Resetting after the read means a parent's end sees only the text after its last child,
		// normally whitespace, which the check below skips.
		textBuffer.setLength(0);
		// Skips whitespace-only text and text starting with a control character, such as the
		// newline and indent between tags.
		if (value.trim().length() > 0 && !Character.isISOControl(value.charAt(0))) {
			Log.e(TAG,"value : " + value);
			addParameter(value);
		}
		
		// Closing topics adds nothing; closing image appends the VO filled since that image
		// started.
		if (currentElement.equals(TOPICS_TAG)) {
			return;
		}
		else if (currentElement.equals(IMAGE_TAG))
		{
			listTopics.add(topicsImage);
		}
	}
	
	public void characters(char[] ch, int start, int length){
		// Text may arrive in several chunks; it is gathered here and handled in endElement.
		textBuffer.append(ch, start, length);
	}

	/**
	 * Elements not listed here, such as image or topics, are ignored; for example
	 * <img_width>320</img_width> sets imgWidth to 320.
	 */
	private void addParameter(String theParameter) {
		if (currentElement.equals(IMG_NAME_TAG)) {
			topicsImage.setImageName(theParameter);
		} else if (currentElement.equals(IMG_WIDTH_TAG)) {
			topicsImage.setImgWidth(Integer.parseInt(theParameter));
		} else if (currentElement.equals(IMG_HEIGHT_TAG)) {
			topicsImage.setImgHeight(Integer.parseInt(theParameter));
		} else if (currentElement.equals(BLOCK_LEFT_TAG)) {
			topicsImage.setBlockLeft(Integer.parseInt(theParameter));
		} else if (currentElement.equals(BLOCK_TOP_TAG)) {
			topicsImage.setBlockTop(Integer.parseInt(theParameter));
		}else if (currentElement.equals(BLOCK_WIDTH_TAG)) {
			topicsImage.setBlockWidth(Integer.parseInt(theParameter));
		}else if (currentElement.equals(BLOCK_HEIGHT_TAG)) {
			topicsImage.setBlockHeight(Integer.parseInt(theParameter));
		}
	}
	
	public ArrayList<TopicsImageVO> getListTopics()
	{
		return listTopics;
	}

}
