package com.xiaob.zxing.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the zxing barcode scanner screen: a camera is not rebuilt here, so the code is
 * typed into a field (android.R.id.edit) instead of scanned. The button (android.R.id.button1)
 * returns it to the caller in the String extra "code", as a scan does.
 */
public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setId(android.R.id.edit);
		code.setHint("条形码");
		layout.addView(code);
		Button done = new Button(this);
		done.setId(android.R.id.button1);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("code", code.getText().toString()));
				finish();
			}
		});
		layout.addView(done);
		setContentView(layout);
	}
}
