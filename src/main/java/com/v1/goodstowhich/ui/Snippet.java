/*
 * Declares a class whose only method, main, does nothing.
 */
package com.v1.goodstowhich.ui;

public class Snippet {
	public static void main(String[] args) {
	}
}
