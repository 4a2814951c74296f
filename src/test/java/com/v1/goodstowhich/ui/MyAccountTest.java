/*
 * Drives the account screens reached from the side menu against the stub server: balances, the
 * withdrawal password, withdrawal accounts, bank cards, withdrawals and the paged payment records.
 * home logs in once per test. account holds the MyAccount controller that back and password return
 * to, so account must run before either of them. Toasts and SMS codes are cleared before each
 * click that waits for them, so each wait sees the answer to the latest click. The balances start
 * at 1250.00 in total and 980.00 available; a withdrawal of 150 leaves 1100.00 and 830.00.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The money screens, reached from the side menu's 我的账户. */
public class MyAccountTest extends AppTest {
	/**
	 * Set on first use by menu, so every screen of one test hangs off the same logged-in home.
	 */
	private HomeActivity home;
	/**
	 * Set by account; back and password read it, so they work only after account has run.
	 */
	private ActivityController<MyAccount> account;

	/** Logs in once and opens the screen of the side menu's entry with this label. */
	private <T extends Activity> ActivityController<T> menu(String label, Class<T> type)
			throws Exception {
		if (home == null) {
			home = home();
		}
		return fromMenu(home, label, type);
	}

	/** Opens MyAccount from the side menu and waits until it shows the balances. */
	private MyAccount account() throws Exception {
		account = menu("我的账户", MyAccount.class);
		return shown(account.get());
	}

	/** Comes back to MyAccount, which asks the server again. */
	private MyAccount back() throws Exception {
		((TextView) account.get().findViewById(R.id.tv_account_ketixianjine)).setText("");
		// Clearing the available amount above makes shown wait for the new answer, and pausing
		// then resuming the same instance makes MyAccount ask the server again.
		account.pause().resume();
		return shown(account.get());
	}

	private static MyAccount shown(MyAccount screen) throws Exception {
		// The available amount is filled in from the server's answer, so non-empty text means the
		// balances have arrived.
		waitFor(() -> text(screen, R.id.tv_account_ketixianjine).length() > 0);
		return screen;
	}

