package com.syledex.core.android.lang.entity;

import java.util.ArrayList;

/**
 * One page of entities.
 */
public class DataSet<E> extends ArrayList<E> {
	/**
	 * This is a list in every respect; it adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
