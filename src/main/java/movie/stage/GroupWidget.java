/*
 * Keeps a libGDX Group in step with a movie layout, where each layout index decides which layout
 * instances are alive. setLayoutIndex records the new index and calls updateLayout; setFrame does
 * the same by first turning a label into an index. updateLayout first drops children whose life
 * span excludes the index. It then creates the instances born at that index through
 * loadChildrenFromLayout and has the layout apply the frame to every layout child. The children
 * list and the Group's actors change together through addChildActor and removeChild, and a newly
 * created nested group loads its own children at once.
 */
package movie.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupWidget extends SceneWidget {

	/**
	 * Owned widgets in insertion order, kept in step with the Group's actors, so add and remove
	 * only through addChildActor and removeChild.
	 */
	List<SceneWidget> children = new ArrayList<SceneWidget>();
	/**
	 * Layout children that survived the latest updateLayout; addChildActor searches it for a depth
	 * slot. When it is null, new actors are simply appended on top.
	 */
	List<SceneWidget> layoutChildren;

	boolean wrapping, clipping;
	boolean enabledLayout, validLayout;
	/**
	 * lastLayoutIndex is the index already applied and is -1 after reset; layoutIndex is the
	 * target. When the two are equal, updateLayout only runs its removal pass.
	 */
	int lastLayoutIndex, layoutIndex;
	float scrollOffset;
	float zoomFactor;
	boolean dragging, pressed, hovered, scrolling;
	
	public GroupWidget() {
		actor = new Group();
	}
	
	private void addChildActor(SceneWidget child) {
		Actor front = null;
		try {
			if(layoutChildren != null) {
				MovieParser layout = (MovieParser)ClipManager.getInstance().getLibrary().findItem(layoutId);
				MovieParser.MovieInstance childInstance = layout.getInstance(child.layoutKey);
				// Picks the surviving sibling with the smallest layout depth that is still above
				// the child's own, and the child's actor goes just before it, so it draws under
				// every deeper sibling. Example: a child at depth 3 with siblings at depths 2, 5
				// and 7 chooses the depth-5 sibling.
				int bestDepth = Integer.MAX_VALUE;
				for(SceneWidget other : layoutChildren) {
					MovieParser.MovieInstance testInstance = layout.getInstance(other.layoutKey);
					if(childInstance.depth < testInstance.depth && testInstance.depth < bestDepth) {
						front = other.getActor();
						bestDepth = testInstance.depth;
					}
				}
			}
		} catch(Exception e) {
			// A failure while looking up depths is printed, and the child is then appended on top.
			e.printStackTrace();
		}
		children.add(child);
		if(front == null) {
			((Group)actor).addActor(child.actor);
		}
		else {
			((Group)actor).addActorBefore(front, child.actor);
		}
	}
	
	private void removeChild(SceneWidget child) {
		// Removes only the last matching entry, compared by identity; the actor is taken out of
		// the Group even if no entry matched.
		for(int i = children.size() - 1; i >= 0; i--) {
			if(children.get(i) == child) {
				children.remove(i);
				break;
			}
		}
		((Group)actor).removeActor(child.actor);
	}
	
	boolean loadChildrenFromLayout() {
		MovieParser layout = (MovieParser) ClipManager.getInstance().getLibrary().findItem( layoutId );
		if(layout == null)
			return false;
		int instanceCount = layout.getInstanceCount();
		
		boolean added = false;
		
		for(int i = 0; i < instanceCount; i++) {
			MovieParser.MovieInstance instance = layout.getInstance(i);
			// An instance is born at this step when its span [createFrame, deathFrame) holds the
			// new index but not the previous one. Example: createFrame 5 and deathFrame 10 create
			// it going from 4 to 5 or from -1 to 7, but not from 6 to 7.
			if(layoutIndex >= instance.createFrame && layoutIndex < instance.deathFrame
					&& (lastLayoutIndex < instance.createFrame || lastLayoutIndex >= instance.deathFrame)) {
				// Instance becomes alive at the current index
				SceneWidget newChild = layout.createObject(i);
				if(newChild != null) {
					newChild.parent = this;
					// A name already held by a direct child is not added again, yet the call still
					// counts as having added something.
					if(!hasChildNamed( newChild.getName() )) {
						// Add child at proper depth
						GroupWidget childGroup = null;
						if(newChild instanceof GroupWidget)
							childGroup = (GroupWidget)newChild;
						addChildActor(newChild);
						// The nested group is updated only after its actor is attached, so it
						// loads the instances for its own layout index right away.
						if(childGroup != null) {
							childGroup.updateLayout();
						}
					}
					added = true;
				}
			}
		}
		return added;
	}
	
	/** Get first child named */
	public SceneWidget findChild( String childName ) {
		// Runs in two passes. Every direct child is checked before any group is searched, and
		// groups are then searched depth-first in list order, so a shallow match wins over a
		// deeper one earlier in the list.
		for(int i = 0; i < children.size(); i++) {
			// First check direct children
			SceneWidget child = children.get(i);
			if(child.name.equals(childName)) {
				return child;
			}
		}
		SceneWidget result = null;		
		for(int i = 0; i < children.size(); i++) {
			// Then search recursively
			SceneWidget child = children.get(i);
			GroupWidget group = (child instanceof GroupWidget) ? (GroupWidget)child : null;
			if(group != null && (result = group.findChild( childName )) != null) {
				return result;
			}
		}
		return result;
	}
	
    public GroupWidget findGroup( String childName ) {
    	GroupWidget result = null;
    	SceneWidget widget;
    	// Only the first widget findChild returns is considered. If it is not a group the result
    	// is null, even when a group with that name sits elsewhere.
    	if((widget = findChild( childName )) != null && widget instanceof GroupWidget) {
    		result = (GroupWidget) widget;
    	}
    	return result;
    }
	
	public LabelWidget findLabel( String childName ) {
    	LabelWidget result = null;
    	SceneWidget widget;
    	// Same rule as findGroup: a first match that is not a label gives null.
    	if((widget = findChild( childName )) != null && widget instanceof LabelWidget) {
    		result = (LabelWidget) widget;
    	}
    	return result;
    }
	
	boolean hasChildNamed( String instanceId ) {
		// Looks at direct children only, unlike findChild.
		for( int i = 0; i < children.size(); i++) {
			SceneWidget child = children.get(i);
			if(child.getName().equals(instanceId)) {
				return true;
			}
		}
		return false;
	}

	public void setLayoutIndex( int index ) {
	
		// Depth-ordered insertion is used only when a previous frame was applied and the target
		// index is above 0; the list is rebuilt here and filled by updateLayout.
		if(lastLayoutIndex >= 0 && index > 0)
			layoutChildren = new ArrayList<SceneWidget>();
		else
			layoutChildren = null;
		layoutIndex = index;
		
		updateLayout();
    }

	void updateLayout() {
		MovieParser layout = (MovieParser) ClipManager.getInstance().getLibrary().findItem( layoutId );
	    if(!removed) {
	    	// Remove dead children
	    	for(int i = children.size() - 1; i >= 0; i--) {
	    		SceneWidget child = children.get(i);
	    		if(child.isInLayout()) {
	    			MovieParser.MovieInstance instance = layout.getInstance(child.layoutKey);
	    			if(layoutIndex < instance.createFrame || layoutIndex >= instance.deathFrame) {
	    				// Remove this child
	    				removeFromGroup(child);
	    			}
	    			else if(layoutChildren != null) {
	    				layoutChildren.add(child);
	    			}
	    		}
	    	}
	    }
		// A removed group, or an unchanged index, stops after the removal pass, so repeated calls
		// with the same index create nothing.
		if(removed || lastLayoutIndex == layoutIndex) {
			return;
		}
        loadChildrenFromLayout();
        // Set only after loading, because loadChildrenFromLayout compares against the previous
        // index.
        lastLayoutIndex = layoutIndex;
        for(int i = 0; i < children.size(); i++) {
        	SceneWidget child = children.get(i);
        	if(child.isInLayout()) {
        		((MovieParser)ClipManager.getInstance().getLibrary().findItem( layoutId )).applyFrame(lastLayoutIndex, child);
        	}
        }
	}

	void removeFromGroup(SceneWidget child) {
		if(child == null) {
			return;
		}
		// Marks the child first, so that if it is a group, later updateLayout calls on it skip
		// creation.
		child.markRemoved();
		removeChild(child);
	}
	
	@Override
	public void reset( String instanceId ) {
		super.reset(instanceId);
		type = WidgetType.eInstanceMovie;
		hidden = false;
		
		zOrder = 0;
		active = true;
		// -1 makes the first update to index 0 count as a change, so instances with createFrame 0
		// are created.
		lastLayoutIndex = -1;
		layoutIndex = 0;
		scrollOffset = 0.0f;
		zoomFactor = 1.0f;
		dragging = false;
		pressed = false;
		hovered = false;
		scrolling = false;
		wrapping = false;
		clipping = false;
		enabledLayout = true;
		validLayout = true;
	}

	// Goes to the frame that the layout labels with this name; an unknown name changes nothing
	public void setFrame( String label ) {
		for(Map.Entry<Integer, String> entry : getLayoutData().labels.entrySet()) {
			if(entry.getValue().equals(label)) {
				setLayoutIndex(entry.getKey());
				return;
			}
		}
	}

	// A disabled widget is drawn greyed out; it still takes taps
	public void enable() {
		for(SceneWidget child : children) {
			child.actor.setColor(Color.WHITE);
		}
	}

	public void disable() {
		for(SceneWidget child : children) {
			child.actor.setColor(Color.GRAY);
		}
	}

	public SceneWidget getChild( int index ) {
		return children.get(index);
	}

	public int getLayoutIndex() {
		return layoutIndex;
	}
	
	public List<SceneWidget> getChildren() {
		return children;
	}
	
	public MovieParser getLayoutData() {
		return (MovieParser) ClipManager.getInstance().getLibrary().findItem( layoutId );
	}
}
