/* Stand-in for the maker's undo bar library (com.cocosw.undobar.UndoBarStyle): the look of the undo
 * bar's action button. */
package com.cocosw.undobar;

/**
 * The icon and label of the bar's action button.
 */
public class UndoBarStyle {

    final int iconRes;
    final int titleRes;

    /**
     * @param iconRes  drawable shown left of the label, 0 for none
     * @param titleRes string of the label
     */
    public UndoBarStyle(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
