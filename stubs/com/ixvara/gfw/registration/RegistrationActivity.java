/*
 * Stand-in for the maker's registration screen, which no registry serves: it says that
 * registration is not available and returns RESULT_CANCELED.
 */
package com.ixvara.gfw.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class RegistrationActivity extends Activity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        TextView text = new TextView(this);
        text.setText("Registration is not available.");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }

    public static void openActivity(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, RegistrationActivity.class), requestCode);
    }
}
