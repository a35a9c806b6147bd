package movie.stage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageWidget extends SceneWidget {
	
	int imageMode;
	int imageAlign;

	public ImageWidget() {
		actor = new Image();
	}
	
	@Override
	public void reset( String instanceId ) {
		super.reset(instanceId);
		// Sets the type after super.reset, which does not set it.
		type = WidgetType.eInstanceImage;
		imageMode = 0;
		imageAlign = 0;
	}
}
