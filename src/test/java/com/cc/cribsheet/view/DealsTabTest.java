/*
 * Drives the deals tab of Main under Robolectric, started on a sponsor's first launch. It covers
 * the deal list grouped under topic rows, each deal's detail with Previous and Next, and the
 * disclaimer menu. It also covers polls answered in place or on PollActivity, forms filled on
 * FormsActivity, and answers kept while ContentServer is down. openDealsTab runs before each test
 * and empties ContentServer's recorded submissions and FlurryAgent.loggedEvents, so every count
 * the tests wait for starts from zero. Tests reach a deal with open, click its views by id, then
 * check what ContentServer recorded and which texts the screen shows. Screens started by an intent
 * are built from that intent with Robolectric, and their result is handed back to the tab with
 * receiveResult.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.flurry.android.FlurryAgent;
import com.ls.model.Model;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The deals tab of Main on the alderbank sponsor's first launch.
 */
public class DealsTabTest extends ScreenTestBase {

	/**
	 * Base view id of a poll's submit button, to which the question id is added: for deal 1307,
	 * SUBMIT_POLL + 13071 submits question 13071, which is the q the server then records.
	 */
	private static final int SUBMIT_POLL = 2061525537;
	/**
	 * View id of the form screen's submit button; fillForms clicks the same id after each of its
	 * three sub-forms.
	 */
	private static final int SUBMIT_FORM = 505136601;
	/**
	 * View ids of the detail view's Previous and Next buttons; Previous is disabled on the first
	 * deal and Next on the last, as previousAndNextSkipHeaderRows checks.
	 */
	private static final int PREV = 1734045969;
	private static final int NEXT = 2017180119;

	/**
	 * The Deals tab's activity; every view id the tests click on the tab is looked up in it.
	 */
	private ResourcesActivityDB deals;
	/**
	 * The deals list; every loop over it starts at position 1, so row 0 is never read or opened.
	 */
	private ListView list;

	/**
	 * Empties the recorded submissions and analytics events before the tab opens, so the
	 * impressions logged while the list shows are the only ones counted.
	 */
	@Before
	public void openDealsTab() throws Exception {
		ContentServer.clearSubmissions();
		FlurryAgent.loggedEvents.clear();
		// tapTab switches Main to the Deals tab and returns that tab's activity.
		deals = tapTab(startMainOnFirstLaunch("alderbank"), Main.Tabs.Deals);
		list = (ListView) deals.findViewById(android.R.id.list);
	}

