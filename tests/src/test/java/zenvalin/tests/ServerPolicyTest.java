/*
 * Starts a dedicated server through GameRun.server with a script of server-side commands, then
 * checks the output and config/f34-server.json. The first test starts from an empty directory and
 * reads the defaults that get written. The other two use a player named Alex, first with the
 * non-op allow-list off and then with a seeded policy file that turns it on.
 */
package zenvalin.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dedicated-server start and the /f34button allow-list (F34ServerCommands, F34ServerConfig). */
class ServerPolicyTest {
    @TempDir
    Path dir;

    @Test
    void serverStartRegistersTheCommandAndWritesDefaultsWithoutClientCode() throws Exception {
        // "client-classes" asks the run to report the client classes it loaded; the empty list
        // expected below shows the server start loaded none.
        String out = GameRun.server(dir, "commands\nclient-classes");
        assertTrue(out.contains("server started"), out);
        assertTrue(out.matches("(?s).*commands: .*\\bf34button\\b.*"), out);
        assertTrue(out.contains("client classes loaded: []"), out);
        String config = Files.readString(dir.resolve("config/f34-server.json"));
        // The defaults leave the non-op allow-list disabled but already contain an entry with id
        // "slot:3".
        assertTrue(config.contains("\"nonOpButtonAllowlistEnabled\": false") && config.contains("\"slot:3\""), config);
        assertTrue(config.contains("gamemode spectator @s"), config);
    }

    @Test
    void policyOffForAPlayerHidesTheCommand() {
        String out = GameRun.server(dir, "player Alex\ncommands Alex\nas Alex /f34button slot:1");
        // The first pattern proves that a commands line was printed for Alex at all, so the check
        // that it lacks f34button cannot pass on an empty output.
        assertTrue(out.matches("(?s).*commands: [^\\n]*\\n.*") && !out.matches("(?s).*commands: [^\\n]*f34button.*"), out);
        assertTrue(out.contains("[to Alex] Unknown or incomplete command"), out);
        assertFalse(out.contains("gamemode"), out);
    }

    @Test
    void enabledPolicyRunsTheRuleWithFullPermissionsAndBlocksUnknownIds() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // slot:0 has a blank second command and slot:2 is disabled. The file has no opButtons key,
        // which the final check expects to appear in the rewritten file.
        Files.writeString(dir.resolve("config/f34-server.json"), """
            {"nonOpButtonAllowlistEnabled": true,
             "nonOpButtons": [{"id": "slot:0", "commands": ["/gamemode creative @s", " "]}, {"id": "slot:2", "enabled": false, "commands": ["say no"]}]}
            """);
        String out = GameRun.server(dir, "player Alex\nas Alex /f34button slot:0\nas Alex /f34button slot:2\nas Alex /gamemode survival");
        // The allowed rule runs its command at permission level 4, while Alex's own /gamemode runs
        // at level 0 and is refused.
        assertTrue(out.contains("command /gamemode creative @s by Alex (permission level 4)"), out);
        assertTrue(out.contains("[to Alex] Your game mode has been updated to creative"), out);
        assertTrue(out.contains("[to Alex] F34 server policy blocked button: slot:2"), out);
        assertTrue(out.contains("command /gamemode survival by Alex (permission level 0)") && out.contains("[to Alex] Unknown or incomplete command"), out);
        // The split -1 count finds exactly one game-mode change, the creative one from slot:0.
        assertEquals(1, out.split("updated to", -1).length - 1, out);
        String rewritten = Files.readString(dir.resolve("config/f34-server.json"));
        // After the run the file is written back with an opButtons list, and the disabled slot:2
        // entry is kept.
        assertTrue(rewritten.contains("\"opButtons\": [") && rewritten.contains("\"id\": \"slot:2\""), rewritten);
    }
}
