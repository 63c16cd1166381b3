package com.cc.cribsheet.utils;

import android.content.Context;

import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.ls.model.Model;

import java.util.Collections;
import java.util.List;

/**
 * Singleton giving access to glossary lookups.
 *
 */
public class Glossary {

    /**
     * The instance is static since this class does not really have any state,
     * just a method call.
     */
    private static final Glossary sInstance = new Glossary();

    /**
     * @return the static instance.
     */
    public static Glossary getInstance(Context theContext) {
        return sInstance ;
    }

    /**
     * Private constructor so no one else can construct one of these.
     */
    private Glossary() {
    }

    /**
     * Looks up the glossary entries matching the typed text.
     *
     * @param theTypedWords the current text used for the search.
     * @return a non-null list of matching entries.
     */
    public List<GlossaryVO> getMatches(String theTypedWords) {

    	List<GlossaryVO> list ;

    	// The proxy must be registered under "glossary.proxy" as a GlossaryProxy, or the cast
    	// fails.
    	GlossaryProxy glossaryProxy = (GlossaryProxy) Model.instance().getProxy("glossary.proxy") ; 
    	list = glossaryProxy.getGlossaryByTerm(theTypedWords) ;
    	
    	// Null from the proxy becomes the immutable empty list, so callers must not add to the
    	// result.
    	if (list == null) {
    		list = Collections.emptyList() ;
    	}
		
        return list;
    }
}
