/*
 * Shows a non-cancelable clause dialog whose confirm button works only after its checkbox is
 * ticked, and reports the outcome through ClauseCallback. Both buttons dismiss before calling
 * back, so the callback runs while the dialog is already closing. onStart then sizes the window to
 * 90% of the display width and centers it.
 */
package app.common;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import tw.gov.draronor.mydata.R;

public final class ClauseDialogFragment extends DialogFragment {
    public final ClauseCallback clauseCallback;

    public interface ClauseCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Both buttons call the callback without a null check, so a null callback throws on the first
     * press.
     */
    public ClauseDialogFragment(ClauseCallback clauseCallback) {
        super();
        this.clauseCallback = clauseCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bio_clause, null, false);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        TextView webUrlTV = view.findViewById(R.id.webUrlTV);
        View cancelBtn = view.findViewById(R.id.cancelBtn);
        View confirmBtn = view.findViewById(R.id.confirmBtn);

        //Button 動作
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With the checkbox unticked, a toast is shown and the dialog stays open, so
                // onConfirm never fires without agreement.
                if (!checkBox.isChecked()) {
                    Toast.makeText(getActivity(), R.string.agreement_check_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                clauseCallback.onConfirm();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
                clauseCallback.onCancel();
            }
        });

        // Back presses and outside touches cannot close it, so from user input only the two
        // buttons close it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Display display = getActivity().getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 90% of the display width, truncated: a 1080-pixel-wide display gives 972.
            // Height follows the content.
            params.width = (int) (display.getWidth() * 0.9);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            window.setAttributes(params);

            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }
}