	private static <T extends Activity> T click(Activity screen, int id, Class<T> type)
			throws Exception {
		screen.findViewById(id).performClick();
		return next(screen, type);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks and waits for the toast that the server's answer brings. */
	private static String submit(Activity screen, int id) throws Exception {
		// Cleared first so the wait does not return on a toast from an earlier step.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks for the SMS code with this view and returns the code the server was asked to send. */
	private static String code(Activity screen, int id) throws Exception {
		// Cleared so the wait sees the code sent for this click; 13800138000 is the logged-in
		// courier's phone.
		server.texts.clear();
		screen.findViewById(id).performClick();
		waitFor(() -> server.texts.containsKey("13800138000"));
		return server.texts.get("13800138000");
	}

	/** Sets or changes the withdrawal password from MyAccount; returns the toast. */
	private String password(String old, String password) throws Exception {
		MentionnowPassword screen = click(account.get(), R.id.rt_account_safety,
				MentionnowPassword.class);
		// For a first setting old is empty, which matches the hidden old-password field.
		type(screen, R.id.et_safety_old_pass, old);
		type(screen, R.id.et_safety_pass, password);
		type(screen, R.id.et_safety_new_pass, password);
		String toast = submit(screen, R.id.btn_safety_yes);
		// Returning refreshes MyAccount, so the next click starts from a current screen.
		back();
		return toast;
	}

	@Test
	public void theAccountShowsTheBalancesFromTheServer() throws Exception {
		MyAccount screen = account();
		assertEquals("￥1250.00元", text(screen, R.id.tv_account_jiaoyiyuer));
		assertEquals("￥980.00元", text(screen, R.id.tv_account_ketixianjine));
	}

	@Test
	public void theAccountsAreNotWrittenToTheLog() throws Exception {
		account();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The seeded alipay account must appear in no log message; the message itself serves
			// as the failure text.
			assertFalse(item.msg, item.msg.contains("zhangsan@example.com"));
		}
	}

	@Test
	public void theWithdrawalPasswordIsSetChangedAndReset() throws Exception {
		account();
		MentionnowPassword first = click(account.get(), R.id.rt_account_safety,
				MentionnowPassword.class);
		// No password is set yet, so the old-password field is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.et_safety_old_pass).getVisibility());
		assertEquals("提现密码设置成功", password("", "111111"));
		// A wrong old password, 999999 against the 111111 just set, is refused.
		assertEquals("提现密码设置失败", password("999999", "222222"));
		assertEquals("提现密码设置成功", password("111111", "222222"));

		WithdrawActivity withdraw = click(account.get(), R.id.Rt_account_mention_now,
				WithdrawActivity.class);
		ResetPasswordActivity reset = click(withdraw, R.id.forget_password,
				ResetPasswordActivity.class);
		String code = code(reset, R.id.get_code);
		type(reset, R.id.et_code_reset, code);
		type(reset, R.id.et_safety_pass, "333333");
		type(reset, R.id.et_safety_new_pass, "333333");
		// 654321 is a wrong login password; only the right one, 123456, lets the reset through.
		type(reset, R.id.et_login_pwd, "654321");
		assertEquals("提现密码设置失败", submit(reset, R.id.rel_reset));
		type(reset, R.id.et_login_pwd, "123456");
		assertEquals("提现密码设置成功", submit(reset, R.id.rel_reset));
		assertTrue(reset.isFinishing());
		// Using 333333 as the old password proves that the reset took effect.
		assertEquals("提现密码设置成功", password("333333", "444444"));
	}

	@Test
	public void alipayWechatAndBankAccountsAreAddedAndListed() throws Exception {
		account();
		AddAccountActivity alipay = click(account.get(), R.id.rt_account_set,
				AddAccountActivity.class);
		// An empty form is refused with the name prompt.
		assertEquals("请输入姓名", submit(alipay, R.id.rl_submit_addaccount));
		type(alipay, R.id.et_name_apipay, "李四");
		type(alipay, R.id.et_account_apipay, "lisi@example.com");
		assertEquals("提现账户设置成功", submit(alipay, R.id.rl_submit_addaccount));

		AcctountMention wechat = menu("提现账户设置", AcctountMention.class).get();
		((Spinner) wechat.findViewById(R.id.spinner_select)).setSelection(1);
		// Waits for the toast 2 that the spinner's position 1 brings, so the choice is in place
		// before the fields are typed.
		waitFor(() -> "2".equals(ShadowToast.getTextOfLatestToast()));
		type(wechat, R.id.et_metion_person, "王五");
		type(wechat, R.id.et_metion_account, "wangwu_wx");
		ShadowToast.reset();
		wechat.findViewById(R.id.btn_metion_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("提现账户设置成功"));

		back();
		MyBankCardActivity cards = click(account.get(), R.id.rt_account_bank,
				MyBankCardActivity.class);
		AddBankCardActivity card = click(cards, R.id.tv_addcard_addbank, AddBankCardActivity.class);
		type(card, R.id.et_name_addbank, "张三");
		type(card, R.id.et_cardnumber_addbank, "6225880112341234");
		type(card, R.id.et_account_addbank, "招商银行上海分行");
		TestAddBankActivity check = click(card, R.id.rl_next_addbank, TestAddBankActivity.class);
		String code = code(check, R.id.tv_code_addbank);
		// Picks whichever of 1111 and 2222 differs from the real code, so this entry is always
		// wrong.
		type(check, R.id.et_code_addbank, code.equals("1111") ? "2222" : "1111");
		assertEquals("请输入正确的验证码", submit(check, R.id.rl_next_addbank));
		type(check, R.id.et_code_addbank, code);
		assertEquals("提现账户设置成功", submit(check, R.id.rl_next_addbank));

		// Once the card is confirmed, the next screen is MyAccount again.
		MyAccount again = shown(next(check, MyAccount.class));
		cards = click(again, R.id.rt_account_bank, MyBankCardActivity.class);
		ListView list = cards.findViewById(R.id.lv_show_addbank);
		// The new card is the last of four rows, at index 3.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("招商银行上海分行", ((TextView) row.findViewById(R.id.tv_bank_addbank1)).getText());
		// The row shows the last four digits, 1234 of 6225880112341234, after the fixed label and
		// its spaces.
		assertEquals("尾号      1234", ((TextView) row.findViewById(R.id.tv_bank_addbank2)).getText()
				.toString());
	}

	@Test
	public void aResetWhoseConfirmationDiffersIsNotSent() throws Exception {
		ResetPasswordActivity reset = click(withdraw(), R.id.forget_password,
				ResetPasswordActivity.class);
		type(reset, R.id.et_code_reset, code(reset, R.id.get_code));
		type(reset, R.id.et_login_pwd, "123456");
		type(reset, R.id.et_safety_pass, "333333");
		// The confirmation differs from the password in its last digit.
		type(reset, R.id.et_safety_new_pass, "333334");
		ShadowToast.reset();
		reset.findViewById(R.id.rel_reset).performClick();
		// The toast is read without waiting, so the mismatch is caught before any request.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSecondPageLoadsAfterAScrollBeforeTheFirst() throws Exception {
		MyAccount shown = account();
		PageListView list;
		// While the test holds the server's lock, the records screen opens and is scrolled to the
		// bottom before its first page can arrive.
		synchronized (server) { // the server answers only once the list has been scrolled
			PaymentDetails records = click(shown, R.id.rt_account_detailed, PaymentDetails.class);
			list = records.findViewById(R.id.listview_pay);
			bottom(list);
		}
		// Ten records plus the footer row.
		waitFor(() -> list.getAdapter().getCount() == 11);
		bottom(list);
		// The second page adds the remaining two of the 12 seeded records, and 12 plus the footer
		// gives 13.
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	/** Sets the password, opens the withdrawal and asks for its SMS code. */
	private WithdrawActivity withdraw() throws Exception {
		account();
		// The withdrawal needs a password, and 111111 is the one later typed as the pay password.
		password("", "111111");
		return click(account.get(), R.id.Rt_account_mention_now, WithdrawActivity.class);
	}

	@Test
	public void aWithdrawalLowersTheBalanceAndIsAmongTheRecords() throws Exception {
		WithdrawActivity screen = withdraw();
		assertEquals("可提现金额  ￥980.00元", text(screen, R.id.et_money_withdraw2));
		assertEquals("支付宝    zhangsan@example.com", text(screen, R.id.tv_comment));
		type(screen, R.id.et_code_withdraw, code(screen, R.id.get_code_withdraw));
		type(screen, R.id.et_money_withdraw1, "150");
		// An amount of 150 gives a fee of 2.0, and the fee text updates as the amount is typed.
		assertEquals("手续费￥2.0", text(screen, R.id.handling_charge_withdraw));
		type(screen, R.id.et_pay_password, "111111");
		assertEquals("提现成功", submit(screen, R.id.rel_pay_yes));
		assertTrue(screen.isFinishing());

		MyAccount shown = back();
		// Both balances fall by exactly the 150 withdrawn: 1250 to 1100 and 980 to 830.
		assertEquals("￥1100.00元", text(shown, R.id.tv_account_jiaoyiyuer));
		assertEquals("￥830.00元", text(shown, R.id.tv_account_ketixianjine));

		PaymentDetails records = click(shown, R.id.rt_account_detailed, PaymentDetails.class);
		PageListView list = records.findViewById(R.id.listview_pay);
		// the footer is a row of the list too: 10 records on the first page
		waitFor(() -> list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(0, null, list);
		// The withdrawal heads the first page, ahead of the seeded records.
		assertEquals("提现—支付宝 zhangsan@example.com",
				((TextView) first.findViewById(R.id.tv_playment_item_title)).getText().toString());
		assertEquals("￥150.00元",
				((TextView) first.findViewById(R.id.tv_playment_item_money)).getText().toString());
		bottom(list);
		waitFor(() -> list.getAdapter().getCount() == 14); // 12 seeded and the withdrawal
		ShadowToast.reset();
		bottom(list);
		// A scroll when every row is loaded brings the all-loaded toast and no new rows.
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(14, list.getAdapter().getCount());
	}

	/** Scrolls to the end of the list and lets it come to rest there. */
	private static void bottom(PageListView list) {
		// A first visible row of 0 with the visible count equal to the total puts the last row on
		// screen.
		list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		// The idle state after that scroll is what makes the list load the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void refusedWithdrawalsSayWhyAndKeepTheBalance() throws Exception {
		WithdrawActivity screen = withdraw();
		String code = code(screen, R.id.get_code_withdraw);
		type(screen, R.id.et_pay_password, "111111");
		// Each case fails one check, in order: an empty amount, the non-numeric 1x, 981 over the
		// 980 available, 100 not above 100, a missing code, a wrong code.
		String[][] cases = { { "", code, "请输入提现金额" }, { "1x", code, "提现金额格式有误" },
				{ "981", code, "超出可提现金额" }, { "100", code, "提现金额必须大于100元" },
				{ "200", "", "请输入验证码" },
				{ "200", code.equals("1111") ? "2222" : "1111", "验证码有误，请重输" } };
		for (String[] c : cases) {
			type(screen, R.id.et_money_withdraw1, c[0]);
			type(screen, R.id.et_code_withdraw, c[1]);
			ShadowToast.reset();
			screen.findViewById(R.id.rel_pay_yes).performClick();
			// The toast is read right after the click, so all these checks run before any request.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		type(screen, R.id.et_code_withdraw, code);
		// 222222 differs from the 111111 that withdraw set, so the server refuses it.
		type(screen, R.id.et_pay_password, "222222");
		// Remembers the latest dialog so that the wait below returns only once a new one appears.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.rel_pay_yes).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
		View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("主人，您的提现密码有误，请重新输入。",
				((TextView) dialog.findViewById(R.id.text_dialog_text)).getText().toString());
		assertFalse(screen.isFinishing());
		// The refused attempt leaves the available amount at 980.00.
		assertEquals("￥980.00元", text(back(), R.id.tv_account_ketixianjine));
	}
}
