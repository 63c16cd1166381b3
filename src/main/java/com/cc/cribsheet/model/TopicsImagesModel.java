/*
 * Supplies topic tab images and banner sizing for the current screen. The constructor builds the
 * image list from the topics proxy in the shared Model, making one entry from each page's image
 * base and indexing the entries by image name. getImage loads a picture on demand from the
 * images_topics_tab asset folder, using the entry's position in the list. parseXML can instead
 * rebuild the list and the map from assets/topics.xml through a SAX handler. calculateImageHeight
 * derives a banner height from the display width.
 */
package com.cc.cribsheet.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.TopicsImageVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TopicImagesParser;
import com.ls.model.Model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class TopicsImagesModel {

    /**
     * Fixed value reported to callers through getImageRatio.
     */
    private static final int RATIO = 4;
    private static final String TOPICS_XML = "topics.xml";
    private ArrayList<TopicsImageVO> listTopicsImages;
    private Context context;
    /**
     * Image name to entry; when two entries share a name, the later one replaces the earlier.
     */
    private HashMap<String, TopicsImageVO> mapPages;

    /**
     * Constructor with context parameter.
     *
     * @param theContext is the context used to access resources and assets.
     */
    public TopicsImagesModel(Context theContext) {
        this.context = theContext;
        listTopicsImages = new ArrayList<TopicsImageVO>();

        // The topics proxy must already be registered in Model when this model is constructed.
        createTopicsImagesCollection();
    }

    private void createTopicsImagesCollection() {
        listTopicsImages = new ArrayList<TopicsImageVO>();
        mapPages = new HashMap<String, TopicsImageVO>();

        TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
        List<PageVO> listTopics = proxy.getAllTopics();
        int size = listTopics.size();
        for (int i = 0; i < size; i++) {
            PageVO page = listTopics.get(i);
            // List order follows getAllTopics, so the index passed to getImage or getImageName is
            // the topic's position in that list.
            TopicsImageVO vo = TopicsImageVO.create(page.getImageBase());
            listTopicsImages.add(vo);
            mapPages.put(vo.getImageName(), vo);
        }
    }

    // parse TopicsImages from XML file (assets/topics.xml)
    private void parseXML() {
        // Parse or I/O errors are only printed, and the method carries on with whatever the
        // handler collected.
        AssetManager manager = context.getAssets();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        TopicImagesParser sHandler = new TopicImagesParser();

        try {
            SAXParser sp = spf.newSAXParser();
            long beginTime = System.currentTimeMillis();
            InputStream is = manager.open(TOPICS_XML);
            sp.parse(is, sHandler);
            Logger.logD("Topics parse time", String.valueOf(System.currentTimeMillis() - beginTime));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The list is replaced with the handler's result even after a failed parse, and the map is
        // rebuilt from it.
        listTopicsImages = sHandler.getListTopics();

        mapPages = new HashMap<String, TopicsImageVO>();
        int size = listTopicsImages.size();
        for (int i = 0; i < size; i++) {
            TopicsImageVO vo = listTopicsImages.get(i);
            mapPages.put(vo.getImageName(), vo);
        }
    }

    public int calculateImageHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Width divided by 5.3 and truncated: a 1080 px wide screen gives 1080 / 5.3 = 203.77, so
        // the height is 203.
        int height = (int) (width / 5.3);
        return height;
    }

    /**
     * Public method.
     *
     * @return the image ratio
     */
    public int getImageRatio() {
        return RATIO;
    }

    /**
     * Public method.
     *
     * @return the list of topics
     */
    public ArrayList<TopicsImageVO> getListTopicsImages() {
        return listTopicsImages;
    }

    /**
     * Public method.
     *
     * @param theIndex - index
     * @return the name of the real image for a specific topics
     */
    public String getImageName(int theIndex) {
        // An index outside the list throws IndexOutOfBoundsException.
        TopicsImageVO vo = listTopicsImages.get(theIndex);
        return vo.getImageName();
    }

    /**
     * Public method.
     *
     * @param theIndex - index
     * @return the image from the topics list
     */
    public Drawable getImage(int theIndex) {
        // An empty list returns null without touching the assets.
        if (listTopicsImages.isEmpty()) {
            return null;
        }

        String imageName = "images_topics_tab/" + getImageName(theIndex);


        InputStream is = null;
        // If the asset cannot be opened, the error is printed and is stays null when it is handed
        // to createFromStream.
        try {
            is = context.getAssets().open(imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(is, imageName);
        // The stream is closed after decoding; a failure to close is only printed.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;

    }

    /**
     * Public method.
     *
     * @return the images count
     */
    public int getImagesCount() {
        return listTopicsImages.size();
    }

}
