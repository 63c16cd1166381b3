/*
 * Drives the list of sponsored deals. The constructor finds the ListView and decorates the strip
 * under the menu, and initialize installs a ResourcesAdapter whose share button toggles a Facebook
 * like for a deal. An item tap reports the position to the registered details listener and marks
 * the deal as reviewed. Like state is kept in FBLikesManager and on each SponsoredContentVO, and
 * the adapter is refreshed after each change. The adapter is created only in initialize, so that
 * method must run before updateAdapter or updateList.
 */
package com.cc.cribsheet.view.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.ResourcesAdapter;
import com.cc.cribsheet.interfaces.FBLikesCallback;
import com.cc.cribsheet.interfaces.OnDisplayDealDetailsListener;
import com.cc.cribsheet.interfaces.OnShareStoryListener;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.LikeVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareObjectFactory;
import com.cc.cribsheet.share.fb.FBLikeHandler;
import com.cc.cribsheet.share.fb.FBLikeResponse;
import com.cc.cribsheet.share.fb.FBLikesManager;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.share.fb.LikeObjectType;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.dialogs.DialogHelper;

import java.util.List;

import org.json.JSONException;

/**This class represent list with deals */
public class DealsController
{
    protected static final String TAG = DealsController.class.getName();
    /**
     * Body the Facebook client returns for a successful unlike; it is compared ignoring case.
     */
    private static final String SUCCESS_LIKE_RESPONSE = "true";

    private ListView listViewDeals;
    private List<SponsoredContentVO> listDeals;
    private View viewDeals;
    private OnDisplayDealDetailsListener onDisplayDealDetailsListener;
    private FBShareClient client;
    private ResourcesAdapter adapter;

    public DealsController(View theView, List<SponsoredContentVO> theDealsList, FBShareClient theClient)
    {
        client = theClient;
        viewDeals = theView;
        // android.R.id.list is the ListView id that the passed layout must contain.
        listViewDeals = (ListView) viewDeals.findViewById(android.R.id.list);
        listDeals = theDealsList;
        
        LinearLayout layouUnderMenuLine = (LinearLayout) viewDeals.findViewById(R.id.layout_resources_under_menu);
        // The background for the strip below the menu is generated at runtime from the view's
        // context.
        layouUnderMenuLine.setBackgroundDrawable(FormsUtils.createBgForResourcesUnderMenu(viewDeals.getContext()));
        View v = new View(viewDeals.getContext());
        layouUnderMenuLine.addView(v);
    }

