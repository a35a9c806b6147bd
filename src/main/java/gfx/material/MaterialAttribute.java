/*
 * Gives each attribute kind one bit of a long by registering its name in a shared list, where the
 * list position is the bit index. Attributes are then identified, compared and named through that
 * bit. Registering a known name returns its existing bit, and no more than 64 names can be
 * registered because a long holds 64 bits.
 */
package gfx.material;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

public abstract class MaterialAttribute implements  Comparable<MaterialAttribute>{

    private final static	Array<String > registeredNames = new Array<String>();

    public final long bit;
    private final int index;

    protected MaterialAttribute(long bit) {
        this.bit = bit;
        // The index is the position of the lowest set bit, so bit 8 gives index 3.
        this.index = Long.numberOfTrailingZeros(bit);
    }

    public static final long getBitForName(String name) {
        for (int i = 0; i < registeredNames.size; i++)
            if (registeredNames.get(i).compareTo(name) == 0)
                return 1l << i;
        return 0;
    }

    protected static final long registerName(String name) {
        final long bit = getBitForName(name);
        if (bit > 0)
            return bit;
        // This guard keeps the shift below within the 64 bits of a long.
        if (registeredNames.size >= 64)
            throw new GdxRuntimeException("Cannot register " + name
                    + ", maximum registered attribute count reached.");
        registeredNames.add(name);
        return 1l << (registeredNames.size - 1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof MaterialAttribute))
            return false;
        final MaterialAttribute other = (MaterialAttribute)obj;
        if (bit != other.bit)
            return false;
        return sameHash(other);
    }

    public static final String nameOf(long bits) {
        int n = -1;
        while ((bits != 0) && (++n < 63) && (((bits >> n) & 1) == 0));
        return (n < 0 || n >= registeredNames.size) ? null : registeredNames.get(n);
    }

    protected boolean sameHash(MaterialAttribute other) {
        return other.hashCode() == hashCode();
    }

    @Override
    public int hashCode()
    {
        // The hash depends only on the bit index, so sameHash treats any two attributes with the
        // same bit as equal unless a subclass overrides hashCode.
        return index * 7489;
    }

    @Override
    public String toString() {
        return nameOf(bit);
    }

}