	@Test
	public void dealsAreListedUnderTheirTopicsAndOpenWithTheirDetail() throws Exception {
		// Reads each row's first text from position 1 on, building a fresh row view through the
		// adapter rather than reading what is on screen.
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).get(0));
		}
		// Fifteen rows: the eight deals logged as impressions below and seven topic rows, each
		// topic followed by its deals; Next in previousAndNextSkipHeaderRows lands only on the
		// eight deals.
		assertEquals(Arrays.asList("Building a first budget", "Free budgeting worksheet",
				"Paying down balances", "Paying down balances, explained",
				"Planning for irregular bills", "Quick poll: yearly bills",
				"Saving for a big purchase", "Savings goal check-in",
				"Starting an emergency fund", "Bonus rate on goal savers", "Emergency fund survey",
				"Tracking everyday spending", "Spending tracker app guide",
				"Understanding interest rates", "Talk to a lending adviser"), rows);
		// every deal of the list is logged as seen there
		waitUntil(() -> listImpressions().size() == 8);
		// Waiting for exactly eight entries and then comparing as a set checks that deals 1301 to
		// 1308 are each logged once, in any order.
		assertEquals(new HashSet<String>(Arrays.asList("1301", "1302", "1303", "1304", "1305", "1306", "1307", "1308")),
				new HashSet<String>(listImpressions()));

		// Opening a deal hides the list and shows its detail in the same activity.
		open("Talk to a lending adviser");
		assertFalse(list.isShown());
		List<String> detail = texts(deals.getWindow().getDecorView());
		assertTrue(detail.contains("Talk to a lending adviser"));
		assertTrue(detail.contains("We reply within two working days."));

		// Back returns to the list; only the deal that was opened gets the light grey marker,
		// while a deal never opened keeps another colour.
		back(deals);
		assertTrue(list.isShown());
		assertEquals(Color.LTGRAY, marker("Talk to a lending adviser"));
		assertNotEquals(Color.LTGRAY, marker("Free budgeting worksheet"));
	}

	@Test
	public void previousAndNextSkipHeaderRows() throws Exception {
		// The worksheet is the first deal, under the first topic row, so Previous starts disabled.
		open("Free budgeting worksheet");
		assertFalse(deals.findViewById(PREV).isEnabled());
		// Next skips the topic row "Paying down balances" and lands on the deal under it.
		deals.findViewById(NEXT).performClick();
		assertTrue(texts(deals.getWindow().getDecorView()).contains("Paying down balances, explained"));
		deals.findViewById(PREV).performClick();
		assertTrue(texts(deals.getWindow().getDecorView()).contains("Free budgeting worksheet"));
		// From the first of the eight deals, seven Next taps pass over the topic rows between them
		// and reach the eighth, where Next is disabled.
		for (int i = 0; i < 7; i++) {
			deals.findViewById(NEXT).performClick();
		}
		assertTrue(texts(deals.getWindow().getDecorView()).contains("Talk to a lending adviser"));
		assertFalse(deals.findViewById(NEXT).isEnabled());
	}

	@Test
	public void disclaimerOpensFromTheOptionsMenu() {
		// The tab fills the menu itself; its first item opens the disclaimer dialog.
		RoboMenu menu = new RoboMenu(deals);
		deals.onCreateOptionsMenu(menu);
		deals.onOptionsItemSelected(menu.getItem(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = texts(dialog.getWindow().getDecorView());
		assertTrue(texts.contains("Disclaimer"));
		// The second text is passed as the message, so a failure shows the wording actually shown.
		assertTrue(texts.get(1), texts.get(1).startsWith("The deals in this app are not necessarily endorsed by "));
		// Clicking the dialog's button with this id dismisses it.
		dialog.findViewById(1091865017).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void oneQuestionPollSubmitsItsChoiceAndShowsTheNewCount() throws Exception {
		// Deal 1307 holds a single-question poll shown inside the detail view.
		open("Quick poll: yearly bills");
		((View) deals.findViewById(130712).getParent()).performClick();
		// The click just before picks choice 130712 by tapping its parent row; the submit id is
		// SUBMIT_POLL plus question 13071.
		deals.findViewById(SUBMIT_POLL + 13071).performClick();
		waitUntil(() -> ContentServer.getPollAnswers().size() == 1);
		Map<String, String> answer = ContentServer.getPollAnswers().get(0);
		// The server receives the deal id, the question id and the choice id as feature_id, q and
		// a.
		assertEquals(Arrays.asList("1307", "13071", "130712"), Arrays.asList(answer.get("feature_id"), answer.get("q"), answer.get("a")));
		List<String> texts = texts(deals.getWindow().getDecorView());
		assertTrue(texts.contains("Thank you! Here's how others have responded..."));
		// indexOfSubList greater than 0 needs "Sometimes" directly followed by "13", somewhere
		// after the screen's first text; the whole text list is the failure message.
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Sometimes", "13")) > 0);
	}

	@Test
	public void pollSubmittedWithoutAChoiceIsRefused() {
		open("Quick poll: yearly bills");
		// a tap on the question, not on a choice, enables the button
		((View) deals.findViewById(130711).getParent().getParent().getParent().getParent()).performClick();
		// The button is enabled only by the question tap above, so the test checks a refused
		// submit rather than a disabled button.
		View submit = deals.findViewById(SUBMIT_POLL + 13071);
		assertTrue(submit.isEnabled());
		submit.performClick();
		// Runs whatever the click posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// FeaturesProxy is fetched from Model by its key; with no choice made, no question reaches
		// COMPLETED.
		FeaturesProxy features = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		assertTrue(features.getQuestionByStatuc(SubmitStatusEnum.COMPLETED).isEmpty());
		// The choice still being shown means the poll stayed on its question instead of switching
		// to results.
		assertTrue(deals.findViewById(130711).isShown());

		// the same in a poll of several questions, on its own screen
		back(deals);
		// Deal 1308 holds a poll of several questions; its view with id 2 starts PollActivity.
		open("Emergency fund survey");
		deals.findViewById(2).performClick();
		// Robolectric records the started intent without running the activity, so the test builds
		// PollActivity from that intent itself.
		PollActivity poll = Robolectric.buildActivity(PollActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((View) poll.findViewById(130821).getParent().getParent().getParent().getParent()).performClick();
		poll.findViewById(SUBMIT_POLL + 13082).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The refused submit neither closes the poll screen nor records an answer on the server.
		assertFalse(poll.isFinishing());
		assertTrue(poll.findViewById(130821).isShown());
		assertTrue(features.getQuestionByStatuc(SubmitStatusEnum.COMPLETED).isEmpty());
		assertTrue(ContentServer.getPollAnswers().isEmpty());
	}

	@Test
	public void severalQuestionPollIsAnsweredInPollActivity() throws Exception {
		open("Emergency fund survey");
		// The view with id 2 starts PollActivity; the intent is kept so a result can be returned
		// at the end.
		deals.findViewById(2).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PollActivity poll = Robolectric.buildActivity(PollActivity.class, intent).setup().get();
		((View) poll.findViewById(130822).getParent()).performClick();
		// Submits question 13082 with choice 130822, picked by the tap on its parent row just
		// before.
		poll.findViewById(SUBMIT_POLL + 13082).performClick();
		FeaturesProxy features = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		// The wait ends once a question is marked SUBMITTED, so the server has an answer to read.
		waitUntil(() -> !features.getQuestionByStatuc(SubmitStatusEnum.SUBMITTED).isEmpty());
		Map<String, String> answer = ContentServer.getPollAnswers().get(0);
		assertEquals(Arrays.asList("1308", "13082", "130822"), Arrays.asList(answer.get("feature_id"), answer.get("q"), answer.get("a")));
		List<String> texts = texts(poll.getWindow().getDecorView());
		// After a submit, the poll screen shows the total vote count and each choice's count.
		assertTrue(texts.contains("31 votes"));
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Current account", "10")) > 0);
		// the last question's Next closes the screen
		poll.findViewById(SUBMIT_POLL + 13082).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(poll.isFinishing());
		// Once the poll screen's result is handed back, the deals tab shows the same vote count.
		shadowOf(deals).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(texts(deals.getWindow().getDecorView()).contains("31 votes"));
	}

	@Test
	public void formFieldsAreSentAndTheThankYouShowsOnceAllSubFormsAre() throws Exception {
		// Deal 1305 holds the form; its thank-you text is absent until every sub-form has been
		// sent.
		open("Savings goal check-in");
		assertFalse(texts(deals.getWindow().getDecorView()).contains("Feedback Submitted!"));
		// The view with id 1 starts FormsActivity for this deal.
		deals.findViewById(1).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		FormsActivity form = Robolectric.buildActivity(FormsActivity.class, intent).setup().get();
		fillForms(form);
		// The form screen finishes after the last of its three sub-forms is sent.
		assertTrue(form.isFinishing());
		// One submission arrives per sub-form.
		waitUntil(() -> ContentServer.getFormSubmissions().size() == 3);
		// sentFields merges the three submissions and fails on a field sent twice, so the maps
		// match only when each of the five fields arrived once.
		assertEquals(expectedFields(), sentFields());
		// The deal shows its thank-you and contact summary only after the result is handed back.
		shadowOf(deals).receiveResult(intent, Activity.RESULT_CANCELED, null);
		List<String> texts = texts(deals.getWindow().getDecorView());
		assertTrue(texts.contains("Feedback Submitted!"));
		// the contact summary is built from the fields' address codes
		assertTrue(texts.toString(), Collections.indexOfSubList(texts, Arrays.asList("Contact Information", "Ann Lee", "ann@mail.example")) > 0);
	}

	@Test
	public void aFormOpenedAfterNextReturnsToItsDeal() throws Exception {
		open("Quick poll: yearly bills");
		// Next moves from the poll deal to "Savings goal check-in", and the form is opened from
		// there.
		deals.findViewById(NEXT).performClick();
		deals.findViewById(1).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// After the form screen returns, the detail shows the deal reached with Next rather than
		// the one first opened.
		shadowOf(deals).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertTrue(texts(deals.getWindow().getDecorView()).contains("Savings goal check-in"));
	}

	@Test
	public void reopenedFormScreenMarksEachSubFormByItsOwnState() throws Exception {
		open("Savings goal check-in");
		deals.findViewById(1).performClick();
		Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		FormsActivity form = Robolectric.buildActivity(FormsActivity.class, first).setup().get();
		// Only the first-name field of the first sub-form is filled before it is sent.
		fill(form, 13053, "Ann");
		form.findViewById(SUBMIT_FORM).performClick();
		// Back leaves the form screen with the second and third sub-forms unsent.
		form.findViewById(R.id.button_back).performClick();
		shadowOf(deals).receiveResult(first, Activity.RESULT_CANCELED, null);

		// The view with id 2 reopens the form screen for the same deal.
		deals.findViewById(2).performClick();
		Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		form = Robolectric.buildActivity(FormsActivity.class, second).setup().get();
		// The sent sub-form's tab draws its number in white; the two unsent tabs use another
		// colour.
		assertEquals(Color.WHITE, tabNumberColour(form, 0));
		assertNotEquals(Color.WHITE, tabNumberColour(form, 1));
		assertNotEquals(Color.WHITE, tabNumberColour(form, 2));
	}

	@Test
	public void answersCompletedWhileTheServerWasDownAreSentAtTheNextStart() throws Exception {
		// ContentServer's down flag outlives the test, so the finally below clears it even when a
		// wait or check fails.
		ContentServer.setDown(true);
		try {
			open("Quick poll: yearly bills");
			((View) deals.findViewById(130711).getParent()).performClick();
			// Sends the poll with choice 130711, picked just before, while the server is down.
			deals.findViewById(SUBMIT_POLL + 13071).performClick();
			back(deals);
			open("Savings goal check-in");
			deals.findViewById(1).performClick();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Fills and sends all three sub-forms, each send failing in turn.
			fillForms(Robolectric.buildActivity(FormsActivity.class, intent).setup().get());
			// one error per send: the poll and three sub-forms
			waitUntil(() -> errors() == 4);
		} finally {
			ContentServer.setDown(false);
		}
		// Nothing reached the server while it was down.
		assertTrue(ContentServer.getPollAnswers().isEmpty());
		assertTrue(ContentServer.getFormSubmissions().isEmpty());

		// Starting SplashScreen sends what was kept: one poll answer and five form submissions,
		// against the three sent when the server is up.
		Robolectric.buildActivity(SplashScreen.class).setup();
		waitUntil(() -> ContentServer.getPollAnswers().size() == 1 && ContentServer.getFormSubmissions().size() == 5);
		Map<String, String> answer = ContentServer.getPollAnswers().get(0);
		// The kept answer carries the choice picked while the server was down, 130711.
		assertEquals(Arrays.asList("1307", "13071", "130711"), Arrays.asList(answer.get("feature_id"), answer.get("q"), answer.get("a")));
		// each field once, under its own feature
		assertEquals(expectedFields(), sentFields());
	}

	// ------------------------------------------------------------------ helpers

	/** Fills and sends the three sub-forms of deal 1305 in turn, as the form screen leads. */
	private static void fillForms(FormsActivity theForm) {
		// The input in the email label's row must use the email-address variation of text input.
		EditText email = fill(theForm, 13052, "ann@mail.example");
		// Masking with TYPE_MASK_VARIATION drops the class and flag bits, so only the variation is
		// compared.
		assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType() & InputType.TYPE_MASK_VARIATION);
		fill(theForm, 13053, "Ann");
		fill(theForm, 13054, "Lee");
		// Sends the first sub-form; the second one then shows "Goal name" as its first text.
		theForm.findViewById(SUBMIT_FORM).performClick();
		assertEquals("Goal name", texts(theForm.findViewById(R.id.layout_forms_root)).get(0));
		// The first EditText of the second sub-form is sent as fields[13050].
		find(theForm.findViewById(R.id.layout_forms_root), EditText.class).setText("New bike");
		theForm.findViewById(SUBMIT_FORM).performClick();
		((Spinner) theForm.findViewById(13051)).setSelection(1);
		// Spinner 13051 at position 1 is sent as value 130512, which is what expectedFields
		// expects.
		theForm.findViewById(SUBMIT_FORM).performClick();
	}

	/**
	 * The five fields of deal 1305, keyed fields[<id>] as the server receives them.
	 */
	private static Map<String, String> expectedFields() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("fields[13052]", "ann@mail.example");
		fields.put("fields[13053]", "Ann");
		fields.put("fields[13054]", "Lee");
		fields.put("fields[13050]", "New bike");
		fields.put("fields[13051]", "130512");
		return fields;
	}

	/** The fields[<id>] the server received for deal 1305; a field received twice fails. */
	private static Map<String, String> sentFields() {
		Map<String, String> fields = new HashMap<String, String>();
		for (Map<String, String> submission : ContentServer.getFormSubmissions()) {
			// Every submission must be for deal 1305.
			assertEquals("1305", submission.get("feature_id"));
			for (Map.Entry<String, String> e : submission.entrySet()) {
				// Only keys of the form fields[digits] are collected; feature_id and other
				// parameters are skipped.
				if (e.getKey().matches("fields\\[\\d+\\]")) {
					// Map.put returns the earlier value, so the result is null only for a field's
					// first arrival; the key is the failure message.
					assertEquals(e.getKey(), null, fields.put(e.getKey(), e.getValue()));
				}
			}
		}
		return fields;
	}

	/** Types into the text input next to the label of the field. */
	private static EditText fill(Activity theForm, int theFieldId, String theText) {
		// The row is the parent of the label with theFieldId.
		ViewGroup row = (ViewGroup) theForm.findViewById(theFieldId).getParent();
		// The input is the row's second child; the caller gets it back so it can check the input
		// type.
		EditText field = (EditText) row.getChildAt(1);
		field.setText(theText);
		return field;
	}

	private static int tabNumberColour(Activity theForm, int theTab) {
		// Each tab is found inside layout_tabs by its index used as view id: 0, 1 or 2.
		ViewGroup tab = (ViewGroup) theForm.findViewById(R.id.layout_tabs).findViewById(theTab);
		// The tab's first TextView carries its number.
		return find(tab, TextView.class).getCurrentTextColor();
	}

	/**
	 * Clicks by position, with a null view and the position as the id.
	 */
	private void open(String theTitle) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).get(0).equals(theTitle)) {
				list.performItemClick(null, i, i);
				// Idles the main looper so the detail is shown before open returns.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A title with no row fails the test instead of leaving it on the list.
		throw new AssertionError("no deal " + theTitle);
	}

	/** The colour of the review mark beside the deal's row. */
	private int marker(String theTitle) {
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).get(0).equals(theTitle)) {
				// The marker's background is cast to ColorDrawable so its colour can be returned.
				return ((ColorDrawable) row.findViewById(R.id.image_resource_marker).getBackground()).getColor();
			}
		}
		throw new AssertionError("no deal " + theTitle);
	}

	/**
	 * Returns the deal numbers of deal_impression events logged with location deals_list, in
	 * logging order.
	 */
	private static List<String> listImpressions() {
		List<String> deals = new ArrayList<String>();
		// Holds the list's lock while iterating, so code that logs while synchronized on it cannot
		// change the list mid-loop.
		synchronized (FlurryAgent.loggedEvents) {
			for (Map.Entry<String, Map<String, String>> e : FlurryAgent.loggedEvents) {
				if (e.getKey().equals("deal_impression") && "deals_list".equals(e.getValue().get("location"))) {
					deals.add(e.getValue().get("deal_number"));
				}
			}
		}
		return deals;
	}

	/**
	 * Counts broadcasts with the action cmd.error; the server-down test waits for one per failed
	 * send.
	 */
	private static int errors() {
		int count = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("cmd.error".equals(i.getAction())) {
				count++;
			}
		}
		return count;
	}
}
