/*
 * Builds and maintains the camera screen's footer bar of action buttons. resetFooterBar clears the
 * bar container and has rebuildFooterActions pick the actions that the camera and screen state
 * allow. It then inflates up to five image buttons, and when there are more actions the fifth slot
 * becomes a more-options button whose popup menu lists the rest, built only when that button is
 * clicked. Clicks on buttons and on menu items reach the FooterActionClickListener with the action
 * id. updateFooterAction changes an action's icon and description on screen, in the current list
 * and, when asked to bind, for later rebuilds.
 */
package com.LorraLix.BLIPCamera.Base.audio;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.capability.CameraCapabilities;
import com.LorraLix.BLIPCamera.Base.menu2.PopupMenuHelper;
import com.LorraLix.BLIPCamera.Base.popup.BasePopupWindow;
import com.LorraLix.BLIPCamera.Base.popup.PopupDismissListener;
import com.LorraLix.log.LogHelper;

import java.util.ArrayList;

public class CameraFooterBarController implements View.OnClickListener, PopupDismissListener {
    Activity activity=null;
    FooterActionClickListener listener=null;
    /**
     * Actions enabled by the last rebuild, in id order; the first ones become buttons and the rest
     * feed the more-options menu.
     */
    private ArrayList footerActionList=null;
    /**
     * Open more-options popup, or null; while it is non-null a further click on the more button
     * builds no new menu, and MoreOptionsDismissListener sets it back to null.
     */
    PopupMenu moreOptionsMenu=null;
    // Footer action ids run from 40960 (stop camera) to 40973 (more options).
    private int[] footerActionIds=null;
    /**
     * Per-id overrides indexed by id minus 40960, filled only by updateFooterAction with binding;
     * a null slot means createAction uses its default icon and text.
     */
    private FooterAction[] footerActionSlots=null;

