/*
 * Callbacks taking an item position and the current checked count: a boolean query, then a change
 * report.
 */
package app.common;

import android.widget.CheckBox;

public interface CheckBoxListener {
    boolean shouldAllow(int position, int checkedCount);
    void onCheckChanged(CheckBox selfBox, int position, int checkedCount, boolean isChecked);
}
