package com.cc.cribsheet.ws;

import static org.junit.Assert.assertFalse;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.model.GlossaryProxy;
import com.ls.model.Model;

import org.junit.Test;

public class DownloadTest extends AppTestBase {

	@Test
	public void baseDownloadFillsTheProxies() throws Exception {
		selectSponsor("alderbank");
		Agent agent = new Agent();
		agent.setupBaseInitialDownload("", "");
		download(agent);
		GlossaryProxy glossary = (GlossaryProxy) Model.instance().getProxy("glossary.proxy");
		glossary.update();
		assertFalse(glossary.getListGlossary().isEmpty());
	}
}
