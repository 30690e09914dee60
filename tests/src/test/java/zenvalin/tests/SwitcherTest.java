/*
 * Optionally writes a config, then joins a world, binds key.f34.open to g, opens the switcher and
 * goes on with key presses or clicks. The checks read the client output: the screens and items
 * drawn, chat lines, game-mode packets, and the commands the server received with their permission
 * level. The last two tests move slot presses to the server, where they arrive as /f34button
 * slot:N and are checked against the allow-list.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The switcher opened by key.f34.open in a world: selecting and running slots, op-only slots, several instances, the server policy. */
class SwitcherTest {
    /**
     * %s follows "join": "" keeps the plain join, and " player" makes it "join player", the case
     * in which the tests expect op-only slots to be labelled and refused.
     */
    private static final String OPEN = "join%s\nbind key.f34.open g\npress g\nshow\n";

    @TempDir
    Path dir;

    private void config(String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // JSON containing "AllowlistEnabled" (either opButtonAllowlistEnabled or
        // nonOpButtonAllowlistEnabled) is written as the server policy, and anything else as the
        // client config.
        Files.writeString(dir.resolve(json.contains("AllowlistEnabled") ? "config/f34-server.json" : "config/f34-config.json"), json);
    }

    @Test
    void f4SelectsAndReleasingF3RunsTheSlotAsAnOperator() {
        // With F3 held, one F4 press moves the selection once, and releasing F3 runs the selected
        // slot. With the default config, the game mode changes to survival.
        String out = GameRun.client(dir, OPEN.formatted("") + "hold f3\npress f4\nrelease f3");
        assertTrue(out.contains("screen zenvalin.client.F34SwitcherScreen"), out);
        assertTrue(out.contains("item minecraft:grass_block") && out.contains("item minecraft:ender_eye") && out.contains("text \"Creative\""), out);
        assertTrue(out.contains("[server] packet ServerboundChangeGameModePacket[mode=SURVIVAL]"), out);
        assertTrue(out.contains("chat: Your game mode has been updated to survival"), out);
    }

    @Test
    void opOnlySlotsAreLabelledAndRefusedForOthers() {
        String out = GameRun.client(dir, OPEN.formatted(" player") + "hold f3\nrelease f3");
        assertTrue(out.contains("text \"Creative (OP)\""), out);
        // The refusal is a chat line with a [#FFFF55] colour tag, and no game-mode packet is sent.
        assertTrue(out.matches("(?s).*chat: [^\\n]*\\[#FFFF55\\].*"), out);
        assertFalse(out.contains("packet"), out);
    }

    @Test
    void severalEnabledInstancesOpenOnePanelEachAndRunTheChosenSlot() throws Exception {
        config("""
            {"designChoicePrompted": true, "instances": [
             {"name": "First", "enabled": true, "buttons": [{"name": "Boom", "icon": "minecraft:stone", "actions": [{"type": "command", "value": "/say boom"}]}]},
             {"name": "Second", "enabled": true, "windowOffsetY": 80, "windowLayoutInitialized": true, "buttons": [
              {"name": "Hello", "icon": "minecraft:apple", "actions": [{"type": "command", "value": "/say hello"}]},
              {"name": "Bye", "icon": "minecraft:map", "actions": [{"type": "command", "value": "/say bye"}]}]}]}
            """);
        // The Second instance has windowOffsetY 80, so its panel title is drawn at y 149 against
        // 69 for First. The click at (229,182) lands on Bye in that lower panel.
        String out = GameRun.client(dir, OPEN.formatted("") + "click 229 182");
        assertTrue(out.contains("screen zenvalin.client.F34MultiSwitcherScreen"), out);
        assertTrue(out.contains("text \"First\" (198,69)") && out.contains("text \"Second\" (195,149)"), out);
        assertTrue(out.contains("[server] command /say bye by Player") && !out.contains("say boom"), out);
    }

