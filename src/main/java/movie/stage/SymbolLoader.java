package movie.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;

/**
 * A symbol of the library, read from the Definition element of a package file, that builds
 * widgets of itself.
 */
public abstract class SymbolLoader {

    public enum ItemType {
        eDefinitionMovie,
        eDefinitionImage
    }

    ItemType type;
    String name;
    int width, height;

    /**
     * Picks the kind of symbol by the definition's type ("movie" or "image") and reads it; returns
     * null for another type, a missing name or a failed read.
     */
    public static SymbolLoader createFrom(XmlReader.Element definition, XmlReader.Element root, TextureAtlas atlas) {
        SymbolLoader symbol;
        // A missing type reads as "" and so leads to null.
        String type = definition.getAttribute("type", "");
        if (type.equals("movie")) {
            symbol = new MovieParser();
            symbol.type = ItemType.eDefinitionMovie;
        } else if (type.equals("image")) {
            symbol = new ImageSymbol();
            symbol.type = ItemType.eDefinitionImage;
        } else {
            return null;
        }
        // Set before parse, because ImageSymbol looks its region up by this name.
        symbol.name = definition.getAttribute("name", null);
        if (symbol.name == null || !symbol.parse(definition, root, atlas)) {
            return null;
        }
        return symbol;
    }

    protected abstract boolean parse(XmlReader.Element definition, XmlReader.Element root, TextureAtlas atlas);

    /**
     * class_ is passed straight through, and createWidget always gives null.
     */
    public abstract SceneWidget create(String name, Class class_);

    public SceneWidget createWidget(String name) {
        return create(name, null);
    }

    public String getName() {
        return name;
    }

    // The key of the symbol in the library, which widgets keep to find their layout again
    public String getLayoutId() {
        return name;
    }

    /**
     * SymbolLibrary sets this after createFrom, from the file's Width and Height. Until then both
     * are 0.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ItemType getType() {
        return type;
    }
}
