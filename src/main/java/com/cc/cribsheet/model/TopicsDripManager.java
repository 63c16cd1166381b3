/*
 * Loads a fixed set of "drip" topics from the bundled topics_drip XML resource and keeps them both
 * in file order and in a map keyed by id. getInstance lazily creates one shared instance using
 * double-checked locking. initialize must run before lookups can find anything. Each call appends
 * again without clearing, so a repeated call adds more list entries while the map keeps the last
 * entry per id. enableAllTopics passes the whole list to the topics DAO.
 */
package com.cc.cribsheet.model;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.cc.cribsheet.R;
import com.cc.cribsheet.db.TopicsDao;
import com.cc.cribsheet.model.vo.TopicDripVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TopicsDripManager {

    /**
     * volatile makes sure that a thread reading a non-null instance outside the lock also sees it
     * fully constructed.
     */
    private static volatile TopicsDripManager instance = null;

    private List<TopicDripVO> listTopicsDrip;
    private Map<Integer, TopicDripVO> mapTopicsDrip;


    private TopicsDripManager() {
        listTopicsDrip = new ArrayList<TopicDripVO>();
        mapTopicsDrip = new HashMap<Integer, TopicDripVO>();
    }

    public static TopicsDripManager getInstance() {
        if (instance == null) {
            synchronized (TopicsDripManager.class) {
                if (instance == null) {
                    instance = new TopicsDripManager();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) throws XmlPullParserException, IOException {
        XmlResourceParser xpp = context.getResources().getXml(R.xml.topics_drip);
        try {
        // Walks the pull-parser events until the document ends; only start tags named "topic" add
        // data.
        for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("topic".equals(xpp.getName())) {
                        // A missing id or day attribute becomes 0, and a missing name becomes
                        // null.
                        int id = xpp.getAttributeIntValue(null, "id", 0);
                        int day = xpp.getAttributeIntValue(null, "day", 0);
                        String name = xpp.getAttributeValue(null, "name");
                        TopicDripVO topic = new TopicDripVO(id, name, day);
                        listTopicsDrip.add(topic);
                        // A duplicate id keeps both entries in the list, but the map points to the
                        // later one.
                        mapTopicsDrip.put(id, topic);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
        }
        } finally {
            // The parser is closed even when parsing throws, and the exception still reaches the
            // caller.
            xpp.close();
        }
    }

    /**
     * Returns null for an unknown id or before initialize has run.
     */
    public TopicDripVO getTopicDrip(int id) {
        return mapTopicsDrip.get(id);
    }

    public List<TopicDripVO> getListTopicsDrip() {
        return listTopicsDrip;
    }

    /**
     * Scans the list rather than the map, and returns true as soon as any entry has the id.
     */
    public boolean containsTopic(int id) {
        int size = listTopicsDrip.size();
        for (int i = 0; i < size; i++) {
            TopicDripVO vo = listTopicsDrip.get(i);
            if (vo.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public void enableAllTopics() {
        TopicsDao dao = new TopicsDao();
        dao.showAllTopic(listTopicsDrip);
    }
}
