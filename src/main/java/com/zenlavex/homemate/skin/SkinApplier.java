/*
 * Re-themes Android view trees by reading each view's String tag and, for tags containing known
 * keywords, replacing backgrounds, text colours, button drawables and images built by
 * ThemeDrawableFactory. init must run first to set the application context and the font and topic
 * colours, with a fixed colour as fallback. pushActivity records the activity on a static stack of
 * weak references, skins its content view and hangs a hierarchy listener on every ViewGroup, so
 * views added later are skinned as they arrive. refreshSkin re-skins the content view of the
 * activity on top of the stack, and popActivity removes the top entry. All state is held in static
 * fields.
 */
package com.zenlavex.homemate.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;

public class SkinApplier {

    /**
     * Marker tag: onChildViewAdded stamps it onto any child added beneath an ancestor whose String
     * tag equals it.
     */
    private static final String typeNoTag = "type_no";

    private static SkinApplier instance;
    private static final String lockObject = "lock";
    private static Context appContext;

    /**
     * Lazy singleton with double-checked locking on a string literal; every other member is
     * static, so the instance carries no state of its own.
     */
    public static SkinApplier getInstance() {
        if (instance == null) {
            synchronized (lockObject) {
                if (instance == null) {
                    instance = new SkinApplier();
                }
            }
        }
        return instance;
    }

    // 用于管理Activity
    private static Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    // 字体颜色，未设置时使用默认绿色
    private static String fontColor;
    // 默认标签，当某个控件没有标记是否需要换肤，则此处可以用默认标签
    private static String defaultTag = "";
    // 默认标签开关
    private static boolean useDefaultTag = false;

    /**
     * Set only by init, from AppSettingUtil when app settings exist, otherwise the fixed fallback
     * colour.
     */
    private static String topicColor;

    /**
     * Must run before any skinning, because applySkin passes appContext to ThemeDrawableFactory
     * and parses fontColor. Colours are read only when ViHomeApplication.sAppSetting is non-null.
     * If settings are absent, a later call keeps any colours read earlier, and values that are
     * still empty fall back to "#3ac569".
     */
    public static void init(Context context) {
        appContext = context;
        if (ViHomeApplication.sAppSetting != null) {
            fontColor = AppSettingUtil.getFontColor();
            topicColor = AppSettingUtil.getTopicColor();
        }
        if (TextUtils.isEmpty(fontColor)) fontColor = "#3ac569";
        if (TextUtils.isEmpty(topicColor)) topicColor = "#3ac569";
    }

    /**
     * Push Activity 进入堆栈
     */
    public static void pushActivity(Activity activity) {
        try {
            if (activityStack != null && activity != null) {
                // Scans from the top of the stack down; an activity already present, compared by
                // identity through its weak reference, is not pushed again and not re-skinned.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i).get() == activity) {
                        Logger2.getTraceLogger().logDebug("相同activity=" + activity);
                        return;
                    }
                    // This check sits inside the loop, so it runs only when the stack already
                    // holds an entry. A matching activity then returns before it is pushed,
                    // skinned or given listeners.
                    if (activity.getComponentName().getClassName().endsWith(".DeviceFragment")) {
                        Logger2.getTraceLogger().logDebug("防止卡顿不处理：" + activity);
                        return;
                    }
                }

                Logger2.getTraceLogger().logDebug("activity入栈=" + activity);
                // Only a weak reference is kept, so a finished activity can still be
                // garbage-collected even if popActivity is never called for it.
                activityStack.push(new WeakReference<Activity>(activity));
            }

            View mainView = null;
            if (activity != null)
                mainView = activity.findViewById(android.R.id.content);
            // Skin first, then attach listeners: views already present are styled here, and only
            // views added afterwards trigger the listener.
            applySkin(mainView, true);// 创建时也进行一次换肤
            attachListener(mainView);// 为操作View挂上hierarchyListener事件
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Pop Activity 出栈
     */
    public static void popActivity() {
        // Removes the top entry whatever activity it refers to, so pops must mirror pushes. After
        // a push that was skipped as a duplicate or a .DeviceFragment, a pop removes a different
        // activity's entry.
        if (activityStack == null || activityStack.empty()) {
            return;
        }
        activityStack.pop();
    }

