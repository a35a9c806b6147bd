/*
 * Names a set of material attributes, with unnamed materials numbered from a shared counter, and
 * makes that name part of equality and hashing alongside the inherited attribute comparison.
 */
package gfx.material;

public class Material extends MaterialAttributes{

    private static int counter = 0;
    public String name;

    public  Material() {
        // Each unnamed material takes the next counter value, so the first is "mtl1" and the
        // second "mtl2".
        this("mtl" + (++counter));
    }

    public  Material(String name) {
        this.name = name;
    }

    public boolean equals(final Object obj) {
        return (obj instanceof Material)
                && ((obj == this) || (((Material)obj).name.equals(name) && super
                .equals(obj)));
    }

    public int hashCode() {
        return super.hashCode() + name.hashCode() * 3;
    }
}
