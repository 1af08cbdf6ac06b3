/*
 * Static factory for view animations: fades between opaque and transparent over 300 ms, a vertical
 * slide sized from a list's bounds, and slides that move a view one full width left or right over
 * 500 ms.
 */
package com.zenlavex.homemate.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AnimationFactory {	
	private final static float ALPHA_VISIBLE = 1.0f;
	private final static float ALPHA_HIDDEN = 0.0f;
	private final static int DURATION_SHORT = 300;

	public static Animation fadeOut() {
		Animation anim = new AlphaAnimation(ALPHA_VISIBLE, ALPHA_HIDDEN);
		anim.setDuration(DURATION_SHORT);
		return anim;
	}
	
	public static Animation fadeIn() {
		Animation anim = new AlphaAnimation(ALPHA_HIDDEN,ALPHA_VISIBLE);
				anim.setDuration(DURATION_SHORT);
		return anim;
	}
	
	public static Animation createListViewSlide(ListView listView) {
		// Arguments are offsets from the view's own position, so x stays shifted by getLeft while
		// y moves from getTop to getBottom, which is a drop of the list's height.
		final Animation translate = new TranslateAnimation(listView.getLeft(), listView.getLeft(), listView.getTop(), listView.getBottom());
		translate.setDuration(DURATION_SHORT);
		return translate; 
	}
	
	public static Animation slideOutLeft(View view) {
Animation an=new TranslateAnimation(  
  Animation.RELATIVE_TO_SELF, 0.0f,  
  Animation.RELATIVE_TO_SELF, -1.0f,  //新位置离原始位置x轴的距离
  Animation.ABSOLUTE, 0.0f,  
  Animation.ABSOLUTE, 0);  
an.setDuration(500);// 设置动画持续时间 
// Fill-after keeps the view shifted once the animation ends instead of snapping it back.
an.setFillAfter(true);  
return an;
	}
	public static Animation slideOutRight(View view) {
		Animation an=new TranslateAnimation( 
		  Animation.RELATIVE_TO_SELF, 0.0f,  
		  Animation.RELATIVE_TO_SELF, +1.0f,
		  Animation.ABSOLUTE, 0.0f,
		  Animation.ABSOLUTE, 0);
		an.setDuration(500);
		an.setFillAfter(true);
		return an;
		
	}
}