    /**
     * 为ViewGroup及其所有子 View 挂上层级变化监听
     */
    private static void attachListener(View v) {
        // Recurses depth-first into every descendant ViewGroup. A ViewGroup holds a single
        // hierarchy-change listener, so this replaces any listener set on it before.
        if (v == null)
            return;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            vg.setOnHierarchyChangeListener(hierarchyListener);
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                attachListener(vg.getChildAt(i));
            }
        }
    }

    /**
     * One listener instance is shared by every ViewGroup that attachListener reaches; removals are
     * ignored, since a removed view needs no restyling.
     */
    private static ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Replaces the child's own tag with "type_no" when an ancestor carries it, so
            // applySkin then finds no style keyword on the child itself; the child's descendants
            // keep their own tags.
            String typeNo = resolveTypeNo(child);
            if (typeNoTag.equals(typeNo)) {
                child.setTag(typeNoTag);
            }
            applySkin(child, true);// 新增子View时进行一次换肤
            // The new child's subtree gets listeners too, so views added inside it later are also
            // skinned.
            attachListener(child);
        }
    };

    /**
     * 返回当前View之上的typeNo Tag
     */
    private static String resolveTypeNo(View view) {
        // Walks up the parents until it finds a String tag equal to "type_no" or reaches a parent
        // that is not a View. typeno holds the last String tag seen, so the result is "type_no"
        // when one was found, otherwise the tag of the highest String-tagged ancestor, or "" if
        // there is none. Example: a child under a parent tagged "x", itself under one tagged
        // "type_no", returns "type_no".
        String typeno = "";
        if (view == null)
            return typeno;
        try {
            View parent = null;
            if (view.getParent() instanceof View) {
                parent = (View) view.getParent();
            }
            if (parent != null && parent.getTag() instanceof String)
                typeno = (String) parent.getTag();
            while (parent != null && !typeNoTag.equals(typeno)) {
                if (parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                    if (parent.getTag() instanceof String)
                        typeno = (String) parent.getTag();
                } else {
                    parent = null;
                }
            }
            return typeno;
        } catch (Exception e) {
            // Any failure yields "", which the listener treats as no marker.
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 当前页面的当前View更换肤
     */
    public static void refreshSkin() {
        Logger2.getTraceLogger().logDebug("换肤被调用");
        try {
            // Only the top entry is used; if its activity has been collected, the weak reference
            // gives null and nothing is skinned.
            if (activityStack == null || activityStack.isEmpty()) {
                return;
            }
            Activity top = activityStack.get(activityStack.size() - 1).get();// 获取最后面的
            if (top != null) {
                View rootView = top.findViewById(android.R.id.content);
                Logger2.getTraceLogger().logDebug("activity=" + top + "mActivityStack.size()" + activityStack.size());
                applySkin(rootView, true);// 整个当前VIew更换皮肤
            }
        } catch (Exception e) {
            Logger2.getCommDebugLogger().logException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 更换皮肤的核心方法，遍历节点进行换肤。
     *
     * @param traversal 是否需要进行子View遍历
     */
    private static void applySkin(View v, boolean traversal) {
        // With traversal a ViewGroup's children are styled first, and the group itself is then
        // styled by tag only if it is a LinearLayout or RelativeLayout. Leaf views get the full
        // tag-based styling. With traversal false a ViewGroup is left untouched, though every call
        // in this class passes true.
        if (v == null)
            return;
        if (v instanceof ViewGroup) {
            if (traversal) {
                ViewGroup vg = (ViewGroup) v;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    applySkin(vg.getChildAt(i), true);
                }

                // An AbsListView also keeps detached row views for reuse; if these were not
                // styled, recycled rows would reappear with the old skin.
                if (v instanceof AbsListView) {

                    try {

                        AbsListView lv = (AbsListView) v;

                        // 通过反射取出列表回收池中的View，一并换肤
                        Field f2 = AbsListView.class.getDeclaredField("mRecycler");
                        // setAccessible is needed because mRecycler and mScrapViews are private
                        // framework fields. If the platform names them differently, the reflection
                        // throws and the error is only logged, leaving scrap views unstyled.
                        f2.setAccessible(true);
                        Object mRecycler = f2.get(lv);
                        Field f3 = Class.forName("android.widget.AbsListView$RecycleBin")
                                .getDeclaredField("mScrapViews");
                        f3.setAccessible(true);
                        // The array holds one list of scrap views per view type; each scrap view
                        // is skinned with full traversal.
                        ArrayList<View>[] my_mScrapViews = (ArrayList<View>[]) f3.get(mRecycler);
                        if (my_mScrapViews != null && my_mScrapViews.length > 0) {

                            for (int i = 0; i < my_mScrapViews.length; i++) {
                                for (View view : my_mScrapViews[i]) {
                                    applySkin(view, true);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Logger2.getCommDebugLogger().logException(e);
                    }

                } else if (v instanceof LinearLayout || v instanceof RelativeLayout) {
                    // Only LinearLayout and RelativeLayout groups are styled by tag; other
                    // ViewGroups get only their children styled.
                    String tag = getViewTag(v);
                    if (tag != null && tag.contains("brackground_green_style")) {
                        ((ViewGroup) v).setBackgroundColor(ThemeDrawableFactory.getInstance().getTopicColorValue(appContext));
                    }
                    // contains() matches substrings, so a tag holding
                    // "tag_skin_background_selector_black" also passes this check; both calls then
                    // run, the black one last.
                    if (tag != null && tag.contains("tag_skin_background_selector")) {
                        ThemeDrawableFactory.getInstance().setViewBackground("#F18F00", v, v.getBackground());
                    }
                    if (tag != null && tag.contains("tag_skin_background_selector_black")) {
                        ThemeDrawableFactory.getInstance().setViewBackground("#4a4a4a", v, v.getBackground());
                    }
                }
            }
        } else {
            try {
                // Leaf views only: every style below depends on the tag and, for some, on the
                // view's class.
                String tag = getViewTag(v);
                // 颜色更改
                int fontColorInt = Color.parseColor(fontColor);
                if (fontColorInt != 0) {
                    // 按标签更换控件样式
                    {
                        if (tag != null && tag.contains("oval_green_style")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createRoundButtonDrawable());
                        }
                        // Substring matching again: "skeleton_green_with_disable",
                        // "skeleton_green_with_gray_disable" and "tag_skin_skeleton_green_gray"
                        // all contain "skeleton_green". The later, more specific checks replace
                        // the background set here, so the order of these checks matters.
                        if (tag != null && tag.contains("skeleton_green")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createButtonDrawable(appContext));
                        }
                        if (tag != null && tag.contains("skeleton_green_with_disable")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createBorderButtonDrawable(appContext));
                        }
                        if (tag != null && tag.contains("skeleton_green_with_gray_disable")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createGrayBorderButtonDrawable(appContext));
                        }
                        if (tag != null && tag.contains("tag_skin_skeleton_green_gray")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createEnabledCardDrawable(appContext));
                        }

                        // "tag_skin_text_color_black" uses the fixed dark colour; any other tag
                        // containing "tag_skin_text_color" takes the font colour set by init.
                        if (tag != null && tag.contains("tag_skin_text_color")) {
                            if(tag.contains("tag_skin_text_color_black")){
                                if (v instanceof TextView ) {
                                    TextView tv = (TextView) v;
                                    tv.setTextColor(Color.parseColor("#4a4a4a"));
                                }
                                // Button is a TextView subclass, so both blocks run for buttons.
                                // The button block then picks the dark colour when the button is
                                // enabled and "#CCCCCC" when it is disabled, judged once at skin
                                // time; later enable changes are not tracked.
                                if (v instanceof Button ) {
                                    Button btn = (Button) v;
                                    btn.setTextColor(Color.parseColor("#4a4a4a"));
                                    if(btn.isEnabled())
                                        btn.setTextColor(Color.parseColor("#4a4a4a"));
                                    else
                                        btn.setTextColor(Color.parseColor("#CCCCCC"));
                                }
                            }
                            else {

                                if (v instanceof TextView ) {
                                    TextView tv = (TextView) v;
                                    tv.setTextColor(fontColorInt);
                                }
                                if (v instanceof Button ) {
                                    Button btn = (Button) v;
                                    btn.setTextColor(fontColorInt);
                                }
                            }
                        }
                        // The two "_with_disable" variants also contain "green_white_text_color",
                        // so for them this runs first and the more specific colour list below
                        // replaces it.
                        if (tag != null && tag.contains("green_white_text_color"))
                            if (v instanceof TextView )
                                ((TextView) v).setTextColor(ThemeDrawableFactory.getInstance()
                                        .getTextColorStateList(appContext));
                        if (tag != null && tag.contains("green_white_text_color_with_disable"))
                            if (v instanceof TextView )
                                ((TextView) v).setTextColor(ThemeDrawableFactory.getInstance()
                                        .getTextColorStateListWithAlpha(appContext));
                        if (tag != null && tag.contains("green_white_text_color_with_gray_disable"))
                            if (v instanceof TextView )
                                ((TextView) v).setTextColor(ThemeDrawableFactory.getInstance()
                                        .getTextColorStateListWithBorder(appContext));
                        if (tag != null && tag.contains("checkbox_style")) {
                            // CheckBox and RadioButton receive a button drawable, while an
                            // ImageView with the same tag gets the drawable as its image.
                            if (v instanceof CheckBox ) {
                                CheckBox checkbox = (CheckBox) v;
                                checkbox.setButtonDrawable(ThemeDrawableFactory
                                        .getInstance().createCheckboxDrawable(appContext));
                            }
                            if (v instanceof RadioButton ) {
                                RadioButton checkbox = (RadioButton) v;
                                checkbox.setButtonDrawable(ThemeDrawableFactory
                                        .getInstance().createCheckboxDrawable(appContext));
                            }
                            if ( v instanceof ImageView ) {
                                ImageView button = (ImageView) v;
                                button.setImageDrawable(ThemeDrawableFactory
                                        .getInstance().createCheckboxDrawable(appContext));
                            }
                        }
                        // "checkbox_tran_style" does not contain "checkbox_style", so the two
                        // styles never both apply through substring overlap.
                        if (tag != null && tag.contains("checkbox_tran_style")) {
                            if (v instanceof CheckBox) {
                                CheckBox checkbox = (CheckBox) v;
                                checkbox.setButtonDrawable(ThemeDrawableFactory
                                        .getInstance().createTransparentCheckboxDrawable(appContext));
                            }
                            if (v instanceof RadioButton ) {
                                RadioButton checkbox = (RadioButton) v;
                                checkbox.setButtonDrawable(ThemeDrawableFactory.getInstance().
                                        createTransparentCheckboxDrawable(appContext));
                            }
                            if (v instanceof ImageView) {
                                ImageView imageView = (ImageView) v;
                                imageView.setImageDrawable(ThemeDrawableFactory.getInstance().
                                        createTransparentCheckboxDrawable(appContext));
                            }
                        }
                        if (tag != null && tag.contains("choiceview_style"))
                            if (v instanceof ImageView) {
                                ImageView choiceView = (ImageView) v;
                                choiceView.setImageDrawable(ThemeDrawableFactory
                                        .getInstance().getChoiceIconDrawable(appContext));
                            }
                        if (tag != null && tag.contains("radio_button_style")) {
                            // Applied to any view type, unlike the ImageView-only styles around
                            // it.
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createCheckedStateDrawable(appContext));
                        }
                        if (tag != null && tag.contains("add_confirm_small_style"))
                            if (v instanceof ImageView) {
                                ImageView confirmImageButton = (ImageView) v;
                                confirmImageButton.setImageDrawable(ThemeDrawableFactory
                                        .getInstance().getAddConfirmDrawable(appContext));
                            }
                        if (tag != null && tag.contains("add_confirm_big_style")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().getApSuccessDrawable(appContext));
                        }
                        if (tag != null && tag.contains("square_green_style")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createOutlineButtonDrawable());
                        }
                        if (tag != null && tag.contains("skeleton_small_green")) {
                            v.setBackgroundDrawable(ThemeDrawableFactory
                                    .getInstance().createPressButtonDrawable(appContext));
                        }

                        // Only CheckBox views are styled by this tag.
                        if (tag != null && tag.contains("tag_skin_oval_shape")) {
                            if (v instanceof CheckBox) {
                                v.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createCheckRadioDrawable(appContext));
                            }
                        }
                        // Same substring overlap as for layouts: a "_black" tag triggers both
                        // calls, the black one last.
                        if(tag != null && tag.contains("tag_skin_background_selector")){
                            ThemeDrawableFactory.getInstance().setViewBackground("#F18F00", v, v.getBackground());
                        }
                        if(tag != null && tag.contains("tag_skin_background_selector_black")){
                            ThemeDrawableFactory.getInstance().setViewBackground("#4a4a4a", v, v.getBackground());
                        }
                        // Tints the image when there is one; the background is tinted only when
                        // the ImageView has no image.
                        if (tag != null && tag.contains("tag_skin_image_style")) {
                            if (v instanceof ImageView) {
                                ImageView imageView = (ImageView) v;
                                Drawable imageDrawable = imageView.getDrawable();
                                if (imageDrawable != null) {
                                    imageView.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(imageDrawable));
                                } else {
                                    Drawable background = imageView.getBackground();
                                    if (background != null) {
                                        imageView.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(background));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions and errors are caught per leaf view, so one failing view does not
                // stop its siblings in the parent's loop from being skinned.
                Logger2.getCommDebugLogger().logException(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取View上的tag. 如果没有tag, 但是默认标签打开，则使用默认标签
     */
    private static String getViewTag(View v) {
        // Non-String tags, null included, give "" unless useDefaultTag is set, in which case
        // defaultTag is used; with "" none of the caller's contains() checks match.
        Object object = v.getTag();
        String tag = "";
        if (object != null && object instanceof String) {
            tag = (String) object;
        } else if (useDefaultTag) {
            tag = defaultTag;
        }
        return tag;
    }
}
