/*
 * Non-cancelable message dialog built from a fixed layout. Its views are public fields, so callers
 * fill the title, content, bottom text, link and checkbox directly. Confirm dismisses by default,
 * and setConfirmListener and setCancelAction swap in caller listeners and keep them for the
 * getters.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.gov.draronor.mydata.R;

@SuppressWarnings("unused")
public final class CustomMsgDialog extends Dialog {
    public final TextView contentView;
    public final TextView bottomText;
    public final TextView linkView;
    public final CheckBox checkBox;
    public final LinearLayout middleLayout, bottomLayout;

    public final TextView titleView;
    public final TextView cancelButton;
    public final TextView confirmButton;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelAction;

    public CustomMsgDialog(Activity activity) {
        super(activity);

        setContentView(R.layout.dialog_custom_msg);

        titleView = findViewById(R.id.titleTV);
        contentView = findViewById(R.id.contentTV);
        confirmButton = findViewById(R.id.confirmBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomText = findViewById(R.id.bottomTxt);
        linkView = findViewById(R.id.link);
        checkBox = findViewById(R.id.check);
        middleLayout = findViewById(R.id.middleLayout);

        // The default confirm action only dismisses. setConfirmListener replaces this listener
        // outright, so a supplied listener must call dismiss itself if the dialog should close.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomMsgDialog.this.dismiss();
            }
        });
        // Back presses and outside touches cannot close it, so one of the buttons has to dismiss
        // it.
        setCancelable(false);
    }

    public final String getTitleText() {
        return titleView.getText().toString();
    }

    public final void setTitleText(String text) {
        titleView.setText(text);
    }

    public final String getContentText() {
        return contentView.getText().toString();
    }

    public final void setContentText(String text) {
        contentView.setText(text);
    }

    public final View.OnClickListener getConfirmListener() {
        return confirmListener;
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
        confirmButton.setOnClickListener(listener);
    }

    public final View.OnClickListener getCancelAction() {
        return cancelAction;
    }

    /**
     * Setting a cancel action always makes the cancel button visible. As with confirm, the
     * listener closes nothing unless it calls dismiss.
     */
    public final void setCancelAction(View.OnClickListener listener) {
        cancelAction = listener;
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(listener);
    }
}
