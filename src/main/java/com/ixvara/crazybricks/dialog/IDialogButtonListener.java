package com.ixvara.crazybricks.dialog;

/**
 * Receives the released button's id (0, SELECTED_NEXT_BUTTON or SELECTED_BACK_BUTTON) and the
 * dialog it came from.
 */
public interface IDialogButtonListener {
    public void onSelectButton( int selectButtonId, CustomDialog dialog );
}
