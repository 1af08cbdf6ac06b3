/*
 * Framework DialogFragment showing a title, message, optional image and one confirm button for a
 * hub reset. Each setter stores its value in a field and also pushes it to the view once views are
 * bound, so it works before or after show. onCreateDialog inflates and binds the views, then
 * onActivityCreated copies the stored fields into them. Confirm dismisses the dialog first and
 * then notifies the listener; cancel is forwarded to an optional listener.
 */
package com.zenlavex.homemate.device.hub.addhub;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.smarthome.gynoid.R;

public class HubResetDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String content;
    private String confirmText;
    private int confirmTextColor;
    private boolean imageVisible;
    private int imageResId;
    private OnConfirmClickListener confirmListener;
    private DialogInterface.OnCancelListener cancelListener;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private ImageView imageView;
    private TextView warningView;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = View.inflate(getActivity(), R.layout.dialog_hub_reset, null);
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width is four fifths of the screen, e.g. 1080 px gives 864 px, height wraps content, and
        // touches outside do not close it.
        dialog.getWindow().setLayout(dm.widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews(dialogView);
        Logger2.getCommLogger().logDebugHeader();
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so the views exist and values set before show are applied
        // here.
        updateViews();
        Logger2.getCommLogger().logDebugHeader();
    }

    private void bindViews(View dialogView) {
        titleView = dialogView.findViewById(R.id.titleTextView);
        contentView = dialogView.findViewById(R.id.contentTextView);
        confirmButton = dialogView.findViewById(R.id.btn_know);
        imageView = dialogView.findViewById(R.id.iv_img);
        warningView = dialogView.findViewById(R.id.tv_warning);
    }

    private void updateViews() {
        // An empty title, content or confirm text keeps the layout default; the content view is
        // made visible only when content is non-empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);
        // A color of 0 counts as unset and falls back to the theme font color.
        if (confirmTextColor != 0) {
            confirmButton.setTextColor(confirmTextColor);
        }else{
            confirmButton.setTextColor(ThemeDrawableFactory.getInstance().getFontColor());
        }

        confirmButton.setOnClickListener(this);

        if (imageView != null) {
            imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
            // Only positive resource ids are applied; 0 leaves the layout's own image.
            if (imageResId > 0) {
                imageView.setImageResource(imageResId);
            }
        }

        hideEmptyTitle();
    }

    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug("click confirm button");
        // The dialog is dismissed before the listener is called, so the listener runs with the
        // dialog already closing.
        this.dismiss();
        if (confirmListener != null) {
            confirmListener.onConfirmClick(v);
        }
    }


    private void hideEmptyTitle() {
        if (TextUtils.isEmpty(title) && titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
    public void dismissSafely() {
        // Only a visible dialog is dismissed; dismissAllowingStateLoss permits dismissal after
        // state is saved, and any other error is logged.
        if (isVisible()) {
            try {
                this.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.getCommDebugLogger().logException(e);
            }
        }
    }

    //set
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setContent(String content) {
        this.content = content;
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null) {
            confirmButton.setText(confirmText);
        }
    }

    public void setConfirmTextColor(int confirmTextColor) {
        this.confirmTextColor = confirmTextColor;
        if (confirmButton != null) {
            confirmButton.setTextColor(confirmTextColor);
        }
    }

    public void setImageVisibility(int visibility) {
        // Stores only whether the value is VISIBLE, so INVISIBLE and GONE both become GONE when
        // updateViews applies it again.
        this.imageVisible = visibility == View.VISIBLE;
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    public void setImage(int resId) {
        this.imageResId = resId;
        Logger2.getCommLogger().logDebug("setImg");
        if (imageView != null) {
            imageView.setImageResource(resId);
        }

    }

    public void setWarningText(String warningText) {
        // The text is not stored, so a call before the views are bound has no effect.
        if (warningView!= null){
            warningView.setText(warningText);
        }
    }

    public interface OnConfirmClickListener {
        /**
         * Receives the confirm button view that was clicked.
         */
        void onConfirmClick(View confirmView);
    }
}
