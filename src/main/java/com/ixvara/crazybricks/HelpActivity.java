/*
 * Full-screen activity without a title bar that shows the help view; openHelp starts it from any
 * context.
 */
package com.ixvara.crazybricks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.ixvara.crazybricks.menu.HelpView;

public class HelpActivity extends Activity {


    private HelpView view;

    @Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        view = new HelpView(this);
        setContentView(view);

    }

    public static void openHelp(Context context){
    	context.startActivity(new Intent(context, HelpActivity.class));
    }
}
