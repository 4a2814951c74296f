package com.v1.goodstowhich.listter;

/**
 * A courier company in ListerActivity's list: the letter of its group and its name.
 */
public class Content {
	/**
	 * Compared with equals by MyAdapter and SideBar, so letters must match exactly.
	 */
	private final String letter;
	private final String name;

	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}
}
