package dev.selmevo.nitroplugins.freenitroplots;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.Console;

/**
 * Test helper: the stand-in server with its host plug-ins and FreeNitroPlots from the class path,
 * driven by console lines.
 */
class PlotsConsole {

    private final File folder;
    private Console console;
    final String startOutput;

    PlotsConsole(Path dir) throws Exception {
        folder = dir.toFile();
        startOutput = start();
    }

    // Returns what the start printed.
    String start() throws Exception {
        console = Console.withClassPathPlugin(folder);
        return console.run();
    }

    String restart() throws Exception {
        console.getServer().stop();
        return start();
    }

    String run(String... lines) {
        return console.run(lines);
    }

    // Replaces text in one of the plugin's files in its data folder.
    void edit(String file, String from, String to) throws Exception {
        Path p = new File(folder, "plugins/FreeNitroPlots/" + file).toPath();
        Files.writeString(p, Files.readString(p).replace(from, to));
    }

    File dataFile(String name) {
        return new File(folder, "plugins/FreeNitroPlots/" + name);
    }

    // The player joins and claims plot 1;1, standing at 5 64 5.
    String claim(String player) {
        return run("join " + player, "tp " + player + " plotworld 5 64 5", player + " /plot claim");
    }
}
