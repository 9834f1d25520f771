package dev.selmevo.nitroplugins.nitroperks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Console;

/**
 * Test helper: the stand-in server with its host plug-ins and NitroPerks from the class path,
 * driven by console lines.
 */
class PerksConsole {

    private final File folder;
    Console console;

    PerksConsole(Path dir) throws Exception {
        folder = dir.toFile();
        console = Console.withClassPathPlugin(folder);
    }

    // Stops the server and starts a new one on the same folder; returns what both printed.
    String restart() throws Exception {
        String out = console.run("stop");
        console = Console.withClassPathPlugin(folder);
        return out + console.run();
    }

    String run(String... lines) {
        return console.run(lines);
    }

    // Replaces text in config.yml in the data folder.
    void editConfig(String from, String to) throws Exception {
        Path p = dataFile("config.yml").toPath();
        Files.writeString(p, Files.readString(p).replace(from, to));
    }

    File dataFile(String name) {
        return new File(folder, "plugins/NitroPerks/" + name);
    }
}
