// Stand-in for PlotSquared 7's com.plotsquared.core.plot.flag.PlotFlag (not part of either plug-in).
package com.plotsquared.core.plot.flag;

public abstract class PlotFlag<T, F extends PlotFlag<T, F>> {
    private final T value;
    private final String name;

    protected PlotFlag(T value, String name) {
        this.value = value;
        this.name = name;
    }

    public final T getValue() { return value; }
    public final String getName() { return name; }

    // Throws IllegalArgumentException where the input is no value of this flag.
    public abstract F parse(String input);

    @Override
    public String toString() { return name + "=" + value; }
}
