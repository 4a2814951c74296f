/*
 * Opens the post-grab screen after saving the courier's phone, the sender's number and the summary
 * text, then clicks each of its three buttons. The call button must start ACTION_CALL with the
 * number saved as phone_c. The entry button must start ruluxinxi, and the last button finishes the
 * screen.
 */
package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.ui.ruluxinxi;

/** The page after an order is grabbed, with what the grab popup stored about its sender. */
public class QiangDanEndActivityTest extends AppTest {

	@Test
	public void itShowsTheSenderCallsHimAndGoesToTheEntry() throws Exception {
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone_c", "13900000004");
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "tTS_text", "徐汇区 数码 2公斤");
		// The intent carries qd set to "0", and the comment text shown comes from what was saved
		// under tTS_text.
		QiangDanEndActivity screen = Robolectric.buildActivity(QiangDanEndActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QiangDanEndActivity.class)
						.putExtra("qd", "0")).setup().get();
		assertEquals("徐汇区 数码 2公斤",
				((TextView) screen.findViewById(R.id.tv_home_comment)).getText().toString());

		screen.findViewById(R.id.dial_shoujian).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000004", call.getDataString());

		screen.findViewById(R.id.go_shoujian).performClick();
		Intent entry = shadowOf(screen).getNextStartedActivity();
		assertEquals(ruluxinxi.class.getName(), entry.getComponent().getClassName());
		// Setting up ruluxinxi from the started intent checks that it can be created from what
		// this screen sends.
		Robolectric.buildActivity(ruluxinxi.class, entry).setup();

		screen.findViewById(R.id.go_qiangdan).performClick();
		// go_qiangdan is checked only for finishing the screen.
		assertTrue(screen.isFinishing());
	}
}