    @Test
    void withEasterEggsOffAClickRunsAnEasterEggSlotAndTheCompassStaysStill() throws Exception {
        config("""
            {"designChoicePrompted": true, "disableEasterEggs": true, "instances": [{"name": "Only", "enabled": true,
             "buttons": [{"name": "Boom", "icon": "minecraft:tnt", "actions": [{"type": "command", "value": "/say boom"}]},
              {"name": "Find", "icon": "minecraft:compass", "actions": [{"type": "command", "value": "/say find"}]}]}]}
            """);
        // The click at (198,102) hits Boom, the tnt slot. With Easter eggs off, it only runs /say
        // boom and no explosion sound is played.
        String out = GameRun.client(dir, OPEN.formatted("") + "click 198 102");
        assertTrue(out.contains("[server] command /say boom by Player"), out);
        assertFalse(out.contains("sound minecraft:entity.generic.explode"), out);
        // The compass is drawn as the plain item, with no compass_ texture.
        assertTrue(out.contains("item minecraft:compass") && !out.contains("compass_"), out);
    }

    @Test
    void rightClickOrCOpensTheInstanceListAtTheInstanceShown() throws Exception {
        config("""
            {"designChoicePrompted": true, "instances": [{"name": "Default Instance", "enabled": true, "buttons": [
              {"name": "A", "icon": "minecraft:stone", "actions": [{"type": "command", "value": "/say a"}]},
              {"name": "B", "icon": "minecraft:apple", "actions": [{"type": "command", "value": "/say b"}]}]},
             {"name": "Builder"}]}
            """);
        // The trailing 1 on the click is the right click named in the test. The second route opens
        // the switcher again, presses F4, then presses c.
        String out = GameRun.client(dir, OPEN.formatted("") + "click 229 102 1\nclickon Edit Instance\nwait 400\nshow\n"
            + "press escape\npress g\npress f4\npress c\nclickon Edit Instance\nwait 400\nshow");
        String[] lists = out.split("screen: zenvalin.client.F34InstanceButtonsScreen");
        // Exactly two list screens were shown, and both are for Default Instance, the enabled
        // instance the switcher showed.
        assertTrue(lists.length == 3 && lists[1].contains("text \"Default Instance - Edit Buttons\"") && lists[2].contains("text \"Default Instance - Edit Buttons\""), out);
    }

    @Test
    void withTheNonOperatorPolicyOnAnOpOnlySlotRunsOnTheServerAndAnUnlistedOneIsBlocked() throws Exception {
        config("""
            {"nonOpButtonAllowlistEnabled": true, "nonOpButtons": [{"id": "slot:0", "commands": ["/gamemode creative @s"]}]}
            """);
        // The first release runs slot:0 through the allow-list. The second opening and release is
        // sent as slot:1, which has no rule and is blocked.
        String out = GameRun.client(dir, OPEN.formatted(" player") + "hold f3\nrelease f3\npress g\nhold f3\nrelease f3");
        assertFalse(out.contains("(OP)") || out.contains("packet"), out);
        // The press reaches the server as /f34button at the player's level 0. The rule then
        // applies game mode creative, which is why the chat reports it.
        assertTrue(out.contains("[server] command /f34button slot:0 by Player (permission level 0)"), out);
        assertTrue(out.contains("chat: Your game mode has been updated to creative"), out);
        assertTrue(out.contains("chat: F34 server policy blocked button: slot:1"), out);
    }

    @Test
    void withTheServerPolicyOnASlotPressGoesToTheServerAllowList() throws Exception {
        config("""
            {"opButtonAllowlistEnabled": true, "opButtons": [{"id": "slot:1", "commands": ["/gamemode survival @s", " "]},
             {"id": "slot:2", "enabled": false, "commands": ["say no"]}]}
            """);
        // The closing chat line sends /f34button with an id that has no rule, to show that ids
        // outside the file are blocked too.
        String out = GameRun.client(dir, OPEN.formatted("") + "hold f3\npress f4\nrelease f3\npress g\nhold f3\npress f4\npress f4\nrelease f3\nchat /f34button slot:9");
        // The press arrives as /f34button at the player's level 2. The rule's own command then
        // runs at level 4.
        assertTrue(out.contains("[server] command /f34button slot:1 by Player (permission level 2)"), out);
        assertTrue(out.contains("[server] command /gamemode survival @s by Player (permission level 4)"), out);
        assertTrue(out.contains("chat: F34 server policy blocked button: slot:2"), out);
        assertTrue(out.contains("chat: F34 server policy blocked button: slot:9"), out);
        // No game-mode packet is sent, because with the policy on every slot press goes to the
        // server as a command.
        assertFalse(out.contains("packet"), out);
    }
}
