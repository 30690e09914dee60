/*
 * Launches the game jar in a child JVM with the F34 jar and any extra jars as arguments, writes
 * the script to its standard input, and returns everything it printed. The jar paths come from
 * system properties set for the test run.
 */
package zenvalin.tests;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the stand-in game as the README does, in its own game directory, plays a script of user actions, and returns what it printed. */
final class GameRun {
    private GameRun() {}

    /**
     * extraJars follow the F34 jar on the command line; tests use them to add add-on jars.
     */
    static String client(Path gameDir, String script, String... extraJars) {
        return run(gameDir, false, script, extraJars);
    }

    static String server(Path gameDir, String script) {
        return run(gameDir, true, script);
    }

    /**
     * A missing property makes new File(null) throw NullPointerException, so a misconfigured run
     * fails at once.
     */
    static String jar(String property) {
        return new File(System.getProperty(property)).getAbsolutePath();
    }

    private static String run(Path gameDir, boolean server, String script, String... extraJars) {
        // Uses the java executable of the JVM that runs the tests.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", jar("game.jar")));
        if (server) command.add("--server");
        command.add(jar("f34.jar"));
        command.addAll(List.of(extraJars));
        try {
            Path output = Files.createTempFile("f34-run", ".txt");
            // stderr is merged into stdout and both go to a temp file instead of a pipe, so the
            // game never stalls on a full pipe while the test waits.
            Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
            // The whole script is written at once and stdin is closed; the appended quit, or stop
            // for a server, ends the game after the last script line.
            process.getOutputStream().write((script + (server ? "\nstop\n" : "\nquit\n")).getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().close();
            // After 90 seconds the game is killed, and the output captured so far goes into the
            // failure.
            if (!process.waitFor(90, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new AssertionError("the game did not finish:\n" + Files.readString(output));
            }
            return Files.readString(output);
        } catch (IOException e) {
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing the test.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
