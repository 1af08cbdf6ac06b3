/*
 * Shows custom-layout toasts through one shared Toast whose view is rebuilt on every display. The
 * public entry points get text from a string resource, a server error code or a failure type, make
 * sure the shared toast exists, and then call showToastWithType. That method passes on to
 * displayToast, which inflates the layout, picks the icon from type and sets the duration from
 * flag. The post* methods and cancelToastPosted move the work onto a Handler's thread, so callers
 * off that thread can use them.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.data.AuthErrorHelper;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

public class ToastUtil {
	//设置Toast显示文字大小
	private static final int TEXT_SIZE = 16;
    /**
     * Created lazily and shared by every call. displayToast dereferences it without a check, so
     * each path must create it before reaching displayToast.
     */
    private static Toast toast;
    private Context context;

    public static void showToast(String text) {
        // Type 3 hides the icon, and flag 0 gives the short duration.
        showToastWithType(text, 3, 0);
    }

    public static void showToastResId(int resId)
    {
    	showToastResource(resId, 3, 0);
    }
    
    public static void showToastType(int resId, int type)
    {
    	showToastResource(resId, 3, type);
    }
    
    /**
     * flag 0 maps to LENGTH_SHORT (0) and any other value to LENGTH_LONG (1). showToastWithType
     * repeats the same mapping, so 0 and 1 pass through unchanged; for example flag 7 becomes 1
     * and shows long.
     */
    public static void showToastResource(int resId,int type, int flag)
    {
    	Context context = ViHomeProApp.getSharedContext();
    	String toatsString = context.getResources().getString(resId);
    	showToastWithType(toatsString,type,flag == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }
    
    public static void showToastWithType(String text, int type, int flag){
    	// Created on the calling thread, which needs a Looper because Android's Toast constructor
    	// requires one.
    	if (toast == null){
    		Context context = ViHomeProApp.getSharedContext();
    		toast = new Toast(context); 
    	}
    	displayToast(text, type, flag == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public static void showFailedEvent(BaseEvent baseEvent) {
        if (!baseEvent.isSuccess()) {
            showErrorCode(baseEvent.getResult());
        }
    }
    
    private static void displayToast(String text, int type, int flag){
    	Logger2.getCommDebugLogger().logDebug((Object) ("toast:" + text));
    	Context context = ViHomeProApp.getSharedContext();
    	View tview = LayoutInflater.from(context).inflate(R.layout.customtoast, null);
    	ImageView iconViewImageView = (ImageView)tview.findViewById(R.id.warningToast_iv);
    	
    	// Toast.LENGTH_SHORT is 0, so type 0 shows the tinted success icon. Types 1 and 3 hide the
    	// icon, and type 2 or any other value keeps the layout's default icon.
    	if (type == Toast.LENGTH_SHORT)
    	{
    		//显示正确图标
    		iconViewImageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(
					ContextCompat.getDrawable(ViHomeProApp.getSharedContext(),R.drawable.icon_right_normal)));
    	}else if (type == 1)
    	{
    		iconViewImageView.setVisibility(View.GONE);
    	}else if (type == 2)
    	{
    		//保留默认图标
    	}else if (type == 3)
    	{
    		iconViewImageView.setVisibility(View.GONE);
    	}
    	
    	TextView textView = (TextView)tview.findViewById(R.id.textToast_tv);
    	textView.setText(text);
    	textView.setTextSize(TEXT_SIZE);
    	
    	// flag is already 0 or 1 here, matching LENGTH_SHORT and LENGTH_LONG.
    	if (flag == 0)
    	{
    		toast.setDuration(0);
    	}else{
    		toast.setDuration(1);
    	}
    	// Setting the view on every call makes the shared toast show the latest text and icon.
    	toast.setView(tview); 
    	toast.show();
    }
    
    public static void postToastResource(Handler handler, final int resId,final int type,final int flag){
    	Context context = ViHomeProApp.getSharedContext();
    	// On a thread without a Looper the Toast constructor throws, so creation is skipped there
    	// and left to showToastWithType on the handler's thread.
    	if (toast == null && Looper.myLooper() != null){
    		toast = new Toast(context);
    	}
    	// The string is resolved on the calling thread before posting; an unknown resId throws
    	// here rather than inside the Runnable.
    	final String text = context.getResources().getString(resId);
    	if (handler != null) {
        	handler.post(new Runnable() {
    			
    			@Override
    			public void run() {
    				showToastWithType(text, type, flag == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    			}
    		});
        }
    }
    
    /**
     * A null handler drops the message silently, although the toast is still created when the
     * calling thread has a Looper.
     */
    public static void postToast(Handler handler,final String text, final int type, final int flag) {
    	if (toast == null && Looper.myLooper() != null){
    		Context context = ViHomeProApp.getSharedContext();
    		toast = new Toast(context); 
    	}
    	
        if (handler != null) {
        	handler.post(new Runnable() {
    			@Override
    			public void run() {
    				showToastWithType(text, type, flag == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    			}
    		});
        }
    }

    public static void showErrorCode(int resultCode) {
        // Result code 507 is only logged and never shown as a toast.
        if (resultCode == 507) {
            Logger2.getCommLogger().logDebug((Object) "电信设备连接非电信网络，不toast提示");
            return;
        }
        Context context = ViHomeProApp.getSharedContext();
        if (toast == null){
    		toast = new Toast(context); 
    	}
    	// Type 1 hides the icon, so the message shows as text only.
    	showToastWithType(ErrorMessages.getServerErrorMessage(context, resultCode), 1, 0);
    }

    public static void showFailType(FailType failType, int errorCode) {
        Context context = ViHomeProApp.getSharedContext();
        if (toast == null){
    		toast = new Toast(context); 
    	}
    	showToastWithType(ErrorMessages.getErrorMessage(context, failType, errorCode), 1, 0);
    }
    
    /**
     * 错误码需要提示时toast并返回true
     */
    public static boolean showToastIfCodeValid(int errorCode) {
        Context context = ViHomeProApp.getSharedContext();
        // The shared toast is created even when the code needs no message and the method returns
        // false.
        if (toast == null){
    		toast = new Toast(context); 
    	}
        if (AuthErrorHelper.shouldToast(errorCode)) {
            showToastWithType(ErrorMessages.getServerErrorMessage(context, errorCode), 1, 0);
            return true;
        }
        return false;
    }

    /**
     * 通过resId获取string，并将其中的%s替换为str
     */
    public static String formatString(Context context, int resId, String str) {
        // Only one argument is supplied, so a string with no placeholder ignores str, and one with
        // two or more specifiers throws MissingFormatArgumentException.
        return String.format(context.getResources().getString(resId), str);
    }

    public static void cancelToast() {
        if (toast != null) {
            // The instance is kept after cancel so that later calls reuse it.
            toast.cancel();
        }
    }

    /**
     * 可以在非UI线程中调用
     */
    public static void cancelToastPosted(Handler handler) {
        if (handler != null) {
            // The cancel runs on the handler's thread; with a null handler nothing is cancelled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            });
        }
    }

}
