/*
 * Holds one mutable name string; toString returns it as it is, so toString may return null.
 */
package app.ads;

public class NameHolder {
    String name;

    public NameHolder(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
