/*
 * Base widget pairing one libGDX Actor with the state a movie stage needs: name, layout key,
 * stored position, size and scale, and the anchor, fill and stretch settings that applyLayout
 * reads when the frame is resized. Position, size and scale are kept in the widget's own fields.
 * Size is always pushed to the actor, while position and scale reach it only once a parent is set,
 * with y flipped from the parent's top-down space into the actor's y-up space. Clicks reach an
 * ActionListener in two steps: a ClickListener fires a pooled WidgetEvent on the actor, and the
 * ActionListener, a ChangeListener, receives it in onClick. reset restores defaults, and
 * subclasses call it before setting their type.
 */
package movie.stage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

import java.util.HashMap;
import java.util.Map;

import display.Insets;
import render.SkeletonPose;

public abstract class SceneWidget {
	
	/**
	 * applyLayout treats eInstanceText on its own: text widgets are resized with sizeBy, while
	 * every other type is resized through actor scale.
	 */
	public enum WidgetType {
		eInstanceMovie,
		eInstanceImage,
		eInstanceText,
		eInstanceEffect,
	}
	
	/**
	 * Fired by the click listener. The instance comes from Pools and is freed right after firing,
	 * so listeners must not keep it.
	 */
	public static class WidgetEvent extends ChangeListener.ChangeEvent {
		public SceneWidget widget;
	}
	
	public static abstract class ActionListener extends ChangeListener {
		
		/**
		 * Set by setListenerWithFocus from its focus argument and handed back when resumeListener
		 * reinstalls the listener; changed calls onClick whatever its value.
		 */
		boolean enabled;
		
		public boolean isEnabled() {
			return enabled;
		}

		/** 
		 * Called when the actor reports a change. 
		 */
		public abstract void onClick (ChangeListener.ChangeEvent event, Actor actor);

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
		@Override 
		public void changed (ChangeListener.ChangeEvent event, Actor actor) {
			onClick(event, actor);
		}
	}
	
	WidgetType type;
	public Actor actor;
	/**
	 * listener is the one attached to the actor; savedListener holds it while it is detached by
	 * markRemovedToParent.
	 */
	protected ActionListener listener, savedListener;
	
	/**
	 * Set by markRemoved when a parent group drops the widget; for a group it makes updateLayout
	 * skip creating children.
	 */
	boolean removed;
	protected ClickListener clickListener;

	String layoutId;
	String name;
	boolean hidden;
	/**
	 * Instance index in the layout; -1 after reset means the widget is not driven by the layout,
	 * see isInLayout.
	 */
	int layoutKey;
	
	int zOrder;
	float translateX, translateY;
	float rotation;
	float scaleX, scaleY;
	float scaleXFactor, scaleYFactor;
	float originX, originY;
	Vector2 [] corners = new Vector2[4];
	/**
	 * Shared by every widget; applyLayout copies into tempC and then works on a fresh copy made by
	 * resolveInsets.
	 */
	protected static Insets tempA = new Insets(new Vector2(0,0), new Vector2(0,0), 1.0);
	protected static Insets tempB = new Insets(new Vector2(0,0), new Vector2(0,0), 1.0);
	protected static Insets tempC = new Insets(new Vector2(0,0), new Vector2(0,0), 1.0);
	int posX, posY;
	int prefWidth, prefHeight;
	boolean hasLayout;
	protected Map<String, Object> properties;
	float paddingLeft, paddingTop;
	float paddingRight, paddingBottom;
	boolean focused;
	GroupWidget parent;
	float alpha;
	boolean visible;
	boolean interactive;
	boolean active;
	boolean modified;
	int horizontalAnchor;
	int verticalAnchor;
	int horizontalPad;
	int verticalPad;
	boolean fillWidth;
	boolean fillHeight;
	int fillWidthAlign;
	int fillHeightAlign;
	boolean stretchX;
	boolean stretchY;
	int stretchAlignX;
	int stretchAlignY;
	boolean marginLeft;
	boolean marginRight;
	boolean marginTop;
	boolean marginBottom;
	
	// Detaches the current listener and keeps it for resumeListener
	public void markRemovedToParent() {
		if(listener != null) {
			savedListener = listener;
			// clearListener passes null, which also drops the click listener.
			clearListener();
		}
	}
	
	public void resumeListener() {
		if(savedListener != null) {
			// Reinstalls the listener with the enabled flag it had; since the click listener was
			// dropped, that flag becomes the focus value of the new click listener.
			setListenerWithFocus(savedListener, savedListener.isEnabled());
			savedListener = null;
		}
	}
	
