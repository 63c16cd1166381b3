package com.cc.cribsheet.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cc.cribsheet.model.factory.LinkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets HTML text on a TextView with its links made clickable: the &lt;a href&gt; links of the HTML
 * and the web and mail addresses written in the text. A tap opens the link, then calls the
 * given listener.
 */
public class Linkifier 
{

	public void applyLinksToTV(TextView theView, String theText, final View.OnClickListener theListener) 
	{
		SpannableString text = new SpannableString(Html.fromHtml(theText));
		List<LinkSpec> links = new ArrayList<LinkSpec>();
		// Linkify drops the URLSpans already there, so the HTML links are taken out first.
		addLinks(text, links);
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
		addLinks(text, links);

		for (final LinkSpec link : links) 
		{
			text.setSpan(new ClickableSpan() 
			{
				@Override
				public void onClick(View theWidget) 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
					theWidget.getContext().startActivity(intent);
					theListener.onClick(theWidget);
				}
			}, link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		theView.setText(text);
		theView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Moves the URLSpans of the text into the list.
	 */
	private void addLinks(SpannableString theText, List<LinkSpec> theLinks) 
	{
		for (URLSpan span : theText.getSpans(0, theText.length(), URLSpan.class)) 
		{
			LinkSpec link = new LinkSpec();
			link.url = span.getURL();
			link.start = theText.getSpanStart(span);
			link.end = theText.getSpanEnd(span);
			theText.removeSpan(span);
			theLinks.add(link);
		}
	}
}
