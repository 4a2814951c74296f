/*
 * Wires a delete icon to an EditText: one method keeps the icon in step with the text, and the
 * other clears the field when the given layout is tapped.
 */
package com.v1.goodstowhich.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.v1.goodstowhich.R;

public class EditextAndWatcher {
	
	public static void addtext(final EditText editext,final ImageView image,RelativeLayout layout){
		
		editext.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
						
				}

				@Override
				public void afterTextChanged(Editable s) {
					
					// Uses the trimmed length, so text of only spaces shows the inactive icon.
					if(editext.getText().toString().trim().length()>0){
						image.setBackgroundResource(R.drawable.del_click);
					}else{
						image.setBackgroundResource(R.drawable.del_now);
					}
					
				}
			});
	}
	
	
	public static void deleteEditext(final EditText editext,final ImageView image,RelativeLayout layout){
		
		layout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
						
				// Clearing the text also fires the watcher from addtext if it is attached, which
				// sets the same icon.
				editext.setText(null);
				image.setBackgroundResource(R.drawable.del_now);
			}
		});
		
	}

}
