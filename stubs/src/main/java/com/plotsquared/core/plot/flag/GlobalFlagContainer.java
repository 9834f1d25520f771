// Stand-in for PlotSquared 7's com.plotsquared.core.plot.flag.GlobalFlagContainer (not part of either
// plug-in): the real boolean flags that the default flags.yml names, and time.
package com.plotsquared.core.plot.flag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A value that does not parse throws IllegalArgumentException in this stub, where PlotSquared's
 * flags throw its FlagParseException.
 */
public final class GlobalFlagContainer {
    private static final GlobalFlagContainer INSTANCE = new GlobalFlagContainer();
    private final Map<String, PlotFlag<?, ?>> flags = new LinkedHashMap<>();

    private GlobalFlagContainer() {
        for (String b : new String[] {"pvp", "pve", "explosion", "titles", "hostile-attack", "animal-attack", "instabreak", "invincible"}) {
            flags.put(b, new Flag(b, Boolean.FALSE));
        }
        flags.put("time", new Flag("time", Long.MIN_VALUE));
    }

    public static GlobalFlagContainer getInstance() { return INSTANCE; }

    public PlotFlag<?, ?> getFlagFromString(String name) { return flags.get(name.toLowerCase()); }

    private static final class Flag extends PlotFlag<Object, Flag> {
        Flag(String name, Object value) { super(value, name); }

        @Override
        public Flag parse(String input) {
            if (getValue() instanceof Long) return new Flag(getName(), Long.parseLong(input));
            if (!input.equalsIgnoreCase("true") && !input.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException(input + " is not a boolean");
            }
            return new Flag(getName(), Boolean.parseBoolean(input));
        }
    }
}