	public void setPosition(int x, int y) {
		storePosition(x, y);
		GroupWidget parent = getParent();
		if(parent != null) {
			// Y is given y-down from the parent's top; MathUtil.flipY turns it into the actor's
			// y-up bottom edge. Only the actor moves; posX and posY keep the given values.
			actor.setPosition(x, MathUtil.flipY(y, getHeight(), parent.getHeight()));
		}
	}
	
	public void setScale(float scaleX, float scaleY) {
		storeScale(scaleX, scaleY);
		GroupWidget parent = getParent();
		// Scale is stored every time but only reaches the actor when a parent exists.
		if(parent != null) {
			// Align.topLeft puts the origin at the top-left corner, so scaling keeps that corner
			// fixed.
			actor.setOrigin(Align.topLeft);
			actor.setScale(scaleX, scaleY);
		}
	}
	
	// Shifts the actor by dx, dy and turns and scales it by the pose around the base point x, y
	public void applyTransform(float x, float y, float dx, float dy, SkeletonPose pose) {
		actor.moveBy(dx, dy);
		if(pose != null && !pose.isIdentity()) {
			// The origin is relative to the actor, so the base point is converted from parent
			// coordinates after the move, and rotation and scale then pivot on it. The scale
			// multiplies the current scale rather than replacing it.
			actor.setOrigin(x - actor.getX(), y - actor.getY());
			actor.rotateBy(pose.rotation);
			actor.setScale(actor.getScaleX() * pose.scaleX, actor.getScaleY() * pose.scaleY);
		}
	}

	public void setSize(int width, int height) {
		// The stored size goes into prefWidth and prefHeight, which getWidth and getHeight
		// return and the position flipping reads.
		storeSize(width, height);
		actor.setWidth(width);
		actor.setHeight(height);
	}
	
	public Object getProperty( String key ) {
		// With no map, nothing was ever set, so every key reads null.
		if(properties == null) {
			return null;
		}
		return properties.get(key);
	}

	protected void removeListener(EventListener listener) {
		actor.removeListener(listener);
	}
	
	// Clears default listener
	public void clearListener() {
		setDefaultListener(null);
	}
	
	public void setDefaultListener(ActionListener listener) {
		setListenerWithFocus(listener, true);
	}
	
	protected void clearClickListener() {
		if(clickListener != null) {
			removeListener(clickListener);
			clickListener = null;
		}
	}
	
	/**
	 * A null listener removes both the click listener and the current action listener. A non-null
	 * one replaces the current action listener on the actor.
	 */
	public void setListenerWithFocus(ActionListener listener, boolean focus) {
		
		if(listener == null) {
			// Remove the action listener
			clearClickListener();
			if(this.listener != null)
				removeListener(this.listener);
			this.listener = null;
		}
		else {
			// The click listener is created only once, so later calls keep the focus value it was
			// first created with.
			addClickListener(focus);
			if(this.listener != null)
				removeListener(this.listener);
			addListener(listener);
			// The flag records focus so resumeListener can restore it.
			listener.setEnabled(focus);
			this.listener = listener;
		}
	}
	
	public void setVisible( boolean visible ) {
		actor.setVisible(visible);
	}

	void markRemoved() {
		removed = true;
	}

	public String getName() {
		return name;
	}

	GroupWidget getParent() {
		return parent;
	}

	public WidgetType getType() {
		return type;
	}
	
