package com.zenlavex.homemate.view.custom.wheelview;

// SKELETON
public class TosGallery extends android.view.ViewGroup {
    public TosGallery(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) { }
}