    /**
     * Returns a fresh FooterAction for an id, copying the bound slot if there is one, so later
     * edits to list entries leave the slot alone; an id with no case gives null.
     */
    private FooterAction createAction(int id){
        LogHelper.logDebug(false, this, "ActionInfo");
        FooterAction action=null;
        // A resource bound through updateFooterAction takes precedence over the defaults.
        if((id>=40960) && (id<40974) && (footerActionSlots[id-40960]!=null)){
            action=footerActionSlots[id-40960].copy();
        }else{
            switch (id){
                case 40960:
                    action=new FooterAction(CameraFooterBarController.this,id, DrawableRes.ic_action_stop_ip_camera, StringResIds.StopCamera);
                    break;
                case 40961:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_switch_camera,StringResIds.SwitchCamera);
                    break;
                case 40962:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_resolution,StringResIds.Resolution);
                    break;
                case 40963:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_zoom,StringResIds.Zoom);
                    break;
                case 40964:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_flash_off,StringResIds.FlashModeTorch);
                    break;
                case 40965:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_focus_mode,StringResIds.FocusMode);
                    break;
                case 40966:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_exposure,StringResIds.Exposure);
                    break;
                case 40967:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_black_screen,StringResIds.BlackScreen);
                    break;
                case 40968:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_picture,StringResIds.Picture);
                    break;
                case 40969:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_volume_on,StringResIds.VolumeOff);
                    break;
                case 40970:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_fit_screen,StringResIds.FullScreen);
                    break;
                case 40971:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_rotation_0,StringResIds.Rotation);
                    break;
                case 40972:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_access_screen_rotation,StringResIds.ScreenOrientation);
                    break;
                case 40973:
                    action=new FooterAction(CameraFooterBarController.this,id,DrawableRes.ic_action_more,StringResIds.MoreOptions);
                    break;
                default:
                    action=null;
                    break;
            }
        }
        return action;
    }

    /**
     * The button's view id is the action id, which is how onClick and getFooterActionView find the
     * action again.
     */
    private void addImageViewToFooter(LayoutInflater inflater,LinearLayout rootFooterLayout,FooterAction footerActionInfo,LayoutParams param){
        LogHelper.logDebug(false, this, "addActionImageViewToFooter");
        ImageView imageview=(ImageView)inflater.inflate(LayoutIds.footer_action_imageview, null);
        imageview.setId(footerActionInfo.getId());
        imageview.setImageResource(footerActionInfo.getImageResId());
        imageview.setContentDescription(footerActionInfo.getDescription());
        imageview.setLayoutParams(param);
        imageview.setOnClickListener(this);
        rootFooterLayout.addView(imageview);
    }
    private void showMoreOptionsMenu(View buttonView){
        LogHelper.logDebug(false, this, "showFooterBarMoreOptions");
        // A menu is built only when the list overflows the bar (more than five actions) and no
        // menu is open already.
        if((5<footerActionList.size()) && (moreOptionsMenu==null)){
            moreOptionsMenu=PopupMenuHelper.createPopupMenu(activity,buttonView,true);
            Menu menuContent=moreOptionsMenu.getMenu();
            // Actions from the fifth one on do not fit in the bar and go to the menu.
            for(int i=4;i<footerActionList.size();i++){
                FooterAction footerInfo=(FooterAction)(footerActionList.get(i));
                if(footerInfo!=null){
                    MenuItem item=menuContent.add(0, footerInfo.getId(), 0, footerInfo.getDescription());
                    item.setIcon(footerInfo.getImageResId());
                }
            }
            moreOptionsMenu.setOnDismissListener(new MoreOptionsDismissListener(this));
            moreOptionsMenu.setOnMenuItemClickListener(new MoreOptionsMenuItemListener(this));
            moreOptionsMenu.show();
        }
    }
    /**
     * Refills footerActionList from footerActionIds in order and returns its size. Each known id
     * gets an enabled flag from the black-screen, stop or volume flags or from the camera
     * capabilities. The more-options id has no case here, so it never enters the list;
     * resetFooterBar adds its button separately.
     */
    private int rebuildFooterActions(boolean black_screen, boolean stop_camera_enabled,boolean volume_enabled,int cameraId, CameraCapabilities capabilities){
        LogHelper.logDebug(false, this, "resetFooterActionArrayList");
        footerActionList.clear();
        for (int i=0;i<footerActionIds.length;i++){
            boolean isValid=false;
            boolean enabled=false;
            int stateViewId=0;
            int actionId=footerActionIds[i];
            switch (actionId) {
                case 40960: // stop camera
                    isValid=true;
                    enabled = black_screen==false && stop_camera_enabled;
                    break;
                case 40961: // switch camera
                    isValid=true;
                    int cameraNum=capabilities.getCount();
                    // Switching needs at least two cameras, counted over the whole device and not
                    // for cameraId.
                    enabled = (cameraNum > 1);
                    break;
                case 40962: // resolution
                    isValid=true;
                    enabled=capabilities.hasPreviewSizes(cameraId);
                    break;
                case 40963: // zoom
                    isValid=true;
                    enabled=capabilities.isZoomSupported(cameraId);
                    break;
                case 40964: // flash
                    stateViewId=IdResources.IDIV_FLASH_STATE;
                    isValid=true;
                    enabled=capabilities.hasFlashModes(cameraId);
                    break;
                case 40965: // focus mode
                    isValid=true;
                    enabled=capabilities.hasFocusModes(cameraId);
                    break;
                case 40966: // exposure
                    isValid=true;
                    enabled=capabilities.hasExposureCompensation(cameraId);
                    break;
                case 40967: // black screen
                    isValid=true;
                    enabled = black_screen==true;
                    break;
                case 40968: // picture
                    isValid=true;
                    enabled = black_screen==false;
                    break;
                case 40969: // volume
                    isValid=true;
                    enabled = black_screen==false && volume_enabled;
                    stateViewId=IdResources.IDIV_VOLUME_STATE;
                    break;
                case 40970: // full screen
                    isValid=true;
                    enabled = black_screen==false;
                    stateViewId=IdResources.IDIV_FULL_SCREEN_STATE;
                    break;
                case 40971: // rotation
                    isValid=true;
                    enabled = black_screen==false;
                    stateViewId=IdResources.IDIV_ROTATE_STATE;
                    break;
                case 40972: // screen orientation
                    isValid=true;
                    enabled =true;
                    stateViewId=IdResources.IDIV_SCREEN_ORIENTATION_STATE;
                    break;
            }
            // State icons follow the enabled flag even when no footer entry is made, and the flash
            // icon is put back to the flash-off image on every rebuild.
            if(stateViewId!=0){
                ImageView stateView=(ImageView)(activity.findViewById(stateViewId));
                if(stateView!=null){
                    int visible=(enabled==true)?View.VISIBLE:View.GONE;
                    stateView.setVisibility(visible);
                    if(stateViewId==IdResources.IDIV_FLASH_STATE){
                        stateView.setImageResource(DrawableRes.ic_action_flash_off);
                    }
                }
            }
            // Only enabled actions enter the list, so disabled ones leave no gap in the bar or the
            // menu.
            if(isValid && enabled){
                if(createAction(actionId)!=null){
                    footerActionList.add(createAction(actionId));
                }
            }
        }
        return footerActionList.size();
    }
    /**
     * Fills footerActionIds with the fourteen ids 40960 to 40973 in order, which fixes the order
     * of the buttons. The slot array has the same length, so id minus 40960 indexes it.
     */
    public CameraFooterBarController(Activity activity, FooterActionClickListener l){
        this.activity=null;
        this.listener=null;
        footerActionList=null;
        this.moreOptionsMenu=null;
        footerActionIds=null;
        footerActionSlots=null;
        LogHelper.logDebug(false, this, "CameraFooterBarController");
        this.activity=activity;
        this.listener=l;
        footerActionList=new ArrayList<FooterAction>();
        moreOptionsMenu=null;
        int idNum=14;
        footerActionIds=new int[idNum];
        for(int i=0;i<idNum;i++){
            footerActionIds[i]=40960+i;
        }
        footerActionSlots=new FooterAction[idNum];
    }
    /**
     * Looks for an action's button inside the footer container and returns null when the container
     * is absent. With isMoreOptions, an action that sits in the overflow menu falls back to the
     * more-options button, so the caller still gets a view.
     */
    public View getFooterActionView(int actionId, boolean isMoreOptions){
        LogHelper.logDebug(false, this, "getFooterActionView");
        View actionView=null;
        LinearLayout footerBarLayout = (LinearLayout) (activity.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER));
        if (footerBarLayout == null) {
            actionView=null;
        }else{
            actionView=footerBarLayout.findViewById(actionId);
            if((actionView==null) && isMoreOptions){
                actionView=footerBarLayout.findViewById(40973);
            }
        }
        return actionView;
    }
    @Override
    public void onPopupDismissed(BasePopupWindow window) {

    }
    @Override
    public void onClick(View v) {
        LogHelper.logDebug(false, this, "onClick");
        // Without a listener every click is ignored, including clicks on the more-options button.
        if(listener!=null){
            switch (v.getId()){
                // The more button opens the overflow menu instead of reaching the listener.
                case 40973:
                    showMoreOptionsMenu(v);
                    break;
                case 40960:
                case 40961:
                case 40962:
                case 40963:
                case 40964:
                case 40965:
                case 40966:
                case 40967:
                case 40968:
                case 40969:
                case 40970:
                case 40971:
                case 40972:
                    listener.onActionClick(v,v.getId());
                    break;
            }
        }

    }
    /**
     * Only dismisses an open overflow menu, whose dismiss listener then clears moreOptionsMenu;
     * the portrait flag is not read.
     */
    public void onOrientationChanged(boolean portrait){
        LogHelper.logDebug(false, this, "orientationChanged");
        if(moreOptionsMenu!=null){
            moreOptionsMenu.dismiss();
        }
    }
    /**
     * Rebuilds the bar from scratch. With seven enabled actions the loop adds indexes 0 to 3,
     * breaks at 4 because 7 > 5, sets weightSum to 5 and appends the more button, which leaves
     * indexes 4 to 6 for the menu. With exactly five, all become buttons and no more button is
     * added; with three, weightSum is 3.
     */
    public void resetFooterBar(boolean black_screen, boolean stop_camera_enabled,boolean volume_enabled,int cameraId, CameraCapabilities capabilities){
        LogHelper.logDebug(false, this, "resetFooterBar");
        LinearLayout footerBarLayout = (LinearLayout)(activity.findViewById(IdResources.IDLINEARLAYOUT_FOOTER_CONTAINER));
        footerBarLayout.removeAllViews();
        int footerActionNum=rebuildFooterActions(black_screen,stop_camera_enabled,volume_enabled,cameraId,capabilities);
        // With nothing enabled the bar stays empty.
        if(footerActionNum==0){
            return;
        }
        LayoutInflater inflater = (LayoutInflater)(activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE));
        // Each button has weight 1, so together with the weightSum set below the buttons split the
        // bar width evenly.
        LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1.0f);
        // The bar holds five buttons; with more actions the fifth becomes the "more options" button.
        for(int i=0;i<footerActionNum && i < 5;i++){
            if(i==4 && footerActionNum > 5){
                break;
            }
            FooterAction footerInfo=(FooterAction)(footerActionList.get(i));
            if(footerInfo!=null){
                addImageViewToFooter(inflater,footerBarLayout,footerInfo,param);
            }
        }
        if(5>footerActionNum){
            footerBarLayout.setWeightSum(footerActionNum);
        }else{
            footerBarLayout.setWeightSum(5);
            if(5<footerActionNum){
                FooterAction moreOptionActionInfo=createAction(40973);
                addImageViewToFooter(inflater,footerBarLayout,moreOptionActionInfo,param);
            }
        }
    }
    /**
     * Changes what is on screen and in the list without binding it for later rebuilds.
     */
    public boolean updateFooterActionResource(int actionId, int descResId, int imageResId){
        return updateFooterActionResourceAndBind(actionId,descResId,imageResId,false);
    }
    public boolean updateFooterActionResourceAndBind(int actionId, int descResId, int imageResId,boolean isBindResourceId){
        String footerDescStr=null;
        // A descResId of zero or less leaves the description null.
        if(descResId>0){
            footerDescStr= activity.getResources().getString(descResId);
        }
        return updateFooterAction(actionId,footerDescStr,imageResId,isBindResourceId);
    }
    /**
     * Returns true only when the action's button is currently in the footer. An id outside 40960
     * to 40973, or a non-positive image id, changes nothing and returns false. The update goes to
     * the bound slot, the state icon, the list entry and the visible button, so a menu built
     * afterwards also shows it.
     */
    public boolean updateFooterAction(int actionId, String footerDesc, int imageResId,boolean isBindResourceId){
        LogHelper.logDebug(false, this, "getFooterActionView");
        boolean result=false;
        if(((actionId<40960) || (actionId>=40974))
                || (imageResId<=0)){
            return result;
        }
        // Binding stores the resource in the slot that createAction prefers, so it survives
        // resetFooterBar.
        if(isBindResourceId){
            if(footerActionSlots[actionId-40960]==null){
                footerActionSlots[actionId-40960]=new FooterAction(CameraFooterBarController.this,actionId,imageResId,footerDesc);
            }else{
                footerActionSlots[actionId-40960].setImageResId(imageResId);
                footerActionSlots[actionId-40960].setDescription(footerDesc);
            }

        }
        int resourceId=0;
        switch (actionId){
            case 40964:
                resourceId=IdResources.IDIV_FLASH_STATE;
                break;
            case 40969:
                resourceId=IdResources.IDIV_VOLUME_STATE;
                break;
            case 40970:
                resourceId=IdResources.IDIV_FULL_SCREEN_STATE;
                break;
            case 40971:
                resourceId=IdResources.IDIV_ROTATE_STATE;
                break;
            case 40972:
                resourceId=IdResources.IDIV_SCREEN_ORIENTATION_STATE;
                break;
        }
        if((resourceId!=0) && (imageResId>0)){
            ImageView stateView=(ImageView) (activity.findViewById(resourceId));
            if(stateView!=null){
                stateView.setImageResource(imageResId);
            }
        }
        // Only the first list entry with this id is changed; an overflow menu that is already open
        // keeps its old items.
        for(int i=0;i<footerActionList.size();i++){
            FooterAction footerInfo=(FooterAction)(footerActionList.get(i));
            if(footerInfo!=null && footerInfo.getId()==actionId){
                footerInfo.setImageResId(imageResId);
                footerInfo.setDescription(footerDesc);
                break;
            }
        }
        // isMoreOptions is false, so an action that lives in the overflow menu has no button here
        // and the result stays false.
        ImageView footerImage=(ImageView) getFooterActionView(actionId,false);
        if(footerImage!=null){
            footerImage.setImageResource(imageResId);
            footerImage.setContentDescription(footerDesc);
            result=true;
        }
        return result;
    }
}
