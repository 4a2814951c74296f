/*
 * Declares an empty class with no fields or methods.
 */
package com.v1.goodstowhich.model;

public class Timers {
}
