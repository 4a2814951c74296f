package com.v1.goodstowhich.list;

import java.io.Serializable;

/**
 * 提现账户: one of the courier's withdrawal accounts as get_account_info lists it
 * (accounttype 1 Alipay, 2 WeChat, 3 bank card, whose bank is accountbank).
 */
public class ProviderAccount implements Serializable {
	/**
	 * Keep this fixed while the fields stay compatible, so that an account passed between screens
	 * still reads back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This is 0 when it is never set, which matches none of the types 1, 2 or 3.
	 */
	private int accounttype;
	private String accountname;
	private String accountsn;
	/**
	 * This is meaningful only for type 3, a bank card.
	 */
	private String accountbank;

	public int getAccounttype() {
		return accounttype;
	}

	public void setAccounttype(int accounttype) {
		this.accounttype = accounttype;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getAccountsn() {
		return accountsn;
	}

	public void setAccountsn(String accountsn) {
		this.accountsn = accountsn;
	}

	public String getAccountbank() {
		return accountbank;
	}

	public void setAccountbank(String accountbank) {
		this.accountbank = accountbank;
	}
}
