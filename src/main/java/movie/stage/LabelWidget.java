package movie.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelWidget extends SceneWidget {

	int alignment;
	int offsetX, offsetY;
	
	public LabelWidget(BitmapFont font, String text, int alignment, Color color) {
		actor = new Label(text, new Label.LabelStyle(font, color));
		setAlignment(alignment);
	}

	@Override
	public void setPosition(int x, int y) {
		storePosition(x, y);
		GroupWidget parent = getParent();
		if(parent != null) {
			// The label is placed at its top edge: y plus the stored height plus offsetY, flipped
			// into the parent's y-up space. Example: y 10, height 20, offsetY 0 in a parent 100 high gives 70.
			actor.setPosition(x + offsetX, MathUtil.flipY(y + getHeight() + offsetY, 0.0f, parent.getHeight()));
		}
	}

	public void setText(String value) {
		((Label)actor).setText(value);
	}
	
	public void setAlignment(int value) {
		
		alignment = value;
		
		((Label)actor).setAlignment(value); 
	} 
	
	public String getText() {
		return ((Label)actor).getText().toString();
	} 
	
	public void setOffsetX( int value ) {
		offsetX = value;
	} 
	
	public void setOffsetY( int value ) {
		offsetY = value;
	} 
	
	public void setAlignFlags(int value) {
		((Label)actor).setAlignment(value | ((Label)actor).getLabelAlign(), ((Label)actor).getLineAlign());
	} 
	
	@Override
	void reset( String instanceId ) {
		
		super.reset(instanceId);
		type = WidgetType.eInstanceText;
		
		// Labels start inactive, unlike the base widget's default.
		active = false;
	}
	
	public void setWrap( boolean value ) {
		
		((Label)actor).setWrap(value);
	}
}
