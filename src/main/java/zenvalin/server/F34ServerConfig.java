/*
 * Holds the server-side button policy, stored as pretty-printed JSON in config/f34-server.json and
 * kept as one shared instance behind synchronized static methods. Gson fills the public fields
 * from the file. Operators and non-operators each get an enable flag, off by default, and a rule
 * list that maps a button id to commands. load reads or creates the file, replaces null lists with
 * empty ones, and writes the result back. get calls load on first use.
 */
package zenvalin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import zenvalin.F34;

public final class F34ServerConfig
{
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = Path.of("config", "f34-server.json");
    private static F34ServerConfig instance;

    public boolean opButtonAllowlistEnabled = false;
    public boolean nonOpButtonAllowlistEnabled = false;
    public List<ButtonRule> opButtons = defaultButtons();
    public List<ButtonRule> nonOpButtons = defaultButtons();

    public static final class ButtonRule
    {
        public String id;
        /**
         * A rule is usable unless the file sets this field to false.
         */
        public boolean enabled = true;
        public List<String> commands = new ArrayList<>();

        /**
         * Public no-argument constructor so Gson can build rules from JSON.
         */
        public ButtonRule() {}

        ButtonRule(String id, String command)
        {
            this.id = id;
            this.commands.add(command);
        }
    }

    private F34ServerConfig() {}

    public static synchronized F34ServerConfig get()
    {
        if (instance == null) load();
        return instance;
    }

    public static synchronized void load()
    {
        try
        {
            Files.createDirectories(FILE.getParent());
            if (Files.exists(FILE))
            {
                try (Reader reader = Files.newBufferedReader(FILE))
                {
                    // Gson returns null for an empty file, and the next line falls back to
                    // defaults in that case.
                    instance = GSON.fromJson(reader, F34ServerConfig.class);
                }
            }
            if (instance == null) instance = new F34ServerConfig();
            if (instance.opButtons == null) instance.opButtons = new ArrayList<>();
            if (instance.nonOpButtons == null) instance.nonOpButtons = new ArrayList<>();
            // Writing back creates the file with defaults on first run and keeps the repaired
            // lists on disk.
            save();
        }
        catch (Exception e)
        {
            F34.LOGGER.error("Failed to load {}", FILE, e);
            // Any read or write failure leaves a default instance with both flags off, so
            // f34button is unavailable until a later load succeeds.
            instance = new F34ServerConfig();
        }
    }

    private static void save() throws Exception
    {
        try (Writer writer = Files.newBufferedWriter(FILE))
        {
            GSON.toJson(instance, writer);
        }
    }

    public ButtonRule find(String id, boolean operator)
    {
        if (id == null) return null;
        // Returns the first rule whose id matches exactly, with case mattering. Null entries are
        // skipped, and later rules with the same id are never reached.
        List<ButtonRule> rules = operator ? this.opButtons : this.nonOpButtons;
        for (ButtonRule rule : rules)
        {
            if (rule != null && id.equals(rule.id)) return rule;
        }
        return null;
    }

    public boolean isEnabled(boolean operator)
    {
        return operator ? this.opButtonAllowlistEnabled : this.nonOpButtonAllowlistEnabled;
    }

    private static List<ButtonRule> defaultButtons()
    {
        List<ButtonRule> result = new ArrayList<>();
        result.add(new ButtonRule("slot:0", "gamemode creative @s"));
        result.add(new ButtonRule("slot:1", "gamemode survival @s"));
        result.add(new ButtonRule("slot:2", "gamemode adventure @s"));
        result.add(new ButtonRule("slot:3", "gamemode spectator @s"));
        return result;
    }
}
