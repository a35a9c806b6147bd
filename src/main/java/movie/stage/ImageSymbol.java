package movie.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;

/** An image symbol: the atlas region of the same name, shown by an ImageWidget. */
public class ImageSymbol extends SymbolLoader {
    TextureRegion region;

    @Override
    protected boolean parse(XmlReader.Element definition, XmlReader.Element root, TextureAtlas atlas) {
        // The region is looked up by the symbol's own name. A missing region fails parse, so
        // createFrom returns null.
        region = atlas.findRegion(name);
        return region != null;
    }

    @Override
    public SceneWidget create(String name, Class class_) {
        ImageWidget image = new ImageWidget();
        image.reset(name);
        // Every widget of this symbol shares this one region.
        image.setRegion(region);
        image.setSize(width, height);
        return image;
    }
}
