/*
 * A popup screen where the user types a player name of up to 16 characters and picks 2D or 3D,
 * then writes the encoded icon back to the editing screen it was opened from. The constructor
 * seeds the name and mode from the parent's current icon, and init lays the widgets out inside a
 * 260×160 panel centred on the screen. Drawing, background and mouse handling all use one scale
 * from f34Fit, which multiplies an open/close animation factor by a fit-to-screen factor, and
 * pointer positions are mapped back through that same scale before the base Screen sees them. When
 * animations are on, closing is deferred: f34Close records the target screen, and f34Grow switches
 * to it once the shrink has run.
 */
package zenvalin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34PlayerHeadScreen extends Screen {
	private final F34EditSlotScreen parent;
	/**
	 * Kept in step with the text box by its responder, and it starts empty, so for a
	 * non-player-head icon Apply changes nothing unless a name is typed.
	 */
	private String username = "";
	private boolean threeDimensional;
	private EditBox nameBox;
	private static final Identifier GUI_BG = Identifier.fromNamespaceAndPath("f34", "textures/gui/gui.png");

	public F34PlayerHeadScreen(F34EditSlotScreen parent) {
		super(Component.translatable("gui.f34.player_head.title"));
		this.parent = parent;
		// For any other icon the fields keep their defaults, which are an empty name and 2D.
		if (F34PlayerHeadUtil.isPlayerHead(parent.getIconId())) {
			username = F34PlayerHeadUtil.username(parent.getIconId());
			threeDimensional = F34PlayerHeadUtil.is3D(parent.getIconId());
		}
	}

	@Override
	protected void init() {
		super.init();
		int w = 260, h = 160;
		int x = (width - w) / 2, y = (height - h) / 2;
		nameBox = new EditBox(font, x + 25, y + 45, 210, 20, Component.translatable("gui.f34.player_head.name"));
		nameBox.setMaxLength(16);
		nameBox.setValue(username);
		// Every edit is copied into username, which Apply reads; because init reseeds the box from
		// username, typed text also survives a rebuild of the widgets.
		nameBox.setResponder(value -> username = value);
		addRenderableWidget(nameBox);
		// The label is chosen from the current mode here and rebuilt on each toggle, so the button
		// always names the mode that is active.
		addRenderableWidget(new F34CustomButton(x + 25, y + 78, 210, 20, Component.translatable(threeDimensional ? "gui.f34.player_head.3d" : "gui.f34.player_head.2d"), b -> {
			threeDimensional = !threeDimensional;
			b.setMessage(Component.translatable(threeDimensional ? "gui.f34.player_head.3d" : "gui.f34.player_head.2d"));
		}));
		addRenderableWidget(new F34CustomButton(x + 20, y + 120, 100, 20, Component.translatable("gui.f34.apply"), b -> {
			// A blank or whitespace-only name leaves the parent's icon as it was, and the popup
			// closes back to the parent either way.
			if (!username.isBlank()) parent.setIcon(F34PlayerHeadUtil.createIcon(username, threeDimensional));
			f34Close(parent);
		}));
		addRenderableWidget(new F34CustomButton(x + 140, y + 120, 100, 20, Component.translatable("gui.f34.cancel"), b -> f34Close(parent)));
	}

	// === Popup grow/shrink animation ===
	private long f34OpenedAt = System.currentTimeMillis();
	/**
	 * While a shrink runs, f34Closing is true, f34ClosingAt holds its start time and f34ClosingTo
	 * holds the screen to show when it ends.
	 */
	private boolean f34Closing;
	private long f34ClosingAt;
	private Screen f34ClosingTo;

	@Override
	public void added() {
		// The timer is reset when the screen is actually shown, so the grow animation counts from
		// display rather than from construction.
		this.f34OpenedAt = System.currentTimeMillis();
		super.added();
	}

	@Override
	public void onClose() {
		// Escape and other close requests return to the parent through the same animated path as
		// Cancel.
		f34Close(parent);
	}

	private void f34Close(Screen target) {
		if (minecraft != null && F34Style.animations()) {
			// Further close requests during a shrink are ignored, so the first target and start
			// time stand.
			if (f34Closing) return;
			f34Closing = true;
			f34ClosingAt = System.currentTimeMillis();
			f34ClosingTo = target;
		} else if (minecraft != null) {
			minecraft.setScreen(target);
		}
	}

	private float f34Grow() {
		if (!f34Closing) return F34Style.popupScale(f34OpenedAt);
		// t runs from 0 to 1 over 140 ms, and the factor falls as 1 − 0.06·t²: at 70 ms t is 0.5,
		// giving 0.985, and it nears 0.94 just before the end.
		float t = (System.currentTimeMillis() - f34ClosingAt) / 140f;
		// The deferred setScreen happens here, so it only fires while this screen is still drawn
		// or handling the mouse, since all of those call f34Fit.
		if (t >= 1f) {
			f34Closing = false;
			if (minecraft != null) minecraft.setScreen(f34ClosingTo);
			return 1f;
		}
		return 1f - 0.06f * (t * t);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		float f34Scale = f34Fit();
		// At full size with no close running, everything is drawn untransformed with the real
		// mouse position.
		if (f34Scale >= 1f && !f34Closing) { f34RenderInner(graphics, mouseX, mouseY, partialTick); return; }
		graphics.pose().pushMatrix();
		// The matrix moves the centre to the origin, scales, then moves back, so the panel shrinks
		// about the screen centre; the mouse goes through the inverse mapping so that hover
		// matches what is drawn.
		graphics.pose().translate(width / 2f, height / 2f);
		graphics.pose().scale(f34Scale, f34Scale);
		graphics.pose().translate(-width / 2f, -height / 2f);
		f34RenderInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
		graphics.pose().popMatrix();
	}

	private void f34RenderInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// This uses the same top edge as the 160-high panel in init, so the title and label line
		// up with the widgets.
		int y = (height - 160) / 2;
		graphics.centeredText(font, title, width / 2, y + 13, 0xFF_FF_FF_FF);
		graphics.text(font, Component.translatable("gui.f34.player_head.name"), width / 2 - 105, y + 34, 0xFF_AA_AA_AA);
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// The dimmed backdrop is drawn before any transform, so it covers the whole screen at full
		// size.
		extractTransparentBackground(graphics);
		float f34Scale = f34Fit();
		if (f34Scale >= 1f && !f34Closing) { f34BackgroundInner(graphics, mouseX, mouseY, partialTick); return; }
		graphics.pose().pushMatrix();
		graphics.pose().translate(width / 2f, height / 2f);
		graphics.pose().scale(f34Scale, f34Scale);
		graphics.pose().translate(-width / 2f, -height / 2f);
		f34BackgroundInner(graphics, (int) F34ResponsiveLayout.mouseX(mouseX, width, f34Scale), (int) F34ResponsiveLayout.mouseY(mouseY, height, f34Scale), partialTick);
		graphics.pose().popMatrix();
	}

	private void f34BackgroundInner(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		int w = 260, h = 160;
		// The panel bounds are passed to F34Style first; if F34Style.panel reports that it drew
		// nothing, a nine-slice of the mod's GUI texture is drawn instead.
		F34Style.notePanel(width, height, (width - w) / 2, (height - h) / 2, w, h);
		if (!F34Style.panel(graphics, (width - w) / 2, (height - h) / 2, w, h)) F34ConfigScreen.drawNineSlice(graphics, GUI_BG, (width - w) / 2, (height - h) / 2, w, h, 70, 40, 8);
	}

	@Override
	public boolean isPauseScreen() { return false; }

	// === Responsive scale fit (all computed at one scale; clicks invert the SAME scale) ===
	private float f34Fit() {
		// The fit measures the widgets as laid out and assumes at least 240×140 of content.
		return f34Grow() * F34ResponsiveLayout.scaleForWidgets(width, height, children(), 240, 140);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent f34Event, boolean f34DoubleClick) {
		return f34ClickInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()), f34DoubleClick);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent f34Event) {
		return f34ReleaseInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Fit()));
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent f34Event, double f34DragX, double f34DragY) {
		float f34Scale = f34Fit();
		// Drag deltas are in screen pixels, so dividing them by the scale turns them into content
		// pixels.
		return f34DragInner(F34ResponsiveLayout.mouse(f34Event, width, height, f34Scale), f34DragX / f34Scale, f34DragY / f34Scale);
	}

	@Override
	public boolean mouseScrolled(double f34X, double f34Y, double f34ScrollX, double f34ScrollY) {
		float f34Scale = f34Fit();
		// Scroll amounts are not positions and pass through unscaled; only the pointer position is
		// mapped.
		return f34ScrollInner(F34ResponsiveLayout.mouseX(f34X, width, f34Scale), F34ResponsiveLayout.mouseY(f34Y, height, f34Scale), f34ScrollX, f34ScrollY);
	}

	/**
	 * Each of these helpers forwards already-mapped coordinates to the base Screen.
	 */
	private boolean f34ClickInner(MouseButtonEvent event, boolean doubleClick) {
		return super.mouseClicked(event, doubleClick);
	}

	private boolean f34ReleaseInner(MouseButtonEvent event) {
		return super.mouseReleased(event);
	}

	private boolean f34DragInner(MouseButtonEvent event, double dragX, double dragY) {
		return super.mouseDragged(event, dragX, dragY);
	}

	private boolean f34ScrollInner(double mouseX, double mouseY, double scrollX, double scrollY) {
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}
}
