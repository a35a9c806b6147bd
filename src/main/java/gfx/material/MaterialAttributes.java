/*
 * Holds at most one attribute per bit, plus a mask of the bits present, in a list ordered by bit
 * so that two sets can be compared position by position once their masks agree. Adding through set
 * marks the list unsorted and then sorts it at once. Comparison, matching and hashing also sort
 * first, with this object acting as the comparator by bit.
 */
package gfx.material;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.Iterator;

public class MaterialAttributes implements Iterable<MaterialAttribute>,Comparator<MaterialAttribute>, Comparable<MaterialAttributes>{

    protected long mask;
    protected final Array<MaterialAttribute> attributes = new Array<MaterialAttribute>();
    /**
     * This becomes false only when set adds a new attribute, and sortIfNeeded restores it.
     */
    protected boolean sorted = true;

    public int computeHash() {
        sortIfNeeded();
        final int n = attributes.size;
        long hash = mask + 71;
        // The multiplier is kept to 16 bits, so it runs 7, 49, 343, 2401, 16807, and then 117649 &
        // 0xffff, which is 52113.
        int nextBit = 1;
        for (int i = 0; i < n; ++i) {
            hash += (mask * attributes.get(i).hashCode()) * (nextBit = (nextBit * 7) & 0xffff);
        }
        // Folds the high 32 bits into the low 32 bits before narrowing to an int.
        return (int)(hash ^ (hash >> 32));
    }

    public int compareTo(MaterialAttributes other) {
        if (other == this)
            return 0;

        if (this.mask != other.mask)
            return this.mask >= other.mask ? 1 : -1;

        sortIfNeeded();
        other.sortIfNeeded();

        int result;
        // Equal masks give equal list lengths, because set appends an attribute only for a bit
        // that is not yet in the mask.
        for (int i = 0; i < attributes.size; i++) {
            if ((result = attributes.get(i).compareTo(other.attributes.get(i))) == 0)
                continue;
            return result < 0 ? -1 : result > 0 ? 1 : 0;
        }

        return 0;
    }

    @Override
    public boolean equals(final Object obj) {
        if ( !(obj instanceof MaterialAttributes )  )
            return false;
        if ( obj == this )
            return true;
        return matches((MaterialAttributes)obj, true);
    }

    protected int indexOfBit(long bit) {
        // The mask check skips the scan when the bit is absent, and also when the bit is 0.
        if (hasBit(bit)) {
            for (int i = 0; i < attributes.size; i++) {
                if (attributes.get(i).bit == bit)
                    return i;
            }
        }
        return -1;
    }

    public final boolean matches(final MaterialAttributes other, final boolean fully) {
        if (other == this)
            return true;
        if (other == null || mask != other.mask)
            return false;
        if ( !fully )
            return true;
        sortIfNeeded();
        other.sortIfNeeded();
        for (int i = 0; i < attributes.size; i++) {
            // Positions line up because both lists are sorted by bit and the masks are equal. Each
            // pair is compared through the attribute's own sameHash.
            if ( !attributes.get(i).sameHash(other.attributes.get(i)) ) {
                return false;
            }
        }

        return true;
    }

    public final void set(MaterialAttribute attribute) {
        final int index = indexOfBit(attribute.bit);
        if (index < 0) {
            addMask(attribute.bit);
            attributes.add(attribute);
            sorted = false;
        } else
            attributes.set(index,attribute);
        sortIfNeeded();
    }

    public final void sortIfNeeded() {
        if (!sorted) {
            attributes.sort(this);
            sorted = true;
        }
    }

    private final void addMask(long bit) {
        mask |= bit;
    }

    public final int compare(final MaterialAttribute o1, final MaterialAttribute o2) {
        return Long.compare(o1.bit, o2.bit);
    }

    public final boolean hasBit(long bit) {
        // Bit 0 never counts as present. A value with several bits set counts only when every one
        // of those bits is in the mask.
        return bit!=0 && (mask & bit) == bit;
    }

    public int hashCode() {
        return computeHash();
    }

    public final Iterator<MaterialAttribute> iterator() {
        return attributes.iterator();
    }
}
