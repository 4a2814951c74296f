package com.v1.goodstowhich.model;

/**
 * 身份证号码校验 (the 18-digit resident ID number and its check character).
 */
public class IdentityID {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	/** True when the number has 17 digits and the check character that they give. */
	public static boolean getValidateCode(String id) {
		// The 18th character is checked by equality, so a lower-case x fails; SmallChanceCapital
		// turns it into X first.
		if (id == null || id.length() != 18) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			char c = id.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
			sum += (c - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 picks the check character: a sum of 0 gives 1, and a sum of 2
		// gives X.
		return CHECKS.charAt(sum % 11) == id.charAt(17);
	}

	/** Writes a lower-case check character x as X. */
	public static String SmallChanceCapital(String id) {
		return id == null ? null : id.replace('x', 'X');
	}
}
