package com.ixvara.crazybricks.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixvara.crazybricks.R;

/**
 * Shows a caller-chosen sequence of help pages, one bitmap at a time, inside the dialog box.
 * currentPageIndex selects the page, and the next button is hidden on the last page.
 * HelpDialogListener moves the index through openNextPage and openPrevPage in response to the
 * dialog's buttons.
 */
public class HelpDialog extends CustomDialog{

    public boolean _closeFlag = false;
    public static final int HELP_BLOCK_X = 7;
    public static final int HELP_BLOCK_Y = 7;
    private Paint titlePaint = new Paint();

    public static enum HelpPage{
        PAGE_HOW_TO_PLAY,
        PAGE_GAME_TOUCH,
        PAGE_GAME_TYPES,
        PAGE_CONTROL,
        PAGE_BONUSES,
        PAGE_GRAVITY
    }

    /**
     * Indexed by HelpPage.ordinal(), so the order here must match the enum's declaration order.
     */
    private static final int[] PAGE_BITMAPS_IDS = {
            R.drawable.help_how_play,
            R.drawable.help_game_touch,
            R.drawable.help_game_modes,
            R.drawable.help_control,
            R.drawable.help_bonuses,
            R.drawable.help_gravity
    };

    private HelpPage[] showPages;
    private Bitmap[] pagesBitmaps;
    private int currentPageIndex;

    public HelpDialog(HelpPage[] selectedPages, Context context, float screenWidth, float screenHeight) {
        super(context, screenWidth, screenHeight, R.drawable.back_btn, R.drawable.next_btn );

        titlePaint.setTextSize(20);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStrokeWidth(2);
        titlePaint.setAntiAlias(true);

        showPages = selectedPages;
        // Every selected page is decoded up front, in the caller's order.
        pagesBitmaps = new Bitmap[selectedPages.length];
        for(int i = 0; i < selectedPages.length; i++){
            pagesBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), getHelpPageBitmapId(selectedPages[i]));
        }
    }

    public void draw(Canvas canvas){
        super.draw(canvas);
        // Drawn after the background so the page overlays it, offset 7 px into the box.
        canvas.drawBitmap(pagesBitmaps[currentPageIndex], _dialogRect.left + HELP_BLOCK_X, _dialogRect.top + HELP_BLOCK_Y,
                stdPaint);
    }

    protected boolean haveNextButton(){
        // Example: with 3 pages the next button shows at indexes 0 and 1 and is hidden at 2.
        return currentPageIndex < showPages.length - 1;
    }

    private int getHelpPageBitmapId(HelpPage helpPage){
        return PAGE_BITMAPS_IDS[helpPage.ordinal()];
    }

    public void openNextPage(){
        // Not bounds-checked here; it is reached only through the next button, which
        // computeSelectedButtons selects only while haveNextButton is true.
        currentPageIndex++;
    }

    /**
     * Returns false on the first page, which HelpDialogListener treats as a request to close.
     */
    public boolean openPrevPage(){
        if ( currentPageIndex > 0 ){
            currentPageIndex--;
            return true;
        }
        return false;
    }
}
