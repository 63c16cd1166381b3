/*
 * Feeds server answers through VOFactory into the glossary, features and topics proxies, then
 * reads them back the way the screens do. Each test gets its proxy from the shared Model by name
 * and calls save, then update. The checks read lists that update fills from what save stored, so
 * they depend on that order. The features and topics tests then save a second answer and show that
 * it replaces what is stored rather than adding to it.
 */
package com.cc.cribsheet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Server answers parsed by VOFactory, saved by the proxies and read back as the screens read them.
 */
public class ProxySaveTest extends AppTestBase {

	/**
	 * Concatenates the given JSON text, unescaped, as the answer's content with expiry "expired",
	 * so it must be valid JSON itself; for example, answer("[]") parses
	 * {"content":[],"expiry":"expired"}.
	 */
	private static ServiceResponseVO answer(String theContent) throws Exception {
		return VOFactory.createServiceResponseVO(new JSONObject("{\"content\":" + theContent + ",\"expiry\":\"expired\"}"));
	}

	@Test
	public void glossaryTermsComeBackUnderTheirLetters() throws Exception {
		GlossaryProxy proxy = (GlossaryProxy) Model.instance().getProxy(GlossaryProxy.NAME);
		// The terms are saved out of order, "budget" before "APR", so the expected list shows the
		// proxy sorting them and adding a letter row ahead of each group.
		proxy.save(answer("[{\"term\":\"budget\",\"definition\":\"A plan.\"},{\"term\":\"APR\",\"definition\":\"A rate.\"}]"));
		proxy.update();

		List<String> shown = new ArrayList<String>();
		for (GlossaryVO vo : proxy.getListGlossary()) {
			// A letter row is shown by its letter and a term row by its term, so two terms under A
			// and B give four entries.
			shown.add(vo.isLetter() ? vo.getLetter() : vo.getTerm());
		}
		assertEquals("[A, APR, B, budget]", shown.toString());
		// getGlossaryByTerm returns a list; its first entry carries the definition saved with
		// "budget".
		assertEquals("A plan.", proxy.getGlossaryByTerm("budget").get(0).getDefinition());
	}

	@Test
	public void featuresComeBackWithTheirPollCountsFormFieldsAndPhotos() throws Exception {
		FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy(FeaturesProxy.NAME);
		// One feature of each type: poll, form and photos. The poll's responses map choice ids to
		// counts, 100 to 7 and 101 to 2, which the choice check below reads back.
		proxy.save(answer("[{\"id\":1,\"feed_id\":0,\"date\":1699999999,\"type\":\"poll\",\"title\":\"Poll\",\"questions\":[{\"id\":10,\"text\":\"Saving?\","
				+ "\"choices\":[{\"id\":100,\"text\":\"Yes\"},{\"id\":101,\"text\":\"No\"}],\"responses\":{\"100\":7,\"101\":2}}]},"
				+ "{\"id\":2,\"feed_id\":0,\"date\":1699999998,\"type\":\"form\",\"title\":\"Form\",\"form_fields\":[{\"id\":20,\"parent_id\":0,\"address_id\":0,"
				+ "\"field_type\":\"select\",\"field_name\":\"Branch\",\"options\":[{\"id\":200,\"text\":\"North\"}]}]},"
				+ "{\"id\":3,\"feed_id\":0,\"date\":1699999997,\"type\":\"photos\",\"title\":\"Photos\",\"photos\":[{\"text\":\"One\",\"location_tn\":\"http://h/t.png\","
				+ "\"location_full\":\"http://h/f.png\"}]}]"));
		proxy.update();

		List<SponsoredContentVO> features = proxy.getListFeatures();
		// The checks index this list as poll, form, photos, which is both the saved order and
		// descending date order.
		assertEquals(3, features.size());
		QuestionVO question = features.get(0).getQuestionsList().get(0);
		List<String> choices = new ArrayList<String>();
		for (ChoicesVO choice : question.getChoices()) {
			// Each choice's answer count comes from the responses entry keyed by its id, giving
			// Yes=7 and No=2.
			choices.add(choice.getText() + "=" + choice.getAnswers());
		}
		assertEquals("[Yes=7, No=2]", choices.toString());
		FormFieldVO field = features.get(1).getFormFieldsList().get(0);
		assertEquals("Branch North", field.getFieldName() + " " + field.getOptions().get(0).getText());
		assertEquals("http://h/f.png", features.get(2).getPhotosList().get(0).getLocationFull());

		// an answer without features removes the stored ones
		proxy.save(answer("[]"));
		// Without this update the list would still hold the three features loaded before the empty
		// save.
		proxy.update();
		assertEquals(0, proxy.getListFeatures().size());
	}

	@Test
	public void aTopicDroppedByTheServerIsGoneAfterTheNextSave() throws Exception {
		TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy(TopicsProxy.NAME);
		// The same number fills both placeholders, so 51 gives id 51 and image_base p51.jpg; every
		// page has parent_id 5, the category's id.
		String page = "{\"id\":%d,\"parent_id\":5,\"name\":\"Page\",\"longhand\":\"<p>x</p>\",\"image_base\":\"p%d.jpg\"}";
		proxy.save(answer("{\"categories\":[{\"id\":5,\"name\":\"Saving\",\"pages\":[" + String.format(page, 51, 51) + ","
				+ String.format(page, 52, 52) + "]}]}"));
		proxy.update();
		// The second answer lists only page 51 under category 5, so page 52 exists only in the
		// first save.
		proxy.save(answer("{\"categories\":[{\"id\":5,\"name\":\"Saving\",\"pages\":[" + String.format(page, 51, 51) + "]}]}"));
		proxy.update();

		// The category keeps one page and page 52 can no longer be found by id, so the second save
		// removed it rather than merging.
		assertEquals(1, proxy.getTopics(5).size());
		assertNull(proxy.getTopic(52));
	}
}
