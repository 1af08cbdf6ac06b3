package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smarthome.gynoid.R;

/**
 * Popup shown after a wrong password: the tip, a "forget password" link and a confirm button.
 * Subclasses say what the two do.
 */
public abstract class PasswordErrorPopup extends CommonPopup {

    /**
     * @param tips        the error text
     * @param confirmText text of the confirm button
     */
    public void showPopup(Context context, String tips, String confirmText) {
        mCommonPopupContext = context;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setBackgroundColor(context.getResources().getColor(R.color.white));

        TextView tipsView = new TextView(context);
        tipsView.setText(tips);
        contentView.addView(tipsView);

        TextView forgetView = new TextView(context);
        forgetView.setText(R.string.forget_password);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        contentView.addView(forgetView);

        Button confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        contentView.addView(confirmButton);

        show(context, contentView, true);
    }

    public abstract void confirm();

    public abstract void forgetPassword();
}
