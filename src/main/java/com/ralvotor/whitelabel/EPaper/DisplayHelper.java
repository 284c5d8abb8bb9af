/*
 * Works out thumbnail width and height in pixels from the screen density and keeps them in static
 * fields. Each value is computed once per process and reused by every later caller. Both getters
 * read the display metrics through getDisplayMetrics, which fills them from the default display on
 * first use. They then map the density to a multiple of a base size. A value of zero in either
 * cached field means it has not been computed yet.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.log.LogUtil;

public class DisplayHelper {


    /**
     * Public and shared by both getters; once set here it is not refreshed, so a later change of
     * display is not reflected.
     */
    public static DisplayMetrics displayMetrics;
    public static float thumbHeight;
    public static float thumbWidth;
    /**
     * The first caller's context supplies the window manager; later calls ignore their context and
     * return the cached object.
     */
    private static DisplayMetrics getDisplayMetrics(Context context){
        if(displayMetrics==null)
        {
            displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static float getThumbHeight(Context context){
        if(thumbHeight==0){
            displayMetrics = getDisplayMetrics(context);
            // The TV bucket is tested before the density ranges because its density of about 1.33
            // would otherwise land in the at-least-1 branch; here it gives 80 times 2.6, which is
            // 208.
            if(displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV ){
                thumbHeight = (float) ((float)80*2.6);
            }
            else if(displayMetrics.density >= 4.0){
                thumbHeight =80*8;
            }else if(displayMetrics.density >= 3){
                thumbHeight =80*6;
            }else if(displayMetrics.density >= 2){
                thumbHeight =80*4;
            }else if(displayMetrics.density >= 1.5){
                thumbHeight =80*3;
            }
            else if(displayMetrics.density >= 1){
                thumbHeight =80*2;
            }
            else {
                thumbHeight =80;
            }
        }
        // Logged on every call, whether the value was cached or just computed.
        LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper","thumb height>>>>>>>>>"+thumbHeight);

        return thumbHeight ;
    }

    /**
     * Same bucket scheme as the height but on a base of 62, so width and height keep a 62 to 80
     * ratio in each bucket; at density 2 this gives 248 by 320.
     */
    public static float getThumbWidth(Context context){
        if(thumbWidth==0) {
            displayMetrics = getDisplayMetrics(context);
            LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper","densityDpi>>>>>>>>>>>.metrics.DENSITY_TV>>>>>>>>>>.>>>>"+displayMetrics.densityDpi+">>>"+ DisplayMetrics.DENSITY_TV);
            LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper","metrics.density>>>>>>>>>>>>>"+ displayMetrics.density);

            if(displayMetrics.densityDpi == DisplayMetrics.DENSITY_TV ){
                // 62 times 2.6 is 161.2, which callers that cast to int see as 161.
                thumbWidth = (float) ((float)62*2.6);
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth DENSITY_TV>>>>>>>>>>>>>>"+ thumbWidth);
            }
            else if(displayMetrics.density >= 4.0){
                thumbWidth =62*8;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth xxhdpi>>>>>>>>>>>>."+ thumbWidth);
            }else if(displayMetrics.density >= 3){
                thumbWidth =62*6;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth xxhdpi>>>>>>>>>>>>>!!!!!!!!!!!!!!!!!!!!!!"+ thumbWidth);
            }else if(displayMetrics.density >= 2){
                thumbWidth =62*4;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth xhdpi>>>>>>>>>>>."+ thumbWidth);
            }else if(displayMetrics.density >= 1.5){
                thumbWidth =62*3;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth hdpi>>>>>>>>>>>>>"+ thumbWidth);
            }
            else if(displayMetrics.density >= 1){
                thumbWidth =62*2;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth mdpi>>>>>>>>>."+ thumbWidth);
            }
            else {
                thumbWidth =62;
                LogUtil.debugTagged("com.ralvotor.app.v3.utility.DesginHelper"," : getThumbWidth else>>>>>>>>>>>>>"+ thumbWidth);
            }
        }
        return thumbWidth ;
    }


}
