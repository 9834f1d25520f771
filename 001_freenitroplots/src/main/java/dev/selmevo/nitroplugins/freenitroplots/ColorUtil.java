package dev.selmevo.nitroplugins.freenitroplots;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Turns "&" colour codes and "&#rrggbb" hex colours into the section-sign form the client shows.
 */
public class ColorUtil {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

    public static String color(String text) {
        if (text == null) return "";
        Matcher m = HEX.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // &#0055ff becomes §x§0§0§5§5§f§f, the form a hex colour takes in legacy text.
            StringBuilder hex = new StringBuilder(ChatColor.COLOR_CHAR + "x");
            for (char c : m.group(1).toCharArray()) hex.append(ChatColor.COLOR_CHAR).append(c);
            m.appendReplacement(sb, Matcher.quoteReplacement(hex.toString()));
        }
        m.appendTail(sb);
        return ChatColor.translateAlternateColorCodes('&', sb.toString());
    }
}
