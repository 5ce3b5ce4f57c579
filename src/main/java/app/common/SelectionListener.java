/*
 * Single callback reporting the position of a selected item.
 */
package app.common;

public interface SelectionListener {
    void onItemSelected(int position);
}
