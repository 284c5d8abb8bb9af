/*
 * Turns a marker's action sets into interactive behaviour: handle runs every action of an
 * action-sequence set through the shared ActionSetActionHandler, while handleInteractiveAd loads
 * the set's image into the provider's ImageView and overlays one transparent button per action.
 * Each button is placed from design coordinates. The buttons need the root view's laid-out size,
 * so button creation is deferred and retried on the global handler until the view has a nonzero
 * bottom. After the background image loads, a marker whose name starts with iSlide$ also gets that
 * image copied into a named folder under the public Pictures directory and announced to the media
 * scanner.
 */
package com.brilanex.app_sdk.data.plugins;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.brilanex.app_sdk.data.DataManager;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.RecentScansContainer;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.data.cms_objects.ActionSet;
import com.brilanex.app_sdk.data.cms_objects.ActionSetAction;
import com.brilanex.app_sdk.data.cms_objects.AppPlugMarker;
import com.brilanex.app_sdk.data.cms_objects.Enums;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.FileTools;

import app.scanner.ActivityHost;
import app.scanner.ImageViewProvider;
import app.marker.ad.CompletionCallback;
import app.dialog.DialogFactory;
import lib.ui.res.R;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class InteractiveAdPlugin extends Plugin implements Serializable{

	/**
	 * Marker that every action-set lookup in this class resolves IDs against; it is set once in
	 * the constructor.
	 */
	public AppPlugMarker mAppPlugMarker;
    /**
     * The single handler that executes each action, whether it comes from a sequence, a button
     * click, or runs automatically for mediaURL actions.
     */
    public  ActionSetActionHandler mActionSetActionHandler;
	/**
	 * Builds one overlay button for an action and adds it to the root view; the root's right and
	 * bottom edges serve as its width and height, so they read zero before layout.
	 */
	private  Button createButton(final ActivityHost host, final ActionSetAction action) {


        Point size=new Point();
        size.y=host.getRootView().getBottom();
        size.x=host.getRootView().getRight();
        
        // button geometry is given relative to a 320x568 layout and scaled to the root view
        final int width= (int)(((action.getActionButtonWidth()*size.x)/320.0)+0.5);
        // Same scaling on the vertical axis, and the +0.5 rounds to nearest: a design height of
        // 284 on a root bottom of 1136 gives 284*1136/568 = 568 px.
        final int height=(int)(((action.getActionButtonHeight()*size.y)/568.0)+0.5);
        final int posX=(int)(((action.getActionButtonPosX()*size.x)/320.0)+0.5);
        final int posY=(int)((action.getActionButtonPosY()*size.y)/568.0+0.5);
        final Button button = new Button(host.getActivity());
        android.widget.RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(width,height);
        // Only the left and top margins are set, so posX and posY act as the button's top-left
        // corner within the root.
        params.setMargins(posX, posY, 0, 0);
        button.setLayoutParams(params);
        // A persistent preference tints the buttons with the half-transparent colour resource so
        // their areas become visible; by default they are fully transparent.
        boolean debug_on=SettingsHelper
                .getInstance()
                .getPersistentPreferences()
                .getBoolean("gray_iad_buttons_enabled",false);
        button.setBackgroundColor(host.getActivity().getResources().getColor(debug_on?R.color.half_transparrent:android.R.color.transparent));
        host.getRootView().addView(button);
            return button;
    }

    /**
     * Copies the set's cached image into Pictures/<name> for markers named iSlide$<name>, and
     * other markers return at once; for example, marker name 'iSlide$ Trip ' yields folder 'Trip'.
     */
    private void handle_iSlide(ActionSet actionSet) {
        File folder;


        if(!mAppPlugMarker.MarkerName.startsWith("iSlide$"))
            return;
        String folderName=mAppPlugMarker.MarkerName.substring("iSlide$".length()).trim();
        File picturesDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder=new File(picturesDir+File.separator+folderName);
        // The canonical-path check rejects names such as '../x' that would resolve outside the
        // Pictures directory.
        if(!isWithin(picturesDir,folder)){
            Log.error(TAG,"handle_iSlide: folder is outside the pictures directory - "+folderName);
            return;
        }
        // mkdirs returns false when the folder already exists, so the exists() test lets that case
        // continue.
        if(folder.mkdirs()||folder.exists()){
            File cachedFile= DataManager.getInstance().findInCache(actionSet.ActionSetImage);
            if(cachedFile!=null){
                try {
                    // The filename is the part after the last slash, so 'img/a/b.jpg' gives
                    // 'b.jpg'; a name that resolves to the folder itself or to somewhere outside
                    // it is refused.
                    String filename=actionSet.ActionSetImage.substring(actionSet.ActionSetImage.lastIndexOf("/")+1);
                    File dist=new File(folder,filename);
                    if(!isWithin(folder,dist)||dist.getCanonicalFile().equals(folder.getCanonicalFile())){
                        Log.error(TAG,"handle_iSlide: invalid file name - "+filename);
                        return;
                    }
                    // An existing file is never overwritten, and only a fresh copy triggers the
                    // media-scanner notifications.
                    if(!dist.exists()) {
                        FileTools.copyFile(cachedFile, dist);
                        GlobalData globalData=GlobalData.getInstance();
                        // The scanner is pointed at the containing folder, while the broadcast
                        // names the copied file itself.
                        String[] paths={dist.getParent()};
                        MediaScannerConnection.scanFile(GlobalData.getInstance().context, paths, null, null);
                        Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                        intent.setData(Uri.fromFile(dist));
                        globalData.context.sendBroadcast(intent);
                    }else{
                        Log.warn(TAG,"handle_iSlide: file already exists - "+dist.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Copy and path failures are caught here, and the method then ends without
                    // sending any media notification.
                    e.printStackTrace();
                }
            }else{
                Log.error(TAG,"handle_iSlide failed adding file to folder - file doesn't exist in cache");
            }

        }else{
            Log.error(TAG,"failed to create directory");
        }

    }

    /**
     * Compares canonical paths, so '..' segments are resolved first. A separator is appended to
     * base, so '/x/Pictures' does not count as containing '/x/PicturesOld/f'. Any IOException
     * counts as not within.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath=base.getCanonicalPath();
            String filePath=file.getCanonicalPath();
            return filePath.equals(basePath)||filePath.startsWith(basePath.endsWith(File.separator)?basePath:basePath+File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Runs an action-sequence set. The callback fires here only when no action reports handled, or
     * once the error alert completes.
     */
    @Override
    public void handle(final ActivityHost host,String actionSetId,final CompletionCallback<Void> callback) {
        String errstr=null;
        ActionSet actionSet=mAppPlugMarker.getActionSetByID(actionSetId);
        if(actionSet==null){
            Log.error(TAG,"Error: ActionSetId "+((actionSetId==null)?"null":actionSetId)+" not found");
        }else {
            switch (Enums.ActionSetType.get(actionSet.ActionSetType)) {
                case ActionSequence:
                    Boolean handled=handleActionSequence(host,actionSetId);
                    if(!handled){
                        // Completion is posted with a 1 ms delay on the global handler instead of
                        // being called inline, so it runs after handle returns.
                        GlobalData.getInstance().handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(null,null);
                            }
                        },1);
                    }
                    break;
                case ActionMenu:
                    // ActionMenu sets only produce an error message, which is logged and shown in
                    // an alert below.
                    errstr="Error: ActionSetType=ActionMenu is not implemented";
                    break;
                default:
                    break;
            }
        }

        if(errstr!=null){
            Log.error(TAG,errstr);
            // The caller's callback is invoked from the alert's completion, and it is skipped when
            // null.
            DialogFactory.getInstance().createAlertDialog(host.getActivity(), errstr, new CompletionCallback() {
                @Override
                public void onComplete(Object result, Throwable err) {
                    if (callback != null) {
                        callback.onComplete(null,null);
                    }
                }
            }).show();
        }

    }

	/**
	 * Sets the background when the image string is longer than five characters, then schedules
	 * button creation.
	 */
	public void handleInteractiveAd(final ImageViewProvider imageViewProvider,final String actionSetId){
		final ActionSet actionSet = mAppPlugMarker.getActionSetByID(actionSetId);
        if(actionSet==null){
        	Log.warn(TAG,"handleInteractiveAd error: actionSetId "+((actionSetId==null)?"null":actionSetId)+" not found");
        	return;
        }
        
        String firstImage=actionSet.ActionSetImage;
        if(firstImage!=null && firstImage.length()>5){
        	setBackground(imageViewProvider,actionSet);
        }
    	// retry until the root view has been laid out
		GlobalData.getInstance().handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A zero bottom means the view is not laid out yet. Retrying re-enters the whole
				// method, so on each 200 ms pass the set is looked up and the background is
				// requested again.
				if (imageViewProvider.getRootView().getBottom() != 0) {
					ActionSet actionSet = mAppPlugMarker.getActionSetByID(actionSetId);
					createButtons(imageViewProvider, actionSet);
				} else {
					handleInteractiveAd(imageViewProvider, actionSetId);
				}
			}
		}, 200);

	}

    /**
     * The handler gets a back-reference to this plugin before any action can run.
     */
    public InteractiveAdPlugin(AppPlugMarker appPlugMarker){
        mAppPlugMarker=appPlugMarker;
        mActionSetActionHandler=new ActionSetActionHandler();
        mActionSetActionHandler.setPlugin(this);
    }
    /**
     * A null action array creates no buttons.
     */
    private void createButtons(final ActivityHost host,ActionSet actionSet){
        final ActionSetAction[] actionSetActions=actionSet.getActionSetActions();
        if(actionSetActions!=null)
        for(final ActionSetAction actionSetAction:actionSetActions){
            Button b=createButton(host,actionSetAction);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionSetActionHandler.handleAction(host,actionSetAction);
                }
            });
            Enums.ActionID actionId= Enums.ActionID.get(actionSetAction.ActionID);
            // mediaURL actions run immediately when their button is created as well as on click;
            // other action IDs wait for a tap.
            switch(actionId){
                case mediaURL:
                	 Log.debug(TAG,"action = mediaURL");
                    mActionSetActionHandler.handleAction(host,actionSetAction);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Returns true when at least one action reported handled. It returns false, with a warning
     * logged, when the set or its action array is missing.
     */
    private boolean handleActionSequence(ActivityHost host, String actionSetId) {
    	String errstr =null;
        ActionSet actionSet = mAppPlugMarker.getActionSetByID(actionSetId);
        if(actionSet==null){
            errstr="handleActionSequence: actionSet==null";
        }else {
            ActionSetAction[] actionSetActions = actionSet.getActionSetActions();
            if (actionSetActions != null) {
                boolean handled=false;
                for (ActionSetAction actionSetAction : actionSetActions) {
                    // handleAction sits before the || so every action still runs after an earlier
                    // one returned true; with the operands reversed the expression would
                    // short-circuit and skip the rest.
                    handled= mActionSetActionHandler.handleAction(host, actionSetAction)|| handled ;
                }
                return handled;
            } else {
            	errstr="handleActionSequence: ActionSetActions==null";
            }
        }
        
        if(errstr!=null){
        	Log.warn(TAG, errstr);
        }
        return false;
        
    }

    /**
     * Loads the set's image into the provider's ImageView through Universal Image Loader, showing
     * a progress dialog while an uncached image downloads.
     */
    private void setBackground(final ImageViewProvider imageViewProvider, final ActionSet actionSet) {
    	Activity activity = imageViewProvider.getActivity();
        Point size=new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        
        if(!DataManager.getInstance().isCached(actionSet.ActionSetImage)){
            imageViewProvider.getProgressDialog().show();
        }
        
        final ImageView imageView=imageViewProvider.getImageView();
        final String actionSetImage=actionSet.ActionSetImage;
        // Strings shorter than five characters count as no image and only dismiss the dialog.
        if(actionSetImage!=null && actionSetImage.length()>=5){

        // Cache state is captured before loading, so download-status messages are sent only for
        // images that are actually fetched.
        final boolean cached=DataManager.getInstance().isCached(actionSetImage);
        if(!cached ){
        	DataManager.getInstance().sendDataUpdateStatus("Marker image download started");
        }
            ImageLoader.getInstance().displayImage(actionSet.ActionSetImage, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Each listener callback returns early once the provider reports itself dead.
                    if (imageViewProvider.isDead())
                        return;
                    imageViewProvider.getProgressDialog().dismiss();
                    String errMsg="Loading background failed: "+s;
                    Log.error(InteractiveAdPlugin.this.TAG,errMsg);
                    if(!cached) {
                    	DataManager.getInstance().sendDataUpdateStatus(errMsg);
                    }
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (imageViewProvider.isDead())
                        return;
                    imageViewProvider.getProgressDialog().dismiss();
                    // URLs containing this substring keep their aspect ratio with FIT_CENTER; all
                    // others are stretched with FIT_XY.
                    if(s!=null  && s.toLowerCase().contains("sodyome")){
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }else{
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        
                        if(mAppPlugMarker instanceof RecentScansContainer.RecentScansAppPlugMarker)
                        	mAppPlugMarker.getActionSetByOrder(0);
                    }
                    // The iSlide copy runs only after a successful load.
                    handle_iSlide( actionSet);
                    if(!cached) {
                    	DataManager.getInstance().sendDataUpdateStatus("Marker image download finished");
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

                @Override
                public void onLoadingStarted(String s, View view) {
                    if (imageViewProvider.isDead())
                        return;
                    // The progress dialog is dismissed when loading starts, not when it completes.
                    imageViewProvider.getProgressDialog().dismiss();
                }
            });
        	
        }else{
        	imageViewProvider.getProgressDialog().dismiss();
        }
    }

}
