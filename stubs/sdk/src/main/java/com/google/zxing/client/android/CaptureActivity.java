// Stand-in for the QR scan screen of ZXing's Android client (com.google.zxing.client.android, not served by
// Maven Central; the served com.google.zxing:core only decodes). This host has no camera and so no frames
// to decode: the screen (its layout R.layout.capture, as the client's) says so in status_view and takes
// the code's text as typed into capture_code; capture_done hands it back to the screen that asked for it
// (extras "family_qr_result_key" and "result", RESULT_OK). Going back gives RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class CaptureActivity extends Activity {
    public static final String EXTRA_FAMILY_RESULT = "family_qr_result_key";
    public static final String EXTRA_RESULT = "result";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        codeInput = (EditText) findViewById(R.id.capture_code);
        findViewById(R.id.capture_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDecode(codeInput.getText().toString());
            }
        });
        setResult(RESULT_CANCELED);
    }

    /** Hands a read code back to the screen that started this one. */
    public void handleDecode(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_FAMILY_RESULT, text);
        data.putExtra(EXTRA_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
