// Stand-in for Bukkit's org.bukkit.persistence.PersistentDataType (not part of either plug-in).
package org.bukkit.persistence;

/**
 * Unlike Bukkit's, it has no primitive type or conversion methods.
 */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);
    PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

    Class<C> getComplexType();

    class PrimitivePersistentDataType<P> implements PersistentDataType<P, P> {
        private final Class<P> type;

        PrimitivePersistentDataType(Class<P> type) { this.type = type; }

        @Override
        public Class<P> getComplexType() { return type; }
    }
}
