package net.sourceforge.simcpux;

import android.app.Activity;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for WeChat Pay (billing): no payment is made. It answers unpaid, and tells the user so,
 * unless a test has called setPaid(true); then, as WeChat's server would, it posts the payment
 * notice (out_trade_no, total_fee in fen, result_code SUCCESS) to the notify address.
 */
public class WxPayUtile {
	private static volatile boolean paid;
	private final Activity ctx;
	private final String totalFee, notifyUrl, outTradeNo;

	private WxPayUtile(Activity ctx, String totalFee, String notifyUrl, String outTradeNo) {
		this.ctx = ctx;
		this.totalFee = totalFee;
		this.notifyUrl = notifyUrl;
		this.outTradeNo = outTradeNo;
	}

	public static WxPayUtile getInstance(Activity ctx, String totalFee, String notifyUrl,
			String body, String outTradeNo) {
		return new WxPayUtile(ctx, totalFee, notifyUrl, outTradeNo);
	}

	/** For tests only: whether the payments asked for from now on are paid. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void doPay() {
		if (!paid) {
			Toast.makeText(ctx, "微信支付未完成", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sent as a form here, while WeChat Pay's own notice has an XML body.
		final String form = "out_trade_no=" + URLEncoder.encode(outTradeNo) + "&total_fee="
				+ totalFee + "&result_code=SUCCESS";
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = c.getOutputStream();
					os.write(form.getBytes("UTF-8"));
					os.close();
					c.getResponseCode();
					c.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