	public int getHeight() {
		return prefHeight;
	}
	
	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}
	
	public Actor getActor() {
		return actor;
	}

	protected void addListener(EventListener listener) {
		actor.addListener(listener);
	}
	
	protected void storePosition(int x, int y) {
		posX = x;
		posY = y;
	}
	
	protected void storeScale(float scaleX, float scaleY) {
		this.scaleXFactor = scaleX;
		this.scaleYFactor = scaleY;
	}
	
	protected void storeSize(int width, int height) {
		this.prefWidth = width;
		this.prefHeight = height;
	}

	boolean isInLayout() {
		return layoutKey != -1;
	}
	
	public void setDisabled( boolean value ) {
		getActor().setTouchable( value ? Touchable.disabled : Touchable.enabled);
	}
	
	public void setHidden( boolean value ) {
		getActor().setVisible( !value );
	}
	
	public SceneWidget self() {
		return this;
	}
	
	public int getWidth() {
		return prefWidth;
	}
	
	protected void addClickListener(boolean expandedClick) {
		if(clickListener == null) {
			final boolean enabled = expandedClick;
			clickListener = new ClickListener() {
				@Override
	            public void clicked(InputEvent event, float x, float y) {
	            	// hit returns the deepest touchable actor under the point, given in the
	            	// actor's local coordinates; a miss is null and fires nothing.
	            	Actor eventActor = actor.hit(x, y, true);
	            	if(eventActor != null) {
		            	// With expandedClick true, a tap that hits the actor itself rather than
		            	// one of its descendants is ignored; with false, any hit fires.
		            	if(!enabled || (enabled && eventActor != actor)) {
							WidgetEvent widgetEvent = Pools.obtain(WidgetEvent.class);
							widgetEvent.widget = self();
							actor.fire(widgetEvent);
							Pools.free( widgetEvent );
		            	}
	            	}
	            }
	        };
	        addListener(clickListener);
		}
	}
	
	public void setProperty( String key, Object value ) {
		if(properties == null) {
			// Allocated on first use
			properties = new HashMap<String, Object>();
		}
		properties.put(key, value);
	}

	public void setLayout(final int horizontalAnchor, final int verticalAnchor,
			final int horizontalPad, final int verticalPad, final boolean fillWidth,
			final boolean fillHeight, final int fillWidthAlign, final int fillHeightAlign,
			final boolean stretchX, final boolean stretchY,
			final int stretchAlignX, final int stretchAlignY, final boolean marginLeft, final boolean marginRight, final boolean marginTop, final boolean marginBottom) {
		// Only stores the settings; nothing moves until applyLayout reads them.
		this.horizontalAnchor = horizontalAnchor;
		this.verticalAnchor = verticalAnchor;
		this.horizontalPad = horizontalPad;
		this.verticalPad = verticalPad;
		this.fillWidth = fillWidth;
		this.fillHeight = fillHeight;
		this.fillWidthAlign = fillWidthAlign;
		this.fillHeightAlign = fillHeightAlign;
		this.stretchX = stretchX;
		this.stretchY = stretchY;
		this.stretchAlignX = stretchAlignX;
		this.stretchAlignY = stretchAlignY;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
	}

	private float horizontalOffset(float deltaX) {
		float offset = 0.0f;
		
		// Reads verticalAnchor and verticalPad: anchor 1 gives deltaX / 2 * pad, -1 gives the
		// negative, and any other anchor gives 0. Example: deltaX 40, pad 1 and anchor -1 give
		// -20.
		if(verticalAnchor == 1) {
			offset = deltaX / 2.0f * verticalPad;
		}
		else if(verticalAnchor == -1) {
			offset = -deltaX / 2.0f * verticalPad;
		}
		
		return offset;
	}

	private float verticalOffset(float deltaY) {
		float offset = 0.0f;
		
		// Mirror of horizontalOffset, driven by horizontalAnchor and horizontalPad.
		if(horizontalAnchor == 1) {
			offset = deltaY / 2.0f * horizontalPad;
		}
		else if(horizontalAnchor == -1) {
			offset = -deltaY / 2.0f * horizontalPad;
		}
		
		return offset;
	}

	private float totalHorizontalOffset(float deltaX) {
		float offset = horizontalOffset(deltaX);
		SceneWidget parent = this.parent;
		// Adds the offset computed by each ancestor up to the root, each with its own anchor and
		// pad.
		while(parent != null) {
			offset += parent.horizontalOffset(deltaX);
			parent = parent.parent;
		}
		
		return offset;
	}

	private float totalVerticalOffset(float deltaY) {
		float offset = verticalOffset(deltaY);
		SceneWidget parent = this.parent;
		while(parent != null) {
			offset += parent.verticalOffset(deltaY);
			parent = parent.parent;
		}
		return offset;
	}
	
	void reset( String instanceId ) {
		this.name = instanceId;
		// Clears removed, so updateLayout on this widget creates children again.
		removed = false;
		// -1 keeps the widget out of layout removal and frame application until a key is set.
		layoutKey = -1;

		translateX = 0.0f;
		translateY = 0.0f;
		rotation = 0.0f;
		scaleX = 1.0f;
		scaleY = 1.0f;
		originX = 0.0f;
		originY = 0.0f;
		hasLayout = false;

		paddingLeft = 0.0f;
		paddingTop = 0.0f;
		paddingRight = 0.0f;
		paddingBottom = 0.0f;
		focused = false;
		hidden = false;
		alpha = 1f;
		visible = true;
		interactive = true;
		active = true;
		modified = false;
	}
	
	// Adjusts the actor to a resized frame using the stored layout settings
	public void applyLayout(float width, float height, float deltaWidth, float deltaHeight, Insets paddingIn) {
		// Padding is copied into the shared tempC, and resolveInsets then builds a new Insets from
		// it with the margin flags applied, so later use of tempC does not change smallPadding.
		if(paddingIn != null)
			tempC.set(paddingIn);
		else
			tempC.set(Insets.DEFAULT);
		Insets smallPadding = resolveInsets(tempC);
		
		// The factors map the old frame size to the new one. Example: width 100 and deltaWidth 50
		// give 1.5, and an actor 40 wide then has deltaScaledWidth 20.
		float widthFactor = (width + deltaWidth) / width;
		float heightFactor = (height + deltaHeight) / height;
		float deltaScaledWidth = getActor().getWidth() * widthFactor - getActor().getWidth();
		float deltaScaledHeight = getActor().getHeight() * heightFactor - getActor().getHeight();
		float widthThatFits = getActor().getWidth() * heightFactor;
		// heightThatFits scales the actor's height by the width factor, which keeps the aspect
		// ratio; its delta is what stretchY adds for alignments beyond -1 to 1.
		float heightThatFits = getActor().getHeight() * widthFactor;
		float deltaHeightThatFits = heightThatFits - getActor().getHeight();
		if(getType() == WidgetType.eInstanceText) {
			// Anchors shift by half the delta times the pad, plus the padding on that side.
			// Example: deltaWidth 40, pad 1 and left padding 5 move a left-anchored widget by -25.
			if(horizontalAnchor == -1) {
				getActor().moveBy(-deltaWidth / 2.0f * horizontalPad - smallPadding.left(), 0.0f);
			}
			else if(horizontalAnchor == 1) {
				getActor().moveBy(deltaWidth / 2.0f * horizontalPad + smallPadding.right(), 0.0f);
			}
			if(fillWidth) {
				// When LayoutLoader.stretchLayout is off, fill just grows the width by the delta plus the
				// padding. When it is on, the growth is split by fillWidthAlign, using the offsets
				// of this widget and its ancestors.
				if(!LayoutLoader.stretchLayout)
					getActor().sizeBy(deltaWidth + smallPadding.horizontal(), 0.0f);
				else {
					float offsetX = totalVerticalOffset(deltaWidth);
					if(fillWidthAlign == 0) {
						getActor().sizeBy(smallPadding.horizontal() + deltaWidth, 0.0f);
						getActor().moveBy(-(deltaWidth / 2.0f + offsetX + smallPadding.left()), 0.0f);
					}
					else if(fillWidthAlign == 1) {
						getActor().sizeBy(deltaWidth / 2.0f + smallPadding.right() - offsetX, 0.0f);
					} 
					else if(fillWidthAlign == -1) {
						getActor().sizeBy(deltaWidth / 2.0f + smallPadding.left() + offsetX, 0.0f);
						getActor().moveBy(-(deltaWidth / 2.0f + smallPadding.left() + offsetX), 0.0f);
					}
				}
			}
			else if (stretchX) {
				// Without fill, stretchX grows the width by the scaled delta. Alignment -1 moves
				// left by all of it and 0 by half, keeping the right edge or the centre in place;
				// any other value keeps the left edge.
				getActor().sizeBy(deltaScaledWidth, 0.0f);
				if(stretchAlignX == -1)
					getActor().moveBy(-deltaScaledWidth, 0.0f);
				else if(stretchAlignX == 0)
					getActor().moveBy(-deltaScaledWidth / 2.0f, 0.0f);
			}
			if(fillHeight) {
				getActor().sizeBy(0.0f, deltaHeight);
			}
			else if (stretchY) {
				// Alignments -1, 0 and 1 use the height scaled by heightFactor; others, such as
				// -11 and 10, use the height scaled by widthFactor, which keeps the aspect ratio.
				if(Math.abs(stretchAlignY) <= 1)
					deltaHeightThatFits = deltaScaledHeight;
				getActor().sizeBy(0.0f, deltaHeightThatFits);
				// -1 and -11 keep the top edge by moving down the full growth, 0 and 10 keep the
				// centre, and any other value keeps the bottom.
				if(stretchAlignY == -1 || stretchAlignY == -11) {
					getActor().moveBy(0.0f, -deltaHeightThatFits);
				} 
				else if(stretchAlignY == 0 || stretchAlignY == 10)
					getActor().moveBy(0.0f, -deltaHeightThatFits / 2.0f);
			}
		}
		else {
			// From here the actor size stays fixed, and fill and stretch become scale factors that
			// replace the current scale. Example: a width of 40 grown by 20 gives scaleX 1.5.
			if(horizontalAnchor == -1) {
				getActor().moveBy(-deltaWidth / 2.0f * horizontalPad - smallPadding.left(), 0.0f);
			}
			else if(horizontalAnchor == 1) {
				getActor().moveBy(deltaWidth / 2.0f * horizontalPad + smallPadding.right(), 0.0f);
			}
			if(fillWidth) {
				if(!LayoutLoader.stretchLayout)
					getActor().setScaleX((getActor().getWidth() + (deltaWidth + smallPadding.horizontal())) / getActor().getWidth());
				else {
					float offsetX = totalVerticalOffset(deltaWidth);
					if(fillWidthAlign == 0) {
						getActor().setScaleX((getActor().getWidth() + (smallPadding.horizontal() + deltaWidth)) / getActor().getWidth());
						getActor().moveBy(-(deltaWidth / 2.0f + offsetX + smallPadding.left()), 0.0f);
					}
					else if(fillWidthAlign == 1) {
						getActor().setScaleX((getActor().getWidth() + (deltaWidth / 2.0f + smallPadding.right() - offsetX)) / getActor().getWidth());
					} 
					else if(fillWidthAlign == -1) {
						getActor().setScaleX((getActor().getWidth() + (deltaWidth / 2.0f + smallPadding.left() + offsetX)) / getActor().getWidth());
						getActor().moveBy(-(deltaWidth / 2.0f + smallPadding.left() + offsetX), 0.0f);
					}
				}
			}
			else if(stretchX) {
				getActor().setScaleX(widthFactor);
				if(stretchAlignX == -1)
					getActor().moveBy(-deltaScaledWidth, 0.0f);
				else if(stretchAlignX == 0)
					getActor().moveBy(-deltaScaledWidth / 2.0f, 0.0f);
			}
			if(fillHeight) {
				// Vertical fill mirrors the horizontal one but uses totalHorizontalOffset and the
				// top and bottom padding, and it applies whether or not stretchLayout is set.
				float offsetY = totalHorizontalOffset(deltaHeight);
				if(fillHeightAlign == 0) {
					getActor().setScaleY((getActor().getHeight() + (smallPadding.vertical() + deltaHeight)) / getActor().getHeight());
					getActor().moveBy(0.0f, -(deltaHeight / 2.0f + offsetY + smallPadding.bottom()));
				}
				else if(fillHeightAlign == 1) {
					getActor().setScaleY((getActor().getHeight() + (deltaHeight / 2.0f + smallPadding.top() - offsetY)) / getActor().getHeight());
				}
				else if(fillHeightAlign == -1) {
					getActor().setScaleY((getActor().getHeight() + (deltaHeight / 2.0f + smallPadding.bottom() + offsetY)) / getActor().getHeight());
					getActor().moveBy(0.0f, -(deltaHeight / 2.0f + smallPadding.bottom() + offsetY));
				}
			}
			else if (stretchY) {
				// For alignments -1, 0 and 1 the scale is heightFactor and the move uses
				// deltaScaledHeight; otherwise the scale is widthFactor and the move uses
				// deltaHeightThatFits, keeping the aspect ratio.
				if(Math.abs(stretchAlignY) <= 1)
					widthFactor = heightFactor;
				else
					deltaScaledHeight = deltaHeightThatFits;
				getActor().setScaleY(widthFactor);
				if(stretchAlignY == -1 || stretchAlignY == -11) {
					getActor().moveBy(0.0f, -deltaScaledHeight);
				} 
				else if(stretchAlignY == 0 || stretchAlignY == 10)
					getActor().moveBy(0.0f, -deltaScaledHeight / 2.0f);
			}
		}
		// The vertical anchor shift applies to every type, after width and height are done.
		if(verticalAnchor == -1) {
			getActor().moveBy(0.0f, -deltaHeight / 2.0f * verticalPad - smallPadding.bottom());
		}
		else if(verticalAnchor == 1) {
			getActor().moveBy(0.0f, deltaHeight / 2.0f * verticalPad + smallPadding.top());
		}
	}

	private Insets resolveInsets(Insets insets) {
		// Builds a new Insets so the caller's object is left as it is; null gives the defaults
		// without margins.
		Insets result = new Insets();
		if(insets == null)
			result.set(Insets.DEFAULT);
		else {
			result.set(insets);
			result.applyMargins(marginLeft, marginRight, marginTop, marginBottom);
		}
		return result;
	}
}
