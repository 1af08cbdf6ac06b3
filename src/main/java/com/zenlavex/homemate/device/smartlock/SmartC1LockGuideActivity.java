/*
 * Shows the C1 lock user-setup guide. onCreate sets the layout, then setupGuideText fills two step
 * labels with HTML text in which one inline image sits between two string resources. Html.fromHtml
 * calls the supplied ImageGetter for each img tag, and the getter turns the tag's src into a
 * drawable with explicit bounds.
 */
package com.zenlavex.homemate.device.smartlock;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.smarthome.gynoid.R;

/**
 * C1设置用户向导页
 */
public class SmartC1LockGuideActivity extends BaseActivity {

    private TextView stepOneText;
    private TextView stepThirdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_c1_set_user_guide);

        setupGuideText();
    }


    @SuppressWarnings("deprecation")
    private void setupGuideText() {
        stepOneText = (TextView) findViewById(R.id.tv_guide_step_one);
        stepThirdText = (TextView) findViewById(R.id.tv_guide_step_third);

        // 图片src为drawable资源id, 由下面的ImageGetter解析
        String stringOne=getResources().getString(R.string.lock_manager_guide_step_one_content_part1)
                +"<img src='2131232644'>"
                +getResources().getString(R.string.lock_manager_guide_step_one_content_part2);
        String stringTwo=getResources().getString(R.string.lock_manager_guide_step_third_tips_part_1)
                +"<img src='2131232644'>"
                +getResources().getString(R.string.lock_manager_guide_step_third_tips_part_2);

        // The getter parses src as an integer resource id and loads that drawable. Bounds are set
        // to the intrinsic size because an image span draws nothing with empty bounds. A
        // non-numeric src would make parseInt throw NumberFormatException.
        stepOneText.setText(Html.fromHtml(stringOne, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                @SuppressWarnings("deprecation")
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null));
        // Same getter logic as above, repeated for the third-step tip text.
        stepThirdText.setText(Html.fromHtml(stringTwo, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);
                @SuppressWarnings("deprecation")
                Drawable d = getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }

        }, null));

    }


    /**
     * Only forwards to the superclass; nothing is refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
