/*
 * Drives the invite screens opened from the side menu against the stub server: the invite counts
 * with their share and progress links, binding an inviter's code, and the customer list with its
 * totals. The values come from the server for provider 1001, whose invite code is the courier's
 * phone, 13800138000. Reading view text and fetching pages reuse helpers from PersondataTest.
 */
package com.v1.goodstowhich.ui;

import static com.v1.goodstowhich.ui.PersondataTest.get;
import static com.v1.goodstowhich.ui.PersondataTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.http.HttpUtil;
import com.v1.goodstowhich.list.Customer;

public class MyInviteActivityTest extends AppTest {

	@Test
	public void showsInvitesSharesAndTheProgress() throws Exception {
		MyInviteActivity invite = fromMenu(home(), "我的邀请", MyInviteActivity.class).get();
		// Both counts are filled from the server's answers, so the wait covers both before any
		// value is read.
		waitFor(() -> !text(invite, R.id.tv_allnum_invite).isEmpty()
				&& !text(invite, R.id.tv_myserver_number).isEmpty());
		assertEquals("2", text(invite, R.id.tv_allnum_invite));
		assertEquals("1", text(invite, R.id.tv_num_invite));
		assertEquals("5", text(invite, R.id.tv_money_invite));
		assertEquals("1", text(invite, R.id.tv_myserver_number));
		assertEquals("20", text(invite, R.id.tv_myserver_money));
		assertEquals("13800138000", text(invite, R.id.tv_invite_code1));

		invite.findViewById(R.id.invite_customer).performClick();
		// Storage is not reported as mounted yet, so sharing is refused with the SD-card toast.
		assertEquals("没有检测到sd卡，请检查，否则无法分享", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		invite.findViewById(R.id.invite_server).performClick();
		// The share goes through a chooser, and the ACTION_SEND it wraps is its EXTRA_INTENT.
		Intent share = shadowOf(invite).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith(HttpUtil.invite_server + "?invitecode=13800138000"));

		invite.findViewById(R.id.iv_progress_invite).performClick();
		ProgressInviteActivity progress = next(invite, ProgressInviteActivity.class);
		String page = shadowOf((WebView) progress.findViewById(R.id.web_new_action))
				.getLastLoadedUrl();
		// The progress URL carries the provider id and a timestamp, so only its start is compared.
		assertTrue(page.startsWith(HttpUtil.invite_progress + "?providerid=1001&timestamp="));
		// Fetches the page the WebView was pointed at, then checks the invited numbers and their
		// states.
		String shown = get(page);
		assertTrue(shown.contains("13700137001 已消费"));
		assertTrue(shown.contains("13700137002 未消费"));
		assertTrue(shown.contains("13911139000 已注册"));
	}

	private static String submitCode(InviteCodeActivity screen, String code) throws Exception {
		((EditText) screen.findViewById(R.id.et_invite_code)).setText(code);
		// Cleared so the wait returns on this submit's toast.
		ShadowToast.reset();
		screen.findViewById(R.id.rl_commit_invite_code).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bindsAnInvitersCodeOnce() throws Exception {
		HomeActivity home = home();
		InviteCodeActivity screen = fromMenu(home, "邀请码", InviteCodeActivity.class).get();
		// A code the server does not know is refused, and the screen stays open.
		assertEquals("此邀请码无效，请重新添加", submitCode(screen, "13955556666"));
		assertEquals("邀请码添加成功", submitCode(screen, "13911139000"));
		assertTrue(screen.isFinishing());

		InviteCodeActivity again = fromMenu(home, "邀请码", InviteCodeActivity.class).get();
		// Once a code is bound, reopening the screen shows that code with the commit button
		// disabled.
		waitFor(() -> !again.findViewById(R.id.rl_commit_invite_code).isEnabled());
		assertEquals("13911139000", text(again, R.id.et_invite_code));
	}

	@Test
	public void listsMyCustomers() throws Exception {
		CustomerActivity screen = fromMenu(home(), "我的客户", CustomerActivity.class).get();
		waitFor(() -> !text(screen, R.id.tv_all_customer_number).isEmpty());
		ListView list = (ListView) screen.findViewById(R.id.listview_customer);
		int orders = 0;
		double money = 0;
		Customer lisi = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Customer customer = (Customer) list.getAdapter().getItem(i);
			// the accepted orders 20004 and 20005 name no customer and are not counted
			assertFalse(customer.getName().isEmpty());
			// Orders and money are summed over the rows to check the totals shown above the list.
			orders += Integer.parseInt(customer.getNumber());
			money += Double.parseDouble(customer.getMoney());
			lisi = "李四".equals(customer.getName()) ? customer : lisi;
		}
		assertEquals("2", lisi.getNumber());
		assertEquals("20.5", lisi.getMoney());
		assertEquals(String.valueOf(list.getAdapter().getCount()),
				text(screen, R.id.tv_all_customer_number));
		assertEquals(String.valueOf(orders), text(screen, R.id.tv_all_dindan_number));
		// The money total is shown with two decimals, e.g. 20.5 becomes ￥20.50.
		assertEquals(String.format("￥%.2f", money), text(screen, R.id.tv_all_money_number));
	}
}
