package com.v1.goodstowhich.list;

/**
 * A picture of a photo grid: the path of its file, or null for the empty "add" tile.
 */
public class pictures {
	/**
	 * Null marks the empty add tile rather than a picture.
	 */
	private String picturesId;

	public String getPicturesId() {
		return picturesId;
	}

	public void setPicturesId(String picturesId) {
		this.picturesId = picturesId;
	}
}
