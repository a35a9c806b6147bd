/*
 * Wraps a libGDX Image actor: setRegion swaps in a drawable showing the given texture region, and
 * reset marks the widget as an image instance and zeroes imageMode and imageAlign.
 */
package movie.stage;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ImageWidget extends SceneWidget {
	
	int imageMode;
	int imageAlign;

	public ImageWidget() {
		actor = new Image();
	}
	
	public void setRegion(TextureRegion region) {
		((Image)actor).setDrawable(new TextureRegionDrawable(region));
	}

	@Override
	public void reset( String instanceId ) {
		super.reset(instanceId);
		type = WidgetType.eInstanceImage;
		imageMode = 0;
		imageAlign = 0;
	}
}
