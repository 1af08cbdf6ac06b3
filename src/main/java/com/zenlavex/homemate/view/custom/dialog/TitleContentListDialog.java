/*
 * Shows a title, a scrollable content text and two buttons as a DialogFragment. Title and content
 * can be set before or after the views exist. onCreateDialog inflates the layout and finds the
 * views, onActivityCreated then copies any stored text into them, and the setters write to the
 * views directly once they exist. One button sends the click to OnButtonClickListener. The other
 * button, and any cancel of the dialog, go to the OnCancelListener.
 */
package com.zenlavex.homemate.view.custom.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.common.log.Logger2;
import com.smarthome.gynoid.R;

public class TitleContentListDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleTextView;
    private TextView contentTextView;
    private String title;
    private String content;
    private Button mSearchDeviceBtn;
    private Button mCancelBtn;
    /**
     * Receives clicks on the button that is not the cancel button.
     */
    private OnButtonClickListener listener;
    /**
     * Called when the cancel button is clicked and when the dialog is canceled, as onClick and
     * onCancel show.
     */
    private DialogInterface.OnCancelListener onCancelListener;
    /**
     * Kept so that a click on the cancel button can pass this dialog to the cancel listener.
     */
    private Dialog dialog;
    private ScrollView sv_content;//内容布局滑动显示

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.dialog_title_content_list, null);
        dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The window width is four fifths of the screen width, for example 1080 px gives 864 px.
        // The height wraps the content.
        dialog.getWindow().setLayout(metrics.widthPixels * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Views must be found before onActivityCreated runs init(), because init() uses them
        // without null checks.
        findViews(view);
        Logger2.getCommLogger().logDebugHeader();
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        Logger2.getCommLogger().logDebugHeader();
    }

    private void findViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        contentTextView = (TextView) view.findViewById(R.id.contentTextView);
        mSearchDeviceBtn = (Button) view.findViewById(R.id.btn_addhub_dialog_searchdevice);
        mCancelBtn = (Button) view.findViewById(R.id.btn_addhub_dialog_cancel);
        sv_content= (ScrollView) view.findViewById(R.id.sv_content);
    }

    /**
     * Copies text stored before the views existed. An empty title or empty content leaves that
     * view as the layout defines it, and the content view becomes visible only when there is
     * content to show.
     */
    private void init() {
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
        mSearchDeviceBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Logger2.getCommLogger().logDebug("click confirm button");
        // The dialog is closed before either listener runs, so both listeners receive a dialog
        // that is already dismissed.
        dismiss();
        // The cancel button is matched by reference, and every other click goes to the button
        // listener. A click on the cancel button does not pass through onCancel, so the cancel
        // listener is called here directly.
        if (mCancelBtn == v) {
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialog);
            }
        } else {
            if (listener != null) {
                listener.onButtonClick(v);
            }
        }
    }

    /**
     * Hides the scroll area when a title is set but the content is empty, and only once the views
     * exist.
     */
    private void setTitleContentView() {
        if ((!TextUtils.isEmpty(title)) && TextUtils.isEmpty(content)&&sv_content != null) {
            sv_content.setVisibility(View.GONE);

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers cancels other than the cancel button, and forwards each one to the same listener.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /**
     * Stores the title for init() and, once the views exist, shows it at once.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }


    /**
     * Like setTitle, but it also makes the content view and its scroll area visible whenever they
     * already exist, even when the new content is empty.
     */
    public void setContent(String content) {
        this.content = content;
        if (contentTextView != null) {
            contentTextView.setText(content);
            contentTextView.setVisibility(View.VISIBLE);
        }
        if(sv_content != null){
            sv_content.setVisibility(View.VISIBLE);
        }
    }

    public void setOnButtonClickListener(TitleContentListDialog.OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(View v);
    }

}
