/*
 * Draws a vertical thumb of fillSize pixels, placed down the bar in proportion to value over
 * maxValue, on a background and inside a border. The setters clamp their input: value to
 * 0..maxValue, width to at least 3, height to at least 20, fillSize to at least 10. A negative
 * colour skips that layer in paint.
 */
package items;

import javax.microedition.lcdui.Graphics;

public final class ProgressBar {
	public int maxValue, value, fillSize, x, y, barWidth, barHeight, fillColor,
			thumbColor, backColor, borderColor;

	private ProgressBar(int maxValue, int value, int x, int y, int barWidth,
			int barHeight, int fillColor, int thumbColor, int backColor,
			int borderColor) {
		setMaxValue(maxValue);
		setValue(value);
		setBounds(x, y, barWidth, barHeight);
		setColors(fillColor, thumbColor, backColor, borderColor);
	}

	public ProgressBar(int maxValue, int value, int x, int y, int w, int h) {
		this(maxValue, value, x, y, w, h, 0x000000, 0x000000, 0xffffff,
				0x000000);
	}

	public final void setFillSize(int fillSize) {
		if (fillSize < 10) this.fillSize = 10;
		else this.fillSize = fillSize;
	}

	public final void paint(Graphics g) {
		int startY = 1;
		try {
			// For example, barHeight 100, fillSize 20, value 5 and maxValue 10 give startY = 80 *
			// 5 / 10 = 40. A maxValue of 0 throws ArithmeticException, which the catch turns into
			// an empty thumb.
			startY = (barHeight - fillSize) * value / maxValue;
			if (value == 0) startY = 1;
		} catch (Exception ex) {
			fillSize = 0;
			startY = 1;
		}

		if (backColor >= 0) {
			g.setColor(backColor);
			g.fillRect(x + 1, y + 1, barWidth - 1, barHeight - 1);
		}

		if (fillColor >= 0) {
			g.setColor(fillColor);
			g.fillRect((x + 1), y + startY, barWidth, fillSize);
		}

		if (thumbColor >= 0) {
			// The end caps are a sixth of the thumb, at most 5 pixels; fillSize 20 gives 3.
			int length = ((fillSize / 6) < 5) ? (fillSize / 6) : 5;
			g.setColor(thumbColor);
			g.fillRect(x + 1, y + startY, barWidth, length);
			g.fillRect(x + 1, y + startY + fillSize - length, barWidth - 1,
					length);
		}

		if (borderColor >= 0) {
			g.setColor(borderColor);
			g.drawRect(x, y, barWidth, barHeight);
		}
	}

	public final void setBounds(int xx, int yy, int w, int h) {
		x = xx;
		y = yy;
		barWidth = w < 3 ? 3 : w;
		barHeight = h < 20 ? 20 : h;
	}

	public final void setX(int xx) {
		x = xx;
	}

	public final void setColors(int fillColor, int thumbColor, int backColor,
			int borderColor) {
		this.fillColor = fillColor;
		this.thumbColor = thumbColor;
		this.backColor = backColor;
		this.borderColor = borderColor;
	}

	public final void setMaxValue(int value) {
		maxValue = value < 0 ? 0 : value;
		// Lowering the maximum pulls value down with it, so value stays in range.
		if (this.value > maxValue) this.value = maxValue;
	}

	public final void setValue(int value) {
		this.value = value > maxValue ? maxValue : (value < 0 ? 0 : value);
	}
}
