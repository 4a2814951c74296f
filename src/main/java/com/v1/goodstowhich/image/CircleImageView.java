/*
 * Draws the image clipped to the largest circle centred in the view, then strokes an optional ring
 * on top. The ring's width and colour are read once from XML attributes.
 */
package com.v1.goodstowhich.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.v1.goodstowhich.R;

/** An ImageView drawn inside a circle, with an optional ring (border_width, border_color). */
public class CircleImageView extends ImageView {
	private final Path circle = new Path();
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		ring.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(borderWidth);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side sets the circle: a 200×100 view gets radius 50, centred at (100, 50).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke straddles its path, so pulling it in by half the width keeps it inside the
			// view. Width 4 and radius 50 draw at 48, covering 46 to 50. It is drawn after
			// restore, so it is not clipped.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderWidth / 2f, ring);
		}
	}
}
