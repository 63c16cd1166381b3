/*
 * Rotates banner entries on a timer: after startDisplaying, a Handler runnable asks for the next
 * FeaturedItem every five seconds and passes it to the registered listener. The kind of entry
 * follows a six-step cycle held in stepNumber, with random picks inside the "something" step and a
 * topic fallback when there are no deals. stopDisplaying removes the pending runnable. While the
 * listener is null, delivery is skipped and the cycle does not advance, because getFeaturedItem is
 * never called.
 */
package com.cc.cribsheet.view.controller.banner;

import android.content.Context;
import android.os.Handler;

import com.cc.cribsheet.interfaces.OnFeaturedItemChangedListener;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.ls.model.Model;

import java.util.List;
import java.util.Random;

public class FeaturedItemResolver {

    private static final int MAX_STEP = 6;
    /**
     * Milliseconds between changes, as Handler.postDelayed expects, so 5000 is five seconds.
     */
    private static final int CHANGE_DELAY = 5000;

    private Handler handler;
    private Context context;
    private int stepNumber;

    private OnFeaturedItemChangedListener onFeaturedItemChangedListener;
    /**
     * Re-posts itself after each run, so the rotation continues until stopDisplaying removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(onFeaturedItemChangedListener != null){
                FeaturedItem item = getFeaturedItem();
                onFeaturedItemChangedListener.onChanged(item);
            }
            handler.postDelayed(runnable, CHANGE_DELAY);
        }
    };

    private Random choiceRandom;
    private Random itemRandom;

    public FeaturedItemResolver(Context theContext) {
        context = theContext;
        // new Handler() binds to the Looper of the constructing thread, so construct this on a
        // thread that has one, normally the main thread; the runnable then runs there too.
        handler = new Handler();
        stepNumber = 0;
    }

    public void startDisplaying() {
        if (onFeaturedItemChangedListener != null) {
            FeaturedItem item = getFeaturedItem();
            onFeaturedItemChangedListener.onChanged(item);
        }
        // Each call posts another copy of the runnable; removeCallbacks in stopDisplaying clears
        // every pending copy.
        handler.postDelayed(runnable, CHANGE_DELAY);
    }

    public void stopDisplaying() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * The cycle by stepNumber is 0 topic, 1 topic, 2 something, 3 topic, 4 topic, 5 deal, then
     * back to 0; for example, at step 5 the deal is built and incStep wraps the counter to 0.
     */
    private FeaturedItem getFeaturedItem() {
        FeaturedItem item = null;
        switch (stepNumber) {
            case 0:
            case 1:
                item = getTopic();
                break;
            case 2:
                item = getSomething();
                break;
            case 3:
            case 4:
                item = getTopic();
                break;
            case 5:
                item = getDeal();
                break;
        }

        incStep();
        return item;
    }

    private FeaturedItem getTopic() {
        return FeaturedItemFactory.createFeaturedTopic(context);
    }

    private FeaturedItem getDeal() {
        // Falls back to a topic when the list is null or empty, which keeps the factory's random
        // deal pick away from an empty list.
        DealsProxy dealsProxy = (DealsProxy) Model.instance().getProxy("deals.proxy");
        List<SponsoredContentVO> listDeals = dealsProxy.getListDeals();
        FeaturedItem item = new FeaturedItem();

        int size = 0;
        if (listDeals != null) {
            size = listDeals.size();
        }

        if (size > 0) {
            item = FeaturedItemFactory.createFeaturedDeal(context);
        } else {
            item = getTopic();
        }
        return item;
    }

    private FeaturedItem getSomething() {
        FeaturedItem item = new FeaturedItem();
        if(choiceRandom == null){
            choiceRandom = new Random();
        }
        // Invite gets half the picks; the other half splits evenly over photos, customize,
        // feedback and rate, one in eight each.
        int step = choiceRandom.nextInt(2);

        switch (step) {
            case 0:
                item = FeaturedItemFactory.createFeaturedInvite(context);
                break;
            case 1:
                if(itemRandom == null){
                    itemRandom = new Random();
                }
                int itemNumber = itemRandom.nextInt(4);
                switch(itemNumber){
                    case 0:
                        item = FeaturedItemFactory.createFeaturedPhotos(context);
                        break;
                    case 1:
                        item = FeaturedItemFactory.createFeaturedCustomize(context);
                        break;
                    case 2:
                        item = FeaturedItemFactory.createFeaturedFeedback(context);
                        break;
                    case 3:
                        item = FeaturedItemFactory.createFeaturedRate(context);
                        break;
                }
                break;
        }

        return item;
    }


    private void incStep() {
        stepNumber++;
        if (stepNumber >= MAX_STEP) {
            stepNumber = 0;
        }
    }

    public void setOnFeaturedItemChangedListener(OnFeaturedItemChangedListener onFeaturedItemChangedListener) {
        this.onFeaturedItemChangedListener = onFeaturedItemChangedListener;
    }
}
