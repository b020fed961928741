package com.ixvara.crazybricks.dialog;

/**
 * Maps help dialog buttons to page moves: next advances a page, and back steps back a page or, on
 * the first page, calls the subclass's onClose. The dialog passed in must be a HelpDialog because
 * of the cast, and id 0 does nothing.
 */
public abstract class HelpDialogListener implements IDialogButtonListener{

    @Override
    public void onSelectButton(int selectButtonId, CustomDialog dialog) {
        HelpDialog helpDialog = (HelpDialog) dialog;
        if ( selectButtonId == CustomDialog.SELECTED_NEXT_BUTTON ){
            helpDialog.openNextPage();
        } else if ( selectButtonId == CustomDialog.SELECTED_BACK_BUTTON ){
            if ( !helpDialog.openPrevPage() ){
                onClose();
            }
        }
    }

    protected abstract void onClose();
}