    public void initialize()
    {
        adapter = new ResourcesAdapter(viewDeals.getContext(), listDeals, new OnShareStoryListener()
        {
            @Override
            public void onShareStoryClick(final int position)
            {
                ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
                boolean isDemo = appInfo.isDemo();
                // Demo builds get an explanatory dialog and make no Facebook call.
                if (isDemo)
                {
                    DialogHelper.openNoFbShareDialog(viewDeals.getContext());
                }
                else
                {
                    final CribSheetApplication app = (CribSheetApplication) viewDeals.getContext().getApplicationContext();
                    // The three application flags are switched here before the request and
                    // switched back in each callback, whichever branch runs and whether or not the
                    // response reports success.
                    app.setExternalLinkWasOpened(true);
                    app.setTrackAppLaunch(false);
                    app.setShouldUpdateOnResume(false);
                    
                    // position, scvo and scvoId are captured as finals because the callbacks run
                    // after this method has returned.
                    final SponsoredContentVO scvo = listDeals.get(position);
                    final int scvoId = scvo.getId();
                    // A stored like means this tap is an unlike, sent with the Facebook object id
                    // saved for the deal; otherwise a new like of type DEAL is sent with the deal
                    // id.
                    boolean liked = FBLikesManager.contains(scvoId);
                    if (liked)
                    {
                        LikeVO like = FBLikesManager.getLikeVO(scvoId);
                        client.unLike(String.valueOf(like.getFbId()), new FBLikesCallback()
                        {

                            @Override
                            public void onUnLiked(String theResponse)
                            {
                                Logger.logE(TAG, "[onUnLiked] theResponse = " + theResponse);
                                
                                // Only a response equal to "true", in any letter case, removes the
                                // stored like and clears the row's liked flag; any other body,
                                // null included, leaves the like state unchanged.
                                if (theResponse != null && theResponse.equalsIgnoreCase(SUCCESS_LIKE_RESPONSE))
                                {
                                    FBLikesManager.removeLike(scvoId);
                                    listDeals.get(position).setLiked(false);
                                    adapter.notifyDataSetChanged();
                                }
                                app.setExternalLinkWasOpened(false);
                                app.setTrackAppLaunch(true);
                                app.setShouldUpdateOnResume(true);
                            }

                            @Override
                            public void onLiked(String theResponse)
                            {
                                Logger.logE(TAG, "[onLiked] theResponse = " + theResponse);
                                
                                FBLikeHandler handler = new FBLikeHandler();
                                try
                                {
                                    // The like response is parsed as JSON; a non-null id is saved
                                    // against the deal so a later tap can unlike it, while a parse
                                    // failure is only printed.
                                    FBLikeResponse resp = handler.parse(theResponse);
                                    String idStr = resp.getId();
                                    if (idStr != null)
                                    {
                                        FBLikesManager.saveLike(scvoId, idStr);
                                        listDeals.get(position).setLiked(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                
                                app.setExternalLinkWasOpened(false);
                                app.setTrackAppLaunch(true);
                                app.setShouldUpdateOnResume(true);
                            }
                        });
                    }
                    else
                    {
                        // The callback object here is the same as in the unlike branch; which of
                        // its methods the client invokes decides whether the like is saved or
                        // removed.
                        client.like(LikeObjectType.DEAL, String.valueOf(scvoId), new FBLikesCallback()
                        {
                            @Override
                            public void onUnLiked(String theResponse)
                            {
                                Logger.logE(TAG, "[onUnLiked] theResponse = " + theResponse);
                                
                                if (theResponse != null && theResponse.equalsIgnoreCase(SUCCESS_LIKE_RESPONSE))
                                {
                                    FBLikesManager.removeLike(scvoId);
                                    listDeals.get(position).setLiked(false);
                                    adapter.notifyDataSetChanged();
                                }
                                app.setExternalLinkWasOpened(false);
                                app.setTrackAppLaunch(true);
                                app.setShouldUpdateOnResume(true);
                            }

                            @Override
                            public void onLiked(String theResponse)
                            {
                                Logger.logE(TAG, "[onLiked] theResponse = " + theResponse);
                                
                                FBLikeHandler handler = new FBLikeHandler();
                                try
                                {
                                    FBLikeResponse resp = handler.parse(theResponse);
                                    String idStr = resp.getId();
                                    if (idStr != null)
                                    {
                                        FBLikesManager.saveLike(scvoId, idStr);
                                        listDeals.get(position).setLiked(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                                app.setExternalLinkWasOpened(false);
                                app.setTrackAppLaunch(true);
                                app.setShouldUpdateOnResume(true);
                            }
                        });
                    }
                    // The analytics event is sent right after the request is issued, without
                    // waiting for the Facebook response.
                    ShareObject shareObj = ShareObjectFactory.createShareObject(scvo);
                    FlurryEvent eventDeal = FlurryEventsFactory.createShareDealEvent(
                            String.valueOf(shareObj.getId()), 
                            shareObj.getName(), 
                            shareObj.getName(), 
                            shareObj.getTopicName(), 
                            "Liked");
                    
                    FlurryClient.sendEvent(eventDeal);
                }
            }
        });

        listViewDeals.setAdapter(adapter);
        listViewDeals.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are ignored until a details listener is set; once one is, the listener gets
                // the position, the deal is marked reviewed, and the list is pushed back into the
                // adapter so the row redraws.
                if (onDisplayDealDetailsListener != null)
                {
                    onDisplayDealDetailsListener.onResourceDisplay(position);
                    listDeals.get(position).setReview(true);
                    adapter.update(listDeals);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    public void updateAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps in a new deals list; later share taps and item taps index into this list.
     */
    public void updateList(List<SponsoredContentVO> theDealsList)
    {
        listDeals = theDealsList;
        adapter.update(listDeals);
        adapter.notifyDataSetChanged();
    }

    public void scroolToPosition(int thePosition)
    {
        Logger.logD(TAG, "[scroolToPosition] scrool to position = " + thePosition);
        // setSelection jumps the ListView to the row without a smooth scroll.
        listViewDeals.setSelection(thePosition);
    }

    public void setOnDisplayDealDetailsListener(OnDisplayDealDetailsListener onDisplayDealDetailsListener)
    {
        this.onDisplayDealDetailsListener = onDisplayDealDetailsListener;
    }

}
