/*
 * Shows a settings popup for easter eggs, animations, text and GUI size, panel design and switcher
 * design. Choices live in fields copied from the config at construction and are written back on
 * Save, which persists them and returns to the parent. Design and switcher choices are also pushed
 * into the live config on each click so they apply while the screen is open; closing without
 * saving restores those fields to their values captured at construction. Drawing and mouse input
 * both go through the same fit scale about the screen centre.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class F34AppearanceScreen extends Screen {
	private static final int PANEL_W = 300;
	private static final int PANEL_H = 224;
	/**
	 * Cycle order used by nextSize; after 1.5 it wraps to 0.75.
	 */
	private static final float[] SIZE_STEPS = {0.75f, 0.9f, 1f, 1.15f, 1.3f, 1.5f};

	private final Screen parent;
	/**
	 * Snapshots of the fields that are applied live, used by onClose to undo them.
	 */
	private final boolean originalCleanDesign;
	private final boolean originalCleanSwitcher;
	private boolean disableEasterEggs;
	private boolean disableAnimations;
	private float textScale;
	private float guiScale;
	private boolean cleanDesign;
	private boolean minecraftDesign;
	private boolean originalMinecraftDesign;
	private boolean cleanSwitcherDesign;
	/**
	 * Set by saveAndClose so onClose keeps the saved design values.
	 */
	private boolean saved;

	private F34CustomButton easterEggButton;
	private F34CustomButton animationButton;
	private F34CustomButton textScaleButton;
	private F34CustomButton guiScaleButton;
	private F34CustomButton designButton;
	private F34CustomButton switcherDesignButton;

	public F34AppearanceScreen(Screen parent) {
		super(Component.translatable("gui.f34.appearance_settings"));
		this.parent = parent;
		F34Config config = F34Config.instance;
		this.disableEasterEggs = config.disableEasterEggs;
		this.disableAnimations = config.disableAnimations;
		// A zero or negative stored scale is treated as 100%.
		this.textScale = config.uiTextScale <= 0f ? 1f : config.uiTextScale;
		this.guiScale = config.uiGuiScale <= 0f ? 1f : config.uiGuiScale;
		this.cleanDesign = config.cleanDesign;
		this.minecraftDesign = config.minecraftDesign;
		this.originalMinecraftDesign = config.minecraftDesign;
		this.cleanSwitcherDesign = config.cleanSwitcherDesign;
		this.originalCleanDesign = config.cleanDesign;
		this.originalCleanSwitcher = config.cleanSwitcherDesign;
	}

	@Override
	protected void init() {
		// Buttons are inset 14 from each panel edge, giving 300 - 28 = 272 width.
		int x = this.width / 2 - PANEL_W / 2 + 14;
		int buttonWidth = PANEL_W - 28;
		int top = this.height / 2 - PANEL_H / 2;
		int y = top + 34;

		this.easterEggButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					this.disableEasterEggs = !this.disableEasterEggs;
					this.refreshLabels();
				}));
		y += 24;

		this.animationButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					this.disableAnimations = !this.disableAnimations;
					this.refreshLabels();
				}));
		y += 24;

		this.textScaleButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					this.textScale = nextSize(this.textScale);
					this.refreshLabels();
				}));
		y += 24;

		this.guiScaleButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					this.guiScale = nextSize(this.guiScale);
					this.refreshLabels();
				}));
		// The larger step leaves an extra gap before the design buttons.
		y += 30;

		this.designButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					// Cycles classic (both false) to clean, clean to minecraft (cleanDesign stays
					// true), then minecraft back to classic.
					if (this.minecraftDesign) {
						this.minecraftDesign = false;
						this.cleanDesign = false;
					} else if (this.cleanDesign) {
						this.minecraftDesign = true;
					} else {
						this.cleanDesign = true;
					}
					// Applied to the live config at once; onClose reverts this if the screen is
					// left without saving.
					F34Config.instance.cleanDesign = this.cleanDesign;
					F34Config.instance.minecraftDesign = this.minecraftDesign;
					this.refreshLabels();
				}));
		y += 24;

		this.switcherDesignButton = this.addRenderableWidget(new F34CustomButton(x, y, buttonWidth, 20,
				Component.empty(),
				button -> {
					this.cleanSwitcherDesign = !this.cleanSwitcherDesign;
					F34Config.instance.cleanSwitcherDesign = this.cleanSwitcherDesign;
					this.refreshLabels();
				}));

		// Placed 28 above the panel bottom.
		this.addRenderableWidget(new F34CustomButton(x, top + PANEL_H - 28, buttonWidth, 20,
				Component.translatable("gui.f34.save"), b -> this.saveAndClose()));

		// Called after every button exists because refreshLabels touches all of them; init runs
		// again on resize, recreating buttons while the fields keep their values.
		this.refreshLabels();
	}

	private void refreshLabels() {
		this.easterEggButton.setMessage(toggleLabel("gui.f34.appearance_easter_eggs", !this.disableEasterEggs));
		this.animationButton.setMessage(toggleLabel("gui.f34.appearance_animations", !this.disableAnimations));
		this.textScaleButton.setMessage(Component.translatable("gui.f34.appearance_text_size")
				.append(Component.literal(": " + percent(this.textScale))));
		this.guiScaleButton.setMessage(Component.translatable("gui.f34.appearance_gui_size")
				.append(Component.literal(": " + percent(this.guiScale))));

		this.designButton.setMessage(Component.translatable("gui.f34.appearance_gui_design")
				.append(Component.literal(": "))
				.append(this.minecraftDesign
						? Component.translatable("gui.f34.appearance_design_minecraft")
						: this.cleanDesign
								? Component.translatable("gui.f34.appearance_design_clean")
								: Component.translatable("gui.f34.appearance_design_classic")));

		this.switcherDesignButton.setMessage(toggleLabel("gui.f34.appearance_switcher_design", this.cleanSwitcherDesign));
		// The switcher toggle is only clickable in clean design; its value is still kept and saved
		// when it is disabled.
		this.switcherDesignButton.active = this.cleanDesign && !this.minecraftDesign;
	}

	private static Component toggleLabel(String key, boolean value) {
		return Component.translatable(key).append(Component.literal(": "))
				.append(value ? Component.translatable("gui.f34.appearance_on") : Component.translatable("gui.f34.appearance_off"));
	}

	private static String percent(float value) {
		// 1.15 gives 115%.
		return Math.round(value * 100f) + "%";
	}

	// Cycles to the next size step; unknown values reset to 100%
	private static float nextSize(float current) {
		for (int i = 0; i < SIZE_STEPS.length; i++) {
			// The tolerance absorbs float error in stored values; 1.3 steps to 1.5, while 1.2
			// matches nothing and returns 1.
			if (Math.abs(SIZE_STEPS[i] - current) < 0.001f) {
				return SIZE_STEPS[(i + 1) % SIZE_STEPS.length];
			}
		}
		return 1f;
	}

	private void saveAndClose() {
		F34Config config = F34Config.instance;
		config.disableEasterEggs = this.disableEasterEggs;
		config.disableAnimations = this.disableAnimations;
		config.uiTextScale = this.textScale;
		config.uiGuiScale = this.guiScale;
		config.cleanDesign = this.cleanDesign;
		config.minecraftDesign = this.minecraftDesign;
		config.cleanSwitcherDesign = this.cleanSwitcherDesign;
		F34Config.save();
		this.saved = true;
		// Unlike onClose, nothing is restored here because the config already holds the saved
		// values.
		this.minecraft.setScreen(this.parent);
	}

	@Override
	public void onClose() {
		// Only the live-applied design fields need undoing; the other fields were never written to
		// the config before Save.
		if (!this.saved) {
			F34Config.instance.cleanDesign = this.originalCleanDesign;
			F34Config.instance.minecraftDesign = this.originalMinecraftDesign;
			F34Config.instance.cleanSwitcherDesign = this.originalCleanSwitcher;
		}
		this.minecraft.setScreen(this.parent);
	}

	private float uiScale() {
		return F34ResponsiveLayout.scale(this.width, this.height, PANEL_W + 20, PANEL_H + 20);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// The dimmed backdrop is drawn unscaled, then the panel is scaled about the screen centre.
		this.extractTransparentBackground(graphics);
		float scale = this.uiScale();
		graphics.pose().pushMatrix();
		graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
		graphics.pose().scale(scale, scale);
		graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
		int panelX = this.width / 2 - PANEL_W / 2;
		int panelY = this.height / 2 - PANEL_H / 2;
		// When F34Style.panel reports it drew nothing, a dark fill with four 1-unit border lines
		// is drawn instead.
		if (!F34Style.panel(graphics, panelX, panelY, PANEL_W, PANEL_H)) {
			graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0xC8101014);
			graphics.fill(panelX, panelY, panelX + PANEL_W, panelY + 1, 0x60FFFFFF);
			graphics.fill(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, 0x60FFFFFF);
			graphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_H, 0x60FFFFFF);
			graphics.fill(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, 0x60FFFFFF);
		}
		graphics.pose().popMatrix();
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		float scale = this.uiScale();
		graphics.pose().pushMatrix();
		graphics.pose().translate(this.width / 2.0F, this.height / 2.0F);
		graphics.pose().scale(scale, scale);
		graphics.pose().translate(-this.width / 2.0F, -this.height / 2.0F);
		int panelY = this.height / 2 - PANEL_H / 2;
		graphics.centeredText(this.font, this.title, this.width / 2, panelY + 12, 0xFFFFFFFF);
		// The mouse is mapped into unscaled space so widget hover matches the scaled drawing.
		super.extractRenderState(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, this.width, scale),
				(int) F34ResponsiveLayout.mouseY(mouseY, this.height, scale), partialTick);
		graphics.pose().popMatrix();
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Clicks and releases use the same mapping so a press and its release reach the same
		// widget.
		return super.mouseClicked(F34ResponsiveLayout.mouse(event, this.width, this.height, this.uiScale()), doubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		return super.mouseReleased(F34ResponsiveLayout.mouse(event, this.width, this.height, this.uiScale()));
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

}
