// Stand-in for Minecraft's PauseScreen: the grid of pause-menu buttons with a full-width row of icon buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (showPauseMenu) createPauseMenu();
    }

    private void createPauseMenu() {
        GridLayout grid = new GridLayout();
        GridLayout.RowHelper helper = grid.createRowHelper(2);
        helper.addChild(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null)).width(204).build(), 2, grid.newCellSettings().paddingTop(50));
        // The advancements, stats and LAN buttons do nothing in this stub, while Minecraft's open
        // their own screens.
        helper.addChild(Button.builder(Component.translatable("gui.advancements"), b -> {}).width(98).build());
        helper.addChild(Button.builder(Component.translatable("gui.stats"), b -> {}).width(98).build());
        helper.addChild(Button.builder(Component.translatable("menu.options"), b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options, true))).width(98).build());
        helper.addChild(Button.builder(Component.translatable("menu.shareToLan"), b -> {}).width(98).build());
        LinearLayout icons = LinearLayout.horizontal().spacing(4);
        icons.addChild(Button.builder(Component.literal("?"), b -> {}).width(20).build());
        helper.addChild(icons, 2, grid.newCellSettings());
        helper.addChild(Button.builder(Component.translatable("menu.returnToMenu"), b -> minecraft.disconnect(Component.translatable("menu.returnToMenu"))).width(204).build(), 2, grid.newCellSettings());
        grid.setPosition((width - grid.getWidth()) / 2, height / 6 - 12);
        grid.arrangeElements();
        grid.visitWidgets(this::addRenderableWidget);
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
