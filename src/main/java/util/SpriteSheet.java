/*
 * Cuts a rectangular region of an image into a grid of equal frames and draws one frame by
 * clipping to the frame's size and offsetting the whole image behind the clip. create checks the
 * region and stores each frame's top-left corner in frameX and frameY, numbered row by row. An
 * optional order array maps logical frame numbers to grid frames, and setSequence then makes
 * frameCount the sequence length, so nextFrame and previousFrame cycle through the sequence.
 * drawFrame uses plain Graphics, while drawFrameDirect uses the Nokia DirectGraphics API to draw a
 * flipped frame. Both leave the clip set to the frame rectangle.
 */
package util;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

	private static final int ANCHOR_FLAGS = Graphics.TOP | Graphics.LEFT;
	public Image image;
	public int frameWidth;
	public int frameHeight;
	public int[] order;
	public int frameCount;
	public int currentFrame;
	protected int[] frameX;
	protected int[] frameY;
	private DirectGraphics directGraphics;

	private SpriteSheet() {
	}

	public static SpriteSheet create(Image image, int x, int y, int width,
			int height, int frameWidth, int frameHeight) {
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// The region must lie inside the image and be a whole number of frames in each direction;
		// otherwise an IllegalArgumentException is thrown.
		if (x >= 0 && y >= 0 && width > 0 && height > 0
				&& x + width <= imageWidth && y + height <= imageHeight
				&& frameWidth > 0 && frameHeight > 0
				&& width % frameWidth == 0 && height % frameHeight == 0) {
			SpriteSheet ss = new SpriteSheet();

			ss.image = image;
			ss.frameWidth = frameWidth;
			ss.frameHeight = frameHeight;

			int columns = width / frameWidth;
			int rows = height / frameHeight;
			int frameCount = columns * rows;

			ss.frameX = new int[frameCount];
			ss.frameY = new int[frameCount];

			for (int i = rows; --i >= 0;) {
				for (int j = columns; --j >= 0;) {
					// Row-major numbering. With 4 columns, the frame in row 1, column 2 gets index
					// 6 and sits at x + 2 * frameWidth, y + frameHeight.
					int index = i * columns + j;
					ss.frameX[index] = x + frameWidth * j;
					ss.frameY[index] = y + frameHeight * i;
				}
			}

			ss.frameCount = frameCount;

			return ss;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * The grid size, which setSequence leaves unchanged even though it changes frameCount.
	 */
	public int getFrameSlots() {
		return frameX.length;
	}

	public void nextFrame() {
		currentFrame++;
		if (currentFrame >= frameCount) {
			currentFrame = 0;
		}
	}

	public void previousFrame() {
		currentFrame--;
		if (currentFrame < 0) {
			currentFrame = frameCount - 1;
		}
	}

	public void setFrame(int frame) {
		currentFrame = frame;
	}

	/**
	 * Sets the animation sequence.
	 */
	public void setSequence(int[] sequence) {
		// Every entry must be a grid index below getFrameSlots. currentFrame is not reset, so it
		// can exceed a shorter new sequence until it is set again.
		frameCount = sequence.length;
		order = sequence;
	}

	public void drawCurrent(Graphics g, int x, int y, int anchor) {
		drawFrame(g, currentFrame, x, y, anchor);
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int anchor) {
		// Turns the anchor into a top-left corner. A 16x24 frame drawn at (50, 100) with HCENTER
		// and BOTTOM starts at (42, 76).
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= frameWidth / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= frameWidth;
		}

		if ((anchor & Graphics.VCENTER) != 0) {
			y -= frameHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= frameHeight;
		}

		// frame is a logical number: a sequence position when order is set, and a grid index
		// otherwise.
		int ordinal = order == null ? frame : order[frame];
		g.setClip(x, y, frameWidth, frameHeight);
		g.drawImage(image, x - frameX[ordinal], y - frameY[ordinal], ANCHOR_FLAGS);
	}

	public void drawCurrentFrame(Graphics g, int x, int y, int anchor, int transform) {
		drawFrameDirect(g, currentFrame, x, y, anchor, transform);
	}

	public void drawFrameDirect(Graphics g, int frame, int x, int y, int anchor, int transform) {
		directGraphics = DirectUtils.getDirectGraphics(g);

		if ((anchor & Graphics.HCENTER) != 0) {
			x -= frameWidth / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= frameWidth;
		}

		if ((anchor & Graphics.VCENTER) != 0) {
			y -= frameHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= frameHeight;
		}

		int ordinal = order == null ? frame : order[frame];
		
		g.setClip(x, y, frameWidth, frameHeight);
		
		// transform 0 flips horizontally and any other value flips vertically. This path never
		// draws unflipped. The whole image is flipped, so the frame is found at its mirrored place.
		int trans = transform==0 ? DirectGraphics.FLIP_HORIZONTAL : DirectGraphics.FLIP_VERTICAL;
		// With the image mirrored, a frame's column is counted from the right edge. For an image
		// 64 wide, frames 16 wide and frameX 16, the mirrored x is 64 - 16 - 16 = 32; the vertical
		// flip mirrors y the same way.
		int imageX = transform==0 ? image.getWidth() - frameX[ordinal] - frameWidth : frameX[ordinal];
		int imageY = transform==0 ? frameY[ordinal] : image.getHeight() - frameY[ordinal] - frameHeight;
		directGraphics.drawImage(image, x - imageX, y - imageY, ANCHOR_FLAGS, trans);							
	}
}
