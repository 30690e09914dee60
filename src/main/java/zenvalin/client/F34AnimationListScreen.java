/*
 * Shows a popup listing every registered selection animation, built-ins first and then
 * addon-provided ones, and sends the clicked entry's id back to the parent screen. Drawing, click
 * hit-testing and scroll limits each rebuild the same layout from the registry on every call: a
 * group header, then one fixed-height row per type, all shifted up by the scroll offset, so the
 * three must change together. The whole panel is scaled about the screen centre by the open/close
 * animation factor times the responsive fit, and clicks are mapped back through that same scale
 * before hit-testing. Cancel, Escape and choosing all go through the animated close, which
 * switches screens only when the shrink finishes.
 */
package zenvalin.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public final class F34AnimationListScreen extends Screen {
	private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");
	/**
	 * Unscaled GUI units; LIST_H is the visible, clipped height of the list, and content stacks in
	 * steps of ROW_H per row and HEADER_H per group header.
	 */
	private static final int PANEL_W = 320, PANEL_H = 280, LIST_H = 205, ROW_H = 20,
			HEADER_H = 16;
	private final F34DisplayMethodScreen parent;
	private String selectedId;
	/**
	 * Amount the list content is shifted up, kept between 0 and content height minus LIST_H by
	 * mouseScrolled.
	 */
	private double scroll;

	public F34AnimationListScreen(F34DisplayMethodScreen parent, String selectedId) {
		super(Component.translatable("gui.f34.animation.list_title"));
		this.parent = parent;
		this.selectedId = selectedId;
	}

	@Override
	protected void init() {
		int panelY = (this.height - PANEL_H) / 2;
		// Placed 248 below the panel top, so with height 20 it ends at 268, inside the 280-unit
		// panel.
		this.addRenderableWidget(new F34CustomButton(this.width / 2 - 60, panelY + 248, 120, 20, Component.translatable("gui.f34.cancel"), b -> f34Close(this.parent)));
	}

	/**
	 * Reset in added() so the grow animation is timed from when the screen is shown rather than
	 * when it was constructed.
	 */
	private long f34OpenedAt = System.currentTimeMillis();
	private boolean f34Closing; private long f34ClosingAt; private Screen f34ClosingTo;

	@Override
	public void added() { this.f34OpenedAt = System.currentTimeMillis(); super.added(); }

	@Override
	public void onClose() {
		f34Close(this.parent);
	}

	/**
	 * With animations on, the first call records the start time and target and returns; later
	 * calls are ignored so both stay fixed. The screen switch then happens in f34Grow once the
	 * shrink ends. With animations off it switches at once.
	 */
	private void f34Close(Screen target) {
		if (this.minecraft != null && F34Style.animations()) {
			if (this.f34Closing) return;
			this.f34Closing = true; this.f34ClosingAt = System.currentTimeMillis(); this.f34ClosingTo = target; return;
		}
		if (this.minecraft != null) this.minecraft.setScreen(target);
	}

	private float f34Grow() {
		if (!this.f34Closing) return F34Style.popupScale(this.f34OpenedAt);
		// t runs from 0 to 1 over 140 ms; at 70 ms t is 0.5 and the scale is 1 - 0.06 * 0.25 =
		// 0.985. Reaching 1 switches to the stored target, so any caller of f34Grow (render,
		// background, click) can end the close.
		float t = (System.currentTimeMillis() - this.f34ClosingAt) / 140f;
		if (t >= 1f) {
			this.f34Closing = false;
			if (this.minecraft != null) this.minecraft.setScreen(this.f34ClosingTo);
			return 1f;
		}
		return 1f - 0.06f * (t * t);
	}

	/**
	 * Animation factor times the fit scale for the panel plus a 20-unit margin.
	 */
	private float f34Fit() { return f34Grow() * F34ResponsiveLayout.scale(this.width, this.height, PANEL_W + 20, PANEL_H + 20); }

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		float f34Scale = f34Fit();
		// When the combined scale is at least 1 and no close is running, the content is drawn with
		// no transform.
		if (f34Scale >= 1f && !this.f34Closing) { f34RenderInner(graphics, mouseX, mouseY, partialTick); return; }
		// Translate to the centre, scale, translate back, so the panel shrinks about the screen
		// centre; the mouse is mapped into the same unscaled space so hover tests match the drawn
		// rows.
		graphics.pose().pushMatrix(); graphics.pose().translate(this.width / 2f, this.height / 2f); graphics.pose().scale(f34Scale, f34Scale);
		graphics.pose().translate(-this.width / 2f, -this.height / 2f);
		f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, this.height, f34Scale), partialTick);
		graphics.pose().popMatrix();
	}

	private void f34RenderInner(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		int panelX = (this.width - PANEL_W) / 2;
		int panelY = (this.height - PANEL_H) / 2;
		int listX = panelX + 20;
		int listY = panelY + 35;
		int listW = PANEL_W - 40;
		guiGraphics.centeredText(this.font, this.title, this.width / 2, panelY + 14, 0xFFFFFFFF);

		// Clips rows scrolled above or below the visible list area.
		guiGraphics.enableScissor(listX, listY, listX + listW, listY + LIST_H);
		int y = listY - (int) this.scroll;
		// getTypes keeps registration order, so built-ins appear in the order the registry adds
		// them.
		List<F34AnimationRegistry.AnimationType> builtins = F34AnimationRegistry.getTypes().stream()
				.filter(t -> t.addonId() == null).toList();
		List<F34AnimationRegistry.AnimationType> addonAnimations = F34AnimationRegistry.getTypes().stream()
				.filter(t -> t.addonId() != null).toList();
		guiGraphics.text(this.font, Component.translatable("gui.f34.animation.builtin_group"), listX + 4, y + 3, 0xFFAAAAAA);
		y += HEADER_H;
		// renderRows returns the y just below its last row, so the addon header follows directly.
		y = this.renderRows(guiGraphics, builtins, listX, listW, y, mouseX, mouseY);
		if (!addonAnimations.isEmpty()) {
			guiGraphics.text(this.font, Component.translatable("gui.f34.animation.addon_group"), listX + 4, y + 3, 0xFFAAAAAA);
			y += HEADER_H;
			this.renderRows(guiGraphics, addonAnimations, listX, listW, y, mouseX, mouseY);
		}
		guiGraphics.disableScissor();
		// Called after the scissor is cleared so the cancel button is not clipped by the list
		// area.
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
	}

	private int renderRows(GuiGraphicsExtractor guiGraphics, List<F34AnimationRegistry.AnimationType> animations,
			int listX, int listW, int y, int mouseX, int mouseY) {
		for (F34AnimationRegistry.AnimationType type : animations) {
			boolean selected = type.id().equals(selectedId);
			boolean hover = mouseX >= listX && mouseX < listX + listW && mouseY >= y && mouseY < y + ROW_H;
			// Rows are filled one unit short of ROW_H to leave a gap line; selection colour wins
			// over hover colour.
			guiGraphics.fill(listX, y, listX + listW, y + ROW_H - 1, selected ? 0x7055AA55 : hover ? 0x40FFFFFF : 0x20000000);

			var label = type.name();
			if (type.addonId() != null) {
				// If the addon is not among the loaded ones, the row shows only the type name,
				// still indented as an addon row.
				var addon = F34AddonManager.findLoadedAddon(type.addonId());
				if (addon != null) {
					// Draws the full 32x32 icon texture shrunk into a 10x10 box inset 5 units in
					// the row.
					guiGraphics.blit(
							RenderPipelines.GUI_TEXTURED,
							addon.icon(),
							listX + 5,
							y + 5,
							0.0F,
							0.0F,
							10,
							10,
							32,
							32,
							32,
							32);
					label = label.copy().append(Component.literal(" · ")).append(addon.name());
				}
			}
			guiGraphics.text(this.font, label, listX + (type.addonId() == null ? 8 : 19), y + 6,
					selected ? 0xFFFFFFFF : 0xFFDDDDDD);
			y += ROW_H;
		}
		return y;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
		// Uses the same fit scale as drawing so the click lands in panel space; calling f34Fit can
		// also finish a running close.
		return this.f34MouseClickedInner(F34ResponsiveLayout.mouse(event, this.width, this.height, this.f34Fit()), isDoubleClick);
	}

	private boolean f34MouseClickedInner(MouseButtonEvent event, boolean isDoubleClick) {
		if (event.button() == 0) {
			int panelX = (this.width - PANEL_W) / 2;
			int panelY = (this.height - PANEL_H) / 2;
			int listX = panelX + 20;
			int listY = panelY + 35;
			int listW = PANEL_W - 40;
			// Only left clicks inside the visible list rectangle are hit-tested; others, including
			// the cancel button, go to super.
			if (event.x() >= listX && event.x() < listX + listW && event.y() >= listY && event.y() < listY + LIST_H) {
				// Skips the built-in header as rendering does; with scroll 0 and listY 100, the
				// header spans 100 to 116 and the first row 116 to 136.
				int y = listY - (int) this.scroll + HEADER_H;
				for (F34AnimationRegistry.AnimationType type : F34AnimationRegistry.getTypes().stream()
						.filter(t -> t.addonId() == null).toList()) {
					if (event.y() >= y && event.y() < y + ROW_H) return this.choose(type);
					y += ROW_H;
				}
				List<F34AnimationRegistry.AnimationType> addonAnimations = F34AnimationRegistry.getTypes().stream()
						.filter(t -> t.addonId() != null).toList();
				// The addon header is only counted when the addon group is drawn, matching the
				// rendered layout; clicks on headers fall through.
				if (!addonAnimations.isEmpty()) y += HEADER_H;
				for (F34AnimationRegistry.AnimationType type : addonAnimations) {
					if (event.y() >= y && event.y() < y + ROW_H) return this.choose(type);
					y += ROW_H;
				}
			}
		}
		return super.mouseClicked(event, isDoubleClick);
	}

	/**
	 * Sets the parent's id before starting the close and returns true to consume the click.
	 */
	private boolean choose(F34AnimationRegistry.AnimationType type) {
		this.selectedId = type.id();
		this.parent.setAnimationId(type.id());
		this.f34Close(this.parent);
		return true;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Example: 10 built-ins and no addons give 16 + 200 = 216, so the scroll limit is 216 -
		// 205 = 11.
		int content = HEADER_H + (int) F34AnimationRegistry.getTypes().stream().filter(t -> t.addonId() == null).count()
				* ROW_H;
		if (F34AnimationRegistry.getTypes().stream().anyMatch(t -> t.addonId() != null)) {
			content += HEADER_H + (int) F34AnimationRegistry.getTypes().stream().filter(t -> t.addonId() != null).count()
					* ROW_H;
		}
		// Each unit of wheel delta moves 15; positive scrollY lowers the offset, and content
		// shorter than the list gives a limit of 0.
		this.scroll = Mth.clamp(this.scroll - scrollY * 15, 0, Math.max(0, content - LIST_H));
		return true;
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The dimmed backdrop is drawn unscaled before the panel transform.
		this.extractTransparentBackground(guiGraphics);
		float s = this.f34Fit();
		if (s >= 1f && !this.f34Closing) { f34BackgroundInner(guiGraphics, mouseX, mouseY, partialTick); return; }
		guiGraphics.pose().pushMatrix(); guiGraphics.pose().translate(this.width / 2f, this.height / 2f); guiGraphics.pose().scale(s, s);
		guiGraphics.pose().translate(-this.width / 2f, -this.height / 2f);
		f34BackgroundInner(guiGraphics, mouseX, mouseY, partialTick);
		guiGraphics.pose().popMatrix();
	}

	private void f34BackgroundInner(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// Falls back to the nine-slice texture when F34Style.panel reports it drew nothing.
		if (!F34Style.panel(guiGraphics, (this.width - PANEL_W) / 2, (this.height - PANEL_H) / 2, PANEL_W, PANEL_H)) F34ConfigScreen.drawNineSlice(guiGraphics, GUI_BG, (this.width - PANEL_W) / 2, (this.height - PANEL_H) / 2, PANEL_W, PANEL_H, 70, 40, 8);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
