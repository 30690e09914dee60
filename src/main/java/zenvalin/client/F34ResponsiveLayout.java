/*
 * Computes one uniform scale that fits a block of content centred on the screen, and maps pointer
 * coordinates back through that scale about the screen centre. The content size comes from the
 * spread of visible widgets around the centre, with given minimums and the panel size from
 * F34Style as floors.
 */
package zenvalin.client;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;

final class F34ResponsiveLayout {
	private static final int MARGIN = 8;

	private F34ResponsiveLayout() {
	}

	static float scale(int screenWidth, int screenHeight, int contentWidth, int contentHeight) {
		float widthScale = (float) (screenWidth - MARGIN) / contentWidth;
		float heightScale = (float) (screenHeight - MARGIN) / contentHeight;
		// The fit is capped at 1 and floored at 0.1; the user scale then enlarges it, but never
		// past what fits. For a 400×300 screen and 260×160 content, the scales are 392/260≈1.51
		// and 292/160≈1.83, so fit is 1, and a guiScale of 2 yields 1.51.
		float fit = Math.min(1.0F, Math.max(0.1F, Math.min(widthScale, heightScale)));
		float available = Math.max(0.1F, Math.min(widthScale, heightScale));
		return Math.max(0.1F, Math.min(fit * F34Style.guiScale(), available));
	}

	static double mouseX(double x, int screenWidth, float scale) {
		// This inverts the centred draw transform: x 300 on a 400-wide screen at scale 0.5 maps to
		// (300−200)/0.5+200 = 400.
		return (x - screenWidth / 2.0) / scale + screenWidth / 2.0;
	}

	static double mouseY(double y, int screenHeight, float scale) {
		return (y - screenHeight / 2.0) / scale + screenHeight / 2.0;
	}

	static MouseButtonEvent mouse(MouseButtonEvent event, int screenWidth, int screenHeight, float scale) {
		return new MouseButtonEvent(mouseX(event.x(), screenWidth, scale), mouseY(event.y(), screenHeight, scale), event.buttonInfo());
	}

	static float scaleForWidgets(int screenWidth, int screenHeight, Iterable<? extends GuiEventListener> children, int minWidth, int minHeight) {
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (GuiEventListener child : children) {
			// Only visible widgets count toward the content bounds.
			if (child instanceof AbstractWidget widget && widget.visible) {
				left = Math.min(left, widget.getX());
				right = Math.max(right, widget.getX() + widget.getWidth());
				top = Math.min(top, widget.getY());
				bottom = Math.max(bottom, widget.getY() + widget.getHeight());
			}
		}
		int contentWidth = Math.max(minWidth, F34Style.panelWidth());
		int contentHeight = Math.max(minHeight, F34Style.panelHeight());
		// With no visible widget, left stays at MAX_VALUE and the bounds are not used.
		if (right > left) {
			// The content size is twice the farthest reach from the centre, so scaling about the
			// centre keeps every edge on screen; widgets spanning 50 to 350 on a 400-wide screen
			// give 2·max(150,150) = 300.
			contentWidth = Math.max(contentWidth, 2 * Math.max(screenWidth / 2 - left, right - screenWidth / 2));
			contentHeight = Math.max(contentHeight, 2 * Math.max(screenHeight / 2 - top, bottom - screenHeight / 2));
		}
		return scale(screenWidth, screenHeight, contentWidth, contentHeight);
	}
}
