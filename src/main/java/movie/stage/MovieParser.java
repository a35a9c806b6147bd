/*
 * Turns an XML movie description into timeline data and builds scene widgets from it. parse reads
 * the frame count, fps, frame labels and one MovieInstance per Instance element, expanding each
 * instance's key frames into a per-frame array of translation, scale, rotation and alpha. create
 * returns an empty root group sized to the movie. createObject builds the widget for one instance
 * and tags it with layoutKey. applyFrame uses that key to find the instance again and copy one
 * frame's transform onto the widget. All of these read the instances list that parse fills.
 */
package movie.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.FontRegistry;
import geom.Matrix;

/**
 * width, height and getLayoutId are not declared here and come from SymbolLoader; parse is its
 * loading hook and create its widget factory.
 */
public class MovieParser extends SymbolLoader {
    /**
     * Number of frames in the movie; every parsed instance gets a frames array of exactly this
     * length.
     */
    protected int frameCount = 0;
    protected int fps = 0;
    /**
     * Instances in document order, so a list position equals MovieInstance.index and the layoutKey
     * stored on widgets built by createObject.
     */
    protected List<MovieInstance> instances = new ArrayList<MovieInstance>();
    /**
     * Maps a frame number to a label name; a second label on the same frame replaces the first.
     */
    protected Map<Integer, String> labels = new HashMap<Integer, String>();

    /**
     * Returns false when the root lacks length or fps, a label lacks a name or frame, or any
     * instance is malformed; on failure no instances are kept. Inside the instance loop, a missing
     * required attribute or a bad number throws a runtime exception, which is caught and gives the
     * same false result.
     */
    @Override
    protected boolean parse(XmlReader.Element movie, XmlReader.Element info, TextureAtlas atlasBundle)
    {
        boolean error = false;
        XmlReader.Element child = null;

        // Both are read with a null default, so their absence gives a plain false instead of an
        // exception.
        String attr_length = movie.getAttribute("length", null);
        String attr_fps = movie.getAttribute("fps", null);
        if (attr_length == null || attr_fps == null)
        {
            return false;
        }

        // Width and Height come from the info element and have no default; they size the root
        // group in create.
        width = Integer.parseInt(info.getAttribute("Width"));
        height = Integer.parseInt(info.getAttribute("Height"));
        frameCount = Integer.parseInt(attr_length);
        fps = Integer.parseInt(attr_fps);

        Array<XmlReader.Element> children = movie.getChildrenByName("Label");
        int childCount = children.size;
        for (int i = 0; i < childCount; i++) {
            child = children.get(i);

            String name = child.getAttribute("name", null);
            String frame = child.getAttribute("frame", null);

            // A label with a missing or empty name or frame stops the scan and fails the whole
            // movie.
            if (name == null || frame == null ||
                    name.isEmpty() || frame.isEmpty())
            {
                error = true;
                break;
            }
            else
            {
                labels.put(Integer.parseInt(frame), name);
            }
        }
        if (error)
        {
            return false;
        }

        children = movie.getChildrenByName("Instance");
        childCount = children.size;
        // Every failure path sets error and breaks. The try lets a single bad attribute fail the
        // movie through the catch below.
        for (int i = 0; i < childCount && !error; i++) {
            child = children.get(i);
            MovieInstance instance = new MovieInstance();

            try {
                String type = child.getAttribute("type");
                instance.instanceName = child.getAttribute("instancename");

                String depth = child.getAttribute("depth");
                String create = child.getAttribute("create");
                String death = child.getAttribute("death");
                String regx = child.getAttribute("regx");
                String regy = child.getAttribute("regy");


                {
                    // Optional layout attributes: a missing one falls back to a neutral value (0
                    // for offsets and alignment codes, 1 for the counts, false for the flags); a
                    // present one must parse, or the catch fails the movie.
                    String strVal = null;
                    strVal = child.getAttribute("alignx", null);
                    if (strVal != null) {
                        instance.alignX = Integer.parseInt(strVal);
                    } else {
                        instance.alignX = 0;
                    }

                    strVal = child.getAttribute("aligny", null);
                    if (strVal != null) {
                        instance.alignY = Integer.parseInt(strVal);
                    } else {
                        instance.alignY = 0;
                    }

                    strVal = child.getAttribute("alignxcount", null);
                    if (strVal != null) {
                        instance.alignXCount = Integer.parseInt(strVal);
                    } else {
                        instance.alignXCount = 1;
                    }

                    strVal = child.getAttribute("alignycount", null);
                    if (strVal != null) {
                        instance.alignYCount = Integer.parseInt(strVal);
                    } else {
                        instance.alignYCount = 1;
                    }

                    strVal = child.getAttribute("fitx", null);
                    if (strVal != null) {
                        instance.fitX = Boolean.parseBoolean(strVal);
                    } else {
                        instance.fitX = false;
                    }
                    strVal = child.getAttribute("fity", null);
                    if (strVal != null) {
                        instance.fitY = Boolean.parseBoolean(strVal);
                    } else {
                        instance.fitY = false;
                    }

                    strVal = child.getAttribute("alignfitx", null);
                    if (strVal != null) {
                        instance.alignFitX = Integer.parseInt(strVal);
                    } else {
                        instance.alignFitX = 0;
                    }
                    strVal = child.getAttribute("alignfity", null);
                    if (strVal != null) {
                        instance.alignFitY = Integer.parseInt(strVal);
                    } else {
                        instance.alignFitY = 0;
                    }

                    strVal = child.getAttribute("stretchx", null);
                    if (strVal != null) {
                        instance.stretchX = Boolean.parseBoolean(strVal);
                    } else {
                        instance.stretchX = false;
                    }
                    strVal = child.getAttribute("stretchy", null);
                    if (strVal != null) {
                        instance.stretchY = Boolean.parseBoolean(strVal);
                    } else {
                        instance.stretchY = false;
                    }

                    strVal = child.getAttribute("alignstretchx", null);
                    if (strVal != null) {
                        instance.alignStretchX = Integer.parseInt(strVal);
                    } else {
                        instance.alignStretchX = 0;
                    }
                    strVal = child.getAttribute("alignstretchy", null);
                    if (strVal != null) {
                        instance.alignStretchY = Integer.parseInt(strVal);
                    } else {
                        instance.alignStretchY = 0;
                    }

                    strVal = child.getAttribute("ntouchable", null);
                    if (strVal != null) {
                        instance.notTouchable = Boolean.parseBoolean(strVal);
                    } else {
                        instance.notTouchable = false;
                    }

                    strVal = child.getAttribute("nvisible", null);
                    if (strVal != null) {
                        instance.notVisible = Boolean.parseBoolean(strVal);
                    } else {
                        instance.notVisible = false;
                    }

                    // The blanket flag is applied first and each per-side attribute then overrides
                    // it, so ignoresafearea=true with ignoresafeareatop=false ignores left, right
                    // and bottom but keeps top.
                    strVal = child.getAttribute("ignoresafearea", null);
                    if (strVal != null && Boolean.parseBoolean(strVal)) {
                        instance.ignoreSafeAreaLeft = true;
                        instance.ignoreSafeAreaRight = true;
                        instance.ignoreSafeAreaTop = true;
                        instance.ignoreSafeAreaBottom = true;
                    } else {
                        instance.ignoreSafeAreaLeft = false;
                        instance.ignoreSafeAreaRight = false;
                        instance.ignoreSafeAreaTop = false;
                        instance.ignoreSafeAreaBottom = false;
                    }
                    strVal = child.getAttribute("ignoresafearealeft", null);
                    if (strVal != null) {
                        instance.ignoreSafeAreaLeft = Boolean.parseBoolean(strVal);
                    }
                    strVal = child.getAttribute("ignoresafearearight", null);
                    if (strVal != null) {
                        instance.ignoreSafeAreaRight = Boolean.parseBoolean(strVal);
                    }
                    strVal = child.getAttribute("ignoresafeareatop", null);
                    if (strVal != null) {
                        instance.ignoreSafeAreaTop = Boolean.parseBoolean(strVal);
                    }
                    strVal = child.getAttribute("ignoresafeareabottom", null);
                    if (strVal != null) {
                        instance.ignoreSafeAreaBottom = Boolean.parseBoolean(strVal);
                    }
                }

                // Type is matched without regard to case; anything other than library or text
                // fails the movie. The break here leaves the for loop, not only the try.
                if (type.equalsIgnoreCase("library"))
                {
                    instance.type = MovieInstance.InstanceType.eInstanceLibrary;
                }
                else if (type.equalsIgnoreCase("text"))
                {
                    instance.type = MovieInstance.InstanceType.eInstanceText;
                }
                else
                {
                    error = true;
                    break;
                }

                instance.depth = Integer.parseInt(depth);
                // createFrame is the movie frame that applyFrame maps to frames[0] of this
                // instance.
                instance.createFrame = Integer.parseInt(create);
                instance.deathFrame = Integer.parseInt(death);
                instance.regX = Float.parseFloat(regx);
                instance.regY = Float.parseFloat(regy);
                // Records the element's position among the Instance siblings; because a failure
                // clears the list, this equals the list position after a successful parse.
                instance.index = i;
                instance.userData = child.getAttribute("userdata", null);

                if (instance.type == MovieInstance.InstanceType.eInstanceLibrary)
                {
                    // A library instance must name the symbol that createObject will look up;
                    // without it the movie fails.
                    instance.symbolName = child.getAttribute("definition", null);
                    if (instance.symbolName == null) {
                        error = true;
                        break;
                    }

                }
				else if (instance.type == MovieInstance.InstanceType.eInstanceText)
				{
					// For text, symbolName holds the displayed string and textId selects the font
					// entry used by createObject. These and the size, color, align, width and
					// height attributes are required.
					instance.symbolName = child.getAttribute("text");
					instance.fontFace = child.getAttribute("face");
					instance.textId = child.getAttribute("id");

					String strSize = child.getAttribute("size");
					String strColor = child.getAttribute("color");
					String strAlign = child.getAttribute("align");
					String strWidth = child.getAttribute("width");
					String strHeight = child.getAttribute("height");
					// The color is hex after a two-character prefix, e.g. 0xFF8800 gives 16746496.
					instance.color = Integer.parseInt(strColor.substring(2), 16);
                    {
                        String strVal = null;
                        // bold is an integer flag: any nonzero value, such as 1, means bold.
                        strVal = child.getAttribute("bold", null);
                        if (strVal != null) {
                        	int nVal = Integer.parseInt(strVal);
                        	instance.bold = (nVal != 0);
                        } else {
                        	instance.bold = false;
                        }
                        
                        strVal = child.getAttribute("textWrap", null);
                        if (strVal != null) {
                        	instance.textWrap = Boolean.parseBoolean(strVal);
                        }else{
                        	instance.textWrap = false;
                        }
                        strVal = child.getAttribute("textExtendVertDirect", null);
                        if (strVal != null) {
                        	int nValue = Integer.parseInt(strVal);
                        	// Maps -1, 0 and 1 to bottom, center and top; any other value or a
                        	// missing attribute falls back to center.
                        	switch(nValue){
                        	case -1:
                        		instance.textVertDirect = Align.bottom;
                        		break;
                        	case 0:
                        		instance.textVertDirect = Align.center;
                        		break;
                        	case 1:
                        		instance.textVertDirect = Align.top;
                        		break;
                        	default:
                        		instance.textVertDirect = Align.center;
                        		break;
                        	}
                        } else {
                        	instance.textVertDirect = Align.center;
                        }
                        
                        
                    }
					instance.textHeight = Integer.parseInt(strHeight);
					instance.textWidth = Integer.parseInt(strWidth);
					// size may be fractional and is truncated, so 12.7 becomes 12.
					instance.fontSize = (int)Float.parseFloat(strSize);

					// Horizontal alignment is stored as -1, 0 or 1 for left, center or right,
					// which createObject maps to label flags; any other value fails the movie.
					if (strAlign.equals("center"))
					{
						instance.textAlign = 0;
					}
					else if (strAlign.equals("left"))
					{
						instance.textAlign = -1;
					}
					else if (strAlign.equals("right"))
					{
						instance.textAlign = 1;
					}
					else
					{
						error = true;
						break;
					}

					{
						// valign is optional, but when present it must be center, top or bottom,
						// or the movie fails.
						String strAttr = child.getAttribute("valign", null);
						boolean bAlign = true;

						if ( strAttr != null)
						{
							if ( strAttr.equals("center") == false &&
								strAttr.equals("top") == false &&
								strAttr.equals("bottom") == false)
							{
								bAlign = false;
							}
						}

						if (bAlign == false)
						{
							error = true;
							break;
						}
					}

					// Fixed values for text parameters that are not read from the XML.
					instance.textScale = 1;
					instance.textFlags = 0;
					instance.textOffset = 0.0f;
				}

                Array<XmlReader.Element> frameRoot = child.getChildrenByName("Frame");

                // Every instance gets one transform per movie frame, filled from its Frame
                // children below.
                instance.frames = new MovieInstance.FrameTransform[frameCount];
                for (int j = 0; j < frameCount; j++) {
                    instance.frames[j] = new MovieInstance.FrameTransform();
                }
                // keyIndex points at the current Frame element, and keyFrames counts how many more
                // movie frames it still covers.
                int keyIndex = -1;
                int keyFrames = 0;
                int keyNum = frameRoot.size;
                int absoluteKeyFrames = 0;
                // Each Frame element covers its length attribute in frames, or 1 if absent. With
                // frameCount 5 and two keys of length 2 and 1, frames 0 and 1 copy key 0 and
                // frames 2 to 4 copy key 1. With no Frame children, the first get fails and the
                // catch turns that into an error.
                for (int j = 0; j < frameCount; j++) {
                    // once the last key frame is reached it stays in use for the remaining frames
                    if (keyFrames == 0 && keyIndex != keyNum - 1) {
                        keyIndex++;

                        if (frameRoot.get(keyIndex).getAttribute("length", null) != null) {
                            keyFrames = Integer.parseInt(frameRoot.get(keyIndex).getAttribute("length", null));
                        } else {
                            keyFrames = 1;
                        }
                    }

                    // ext_bounds is two space-separated floats, width then height. The ignore
                    // flags are read only when it is present; otherwise they and the bounds keep
                    // their zero defaults, which applyFrame treats as no override.
                    String ext_bounds = frameRoot.get(keyIndex).getAttribute("ext_bounds", null);
                    if (ext_bounds != null) {
                        String[] tokens = ext_bounds.split(" ");
                        instance.frames[j].extBoundsW = Float.parseFloat(tokens[0]);
                        instance.frames[j].extBoundsH = Float.parseFloat(tokens[1]);
						{
							String strVal = null;

							strVal = frameRoot.get(keyIndex).getAttribute("ignore_ext_bounds_w", null);
							if (strVal != null) {
								instance.frames[j].ignoreExtBoundsW = Boolean.parseBoolean(strVal);
							} else {
								instance.frames[j].ignoreExtBoundsW = false;
							}

							strVal = frameRoot.get(keyIndex).getAttribute("ignore_ext_bounds_h", null);
							if (strVal != null) {
								instance.frames[j].ignoreExtBoundsH = Boolean.parseBoolean(strVal);
							} else {
								instance.frames[j].ignoreExtBoundsH = false;
							}
						}
                    }

                    String alpha = frameRoot.get(keyIndex).getAttribute("alpha", null);
                    // alpha is a required integer percentage, e.g. 50 becomes 0.5; a missing
                    // attribute fails Integer.parseInt, and with it the whole movie.
                    instance.frames[j].alpha = Integer.parseInt(alpha) / 100.0f;

                    String framecolor = frameRoot.get(keyIndex).getAttribute("color", null);
                    if (framecolor != null) {
                        // frameColor is a plain decimal int; -1 marks a frame without a color.
                        instance.frames[j].frameColor = Integer.parseInt(framecolor);
                    } else {
                        instance.frames[j].frameColor = -1;
                    }

                    Matrix matrix = new Matrix();

                    matrix.setIdentity();

                    // transform is required and holds six floats a b c d tx ty, stored at values
                    // 0, 3, 1, 4, 2, 5. The decomposition below treats values 0 and 3 as the x
                    // axis, 1 and 4 as the y axis, and 2 and 5 as the translation.
                    String transform = frameRoot.get(keyIndex).getAttribute("transform", null);
                    String[] tokens = transform.split(" ");

                    matrix.getValues()[0] = Float.parseFloat(tokens[0]);
                    matrix.getValues()[3] = Float.parseFloat(tokens[1]);
                    matrix.getValues()[1] = Float.parseFloat(tokens[2]);
                    matrix.getValues()[4] = Float.parseFloat(tokens[3]);
                    matrix.getValues()[2] = Float.parseFloat(tokens[4]);
                    matrix.getValues()[5] = Float.parseFloat(tokens[5]);
					// When either diagonal entry is exactly 1, both are snapped, so 1.0 with 0.995
					// becomes 1.0 with 1.0; when neither is exactly 1, nothing is snapped.
					if (matrix.getValues()[0] == 1.0f || matrix.getValues()[4] == 1.0f) {
						matrix.getValues()[0] = snapNearOne( matrix.getValues()[0] );
						matrix.getValues()[4] = snapNearOne( matrix.getValues()[4] );
					}

                    if (instance.type == MovieInstance.InstanceType.eInstanceText)
                    {
                    }


                    // split the affine transform into translation, scale and rotation
                    instance.frames[j].translateX = matrix.getValues()[2];
                    instance.frames[j].translateY = matrix.getValues()[5];
                    // Each axis scale is the length of that axis vector, e.g. a=0, b=2 gives
                    // scaleX 2.
                    instance.frames[j].scaleX = (float) Math.sqrt(matrix.getValues()[0] * matrix.getValues()[0] +
							matrix.getValues()[3] * matrix.getValues()[3]);
					instance.frames[j].scaleY = (float) Math.sqrt(matrix.getValues()[1] * matrix.getValues()[1] +
							matrix.getValues()[4] * matrix.getValues()[4]);

					// A negative determinant means the transform mirrors. The mirror goes on
					// scaleX, and s takes the matching sign so the angle below stays consistent.
					float det = matrix.getValues()[0]*matrix.getValues()[4] - matrix.getValues()[1]*matrix.getValues()[3];
					if ( det < 0 ) {						
						instance.frames[j].scaleX *= -1;		
					}
					float s = matrix.getValues()[3];
					s = s*( (det<0)?-1:1 );
					// acos of a over scaleX gives 0 to pi, and the sign of s picks the half-turn.
					// For a 90 degree turn (a=0, b=1, c=-1, d=0), det is 1 and s is 1, so rotation
					// is 2pi - pi/2; it is then negated to -3pi/2 and wrapped to pi/2. The
					// identity gives 2pi, which becomes -2pi and then wraps to 0.
					if ( s >= 0 ) {
						instance.frames[j].rotation = (float)( 2*Math.PI - Math.acos( matrix.getValues()[0]/instance.frames[j].scaleX ) );
					} else if ( s < 0 ) {
						instance.frames[j].rotation = (float)( Math.acos( matrix.getValues()[0]/instance.frames[j].scaleX ) );
					}
                    instance.frames[j].rotation *= -1;

                    // Wraps the negated angle into the range 0 to 2pi.
                    while (instance.frames[j].rotation < 0) {
                        instance.frames[j].rotation += (Math.PI * 2);
                    }
					
                    // After the last key this goes below zero, which the check at the top of the
                    // loop ignores because the last key never advances.
                    keyFrames--;

                    // isTween defaults to 0 when absent; any nonzero integer marks the frame as a
                    // tween.
                    String isTween = frameRoot.get(keyIndex).getAttribute("isTween", "0");
                    instance.frames[j].isTween = Integer.parseInt(isTween) != 0;

                    absoluteKeyFrames++;
                }

                if (absoluteKeyFrames != frameCount) {
                    instance.reset();
                    error = true;
                    break;
                }

                instances.add(instance);
            }
            catch (RuntimeException ex)
            {
                error = true;
                break;
            }
        }

        // On any failure, every instance already accepted has its frames dropped and the list is
        // emptied. Labels, size, frameCount and fps keep the values read before the failure.
        if (error)
        {
            for (MovieInstance instance : instances)
            {
                instance.reset();
            }
            instances.clear();
            return false;
        }




        return true;
    }

    /**
     * Builds only an empty group sized to the movie and tagged with this loader's layout id; it
     * adds no instance widgets.
     */
    @Override
    public SceneWidget create(String name,Class class_) {

        GroupWidget root = new GroupWidget();
        root.reset(name);
        root.setSize(width, height);
        root.layoutId = this.getLayoutId();

        return root;
    }

    /**
     * Builds the widget for the instance at index, or returns null when a library instance's
     * symbol cannot be found. The index is stored as layoutKey so applyFrame can map the widget
     * back to its instance.
     */
    public SceneWidget createObject(int index) {
        SceneWidget widget = null;
        MovieInstance instance = instances.get(index);
        if (instance.type == MovieInstance.InstanceType.eInstanceLibrary)
        {
            // Library instances are resolved by symbol name through the shared clip library when
            // the widget is built; if findItem finds nothing, the result is null.
            SymbolLoader symbol =  ClipManager.getInstance().getLibrary().findItem(instance.symbolName);
            if (symbol == null)
            {
                widget = null;
            }
            else
            {
                widget = symbol.create(instance.instanceName,null);
                widget.layoutKey = index;
                // The registration point from regx and regy becomes the widget's origin.
                widget.originX = instance.regX;
                widget.originY = instance.regY;
                widget.setLayout(instance.alignX,
                        instance.alignY,
                        instance.alignXCount,
                        instance.alignYCount,
                        instance.fitX,
                        instance.fitY,
                        instance.alignFitX,
                        instance.alignFitY,
                        instance.stretchX,
                        instance.stretchY,
                        instance.alignStretchX,
                        instance.alignStretchY,
                        instance.ignoreSafeAreaLeft,
                        instance.ignoreSafeAreaRight,
                        instance.ignoreSafeAreaTop,
                        instance.ignoreSafeAreaBottom);
                widget.setDisabled(instance.notTouchable);
                widget.setHidden(instance.notVisible);
            }
            if(widget instanceof GroupWidget)
            {
            }
        }
        else if ( instance.type == MovieInstance.InstanceType.eInstanceText )
        {
            // Text instances look up their font by textId in the registry held by RootHolder, so
            // that registry must be set before this call.
            FontRegistry.FontEntry fontData = RootHolder.get().findFont(instance.textId);
            int align = 0;
            Color color;

            // Converts textAlign -1/0/1 into the label's alignment flags left/center/right; any other
            // value falls back to center.
            switch(instance.textAlign)
            {
                case 0: align = Align.center; break;
                case -1: align = Align.left; break;
                case 1: align = Align.right; break;
                default: align = Align.center; break;
            }

            // The font entry's color is used when it has one; otherwise the text is white.
            color = (fontData.color != null)?fontData.color:Color.WHITE;
            // The label is created from the font and text, then scaled below: a size of 24 with a
            // font line height of 48 gives a font scale of 0.5.
            LabelWidget label = new LabelWidget(fontData.font, instance.symbolName,align,color);
            // The text takes the size that the layout gives it, whatever size its font was drawn at
            ((Label)label.getActor()).setFontScale(instance.fontSize / fontData.font.getLineHeight());
            label.reset(instance.instanceName);
            label.setLayout(instance.alignX,
                    instance.alignY,
                    instance.alignXCount,
                    instance.alignYCount,
                    instance.fitX,
                    instance.fitY,
                    instance.alignFitX,
                    instance.alignFitY,
                    instance.stretchX,
                    instance.stretchY,
                    instance.alignStretchX,
                    instance.alignStretchY,
                    instance.ignoreSafeAreaLeft,
                    instance.ignoreSafeAreaRight,
                    instance.ignoreSafeAreaTop,
                    instance.ignoreSafeAreaBottom);
            label.layoutKey = index;
            label.setSize(instance.textWidth, instance.textHeight);
            // A text label is placed once, from its first frame's translation truncated to whole
            // pixels.
            label.setPosition((int)instance.frames[0].translateX, (int)instance.frames[0].translateY);
            // The font's horizontal offset is applied as is for left alignment and negated for
            // center and right.
            label.setOffsetX((align == Align.left)?fontData.offsetX:-fontData.offsetX);
            label.setOffsetY(fontData.offsetY);
            label.setWrap( instance.textWrap );
            // Vertical alignment uses the Align flag chosen during parsing, which defaults to
            // center.
            label.setAlignFlags(instance.textVertDirect);

            widget = label;
        }

        return widget;
    }

    /**
     * Copies the transform for movie frame frame_pos onto a widget made by createObject; a null
     * widget is ignored. frame_pos is absolute, so with createFrame 10 and frame_pos 12 it reads
     * frames[2]; callers must keep frame_pos between createFrame and createFrame + frameCount - 1.
     */
    void applyFrame(int frame_pos, SceneWidget widget)
    {
        if (widget == null)
        {
            return;
        }
        MovieInstance instance = instances.get(widget.layoutKey);

        int frame_index = frame_pos - instance.createFrame;
        MovieInstance.FrameTransform frame = instance.frames[frame_index];
        float scale_x = frame.scaleX;
        float scale_y = frame.scaleY;

        widget.translateX = frame.translateX;
        widget.translateY = frame.translateY;
        // translateX and translateY keep the exact values, while the actual position is truncated
        // to whole pixels, e.g. 12.7 lands at 12.
        widget.setPosition((int)widget.translateX, (int)widget.translateY);

        // Positive ext bounds replace the decomposed scale with the factor that brings the widget
        // to that size, e.g. extBoundsW 200 on a widget 100 wide gives scale 2; the matching
        // ignore flag keeps the decomposed scale.
        if (frame.extBoundsW > 0 && !frame.ignoreExtBoundsW ) {
            scale_x = frame.extBoundsW / widget.getWidth();
        }
        if (frame.extBoundsH > 0 && !frame.ignoreExtBoundsH ) {
            scale_y = frame.extBoundsH / widget.getHeight();
        }
        // The factors are kept on the widget fields as well as applied through setScale.
        widget.scaleXFactor = scale_x;
        widget.scaleYFactor = scale_y;
        widget.setScale(scale_x, scale_y);

        // Rotation, in radians from 0 to 2pi, and alpha are stored on the widget fields here.
        widget.rotation = frame.rotation;
        widget.alpha = frame.alpha;
    }

    /**
     * Returns the named instance's translation at array index frame_pos, or (0,0) when the name is
     * unknown or the index is past the end.
     */
    public Vector2 getPosition(String name,int frame_pos)
    {
        Vector2 ret = new Vector2(0.0f, 0.0f);
        MovieInstance.FrameTransform frm = getFrameTransform(name,frame_pos);

        if ( frm != null) {
            ret.set(frm.translateX, frm.translateY);
        }

        return ret;
    }

    /**
     * frame_pos indexes the frames array directly, without subtracting createFrame as applyFrame
     * does. Returns null for an unknown name or an index at or beyond frameCount.
     */
    public MovieInstance.FrameTransform getFrameTransform(String name, int frame_pos)	{
        MovieInstance instance = findInstance ( name );

        if ( instance != null && frame_pos < instance.frames.length)	{
            return instance.frames[frame_pos];
        }

        return null;
    }

    /**
     * Linear search in document order, so when names repeat the first instance wins. Names are
     * never null here, because parse requires instancename.
     */
    public MovieInstance findInstance ( String name ) {
        for (MovieInstance instance : instances)
        {
            if ( instance.instanceName.equals(name) )
            {
                return instance;
            }
        }

        return null;
    }

    /**
     * Values within 0.01 of 1 become exactly 1, e.g. 0.995 becomes 1.0, while 1.02 and 1.0 itself
     * are returned unchanged.
     */
    static float snapNearOne( final float value )	{
        if ( Math.abs( value-1.0 ) != 0.0 && Math.abs(value-1.0) < 0.01 ) {
            return (value > 0.0f)? 1.0f:-1.0f;
        }

        return value;
    }

    public int getFrameCount()
    {
        return frameCount;
    }

    /**
     * index is the list position, which equals MovieInstance.index; ArrayList.get throws for an
     * out-of-range index.
     */
    public MovieInstance getInstance(int index)
    {
        return instances.get(index);
    }

    int getInstanceCount()
    {
        return instances.size();
    }



    /**
     * Parsed data for one Instance element: identity, layout settings, text settings and per-frame
     * transforms, filled by parse and read by createObject and applyFrame.
     */
    public static class MovieInstance
    {
        public enum InstanceType
        {
            eInstanceLibrary,
            eInstanceText
        }
        String fontFace;
        String textId;


        /**
         * One movie frame of an instance after key-frame expansion, with the affine transform
         * split into translation, scale and rotation.
         */
        public static class FrameTransform
        {
            float translateX;
            float translateY;

            float extBoundsW;
            float extBoundsH;
            boolean ignoreExtBoundsW;
            boolean ignoreExtBoundsH;

            float scaleX;
            float scaleY;
            /**
             * In radians, wrapped into 0 to 2pi.
             */
            float rotation;
            /**
             * The XML percentage divided by 100, without clamping, so 150 gives 1.5.
             */
            float alpha;
            int frameColor;

            boolean isTween;
        }

        protected MovieInstance()
        {

        }

        /**
         * Drops the frames array; parse calls this on every accepted instance when a later one
         * fails.
         */
        protected void reset()
        {
            if (frames != null)
            {
                frames = null;
            }
        }

        InstanceType type;
        String symbolName;
        String instanceName;
        String userData;
        int depth;
        int createFrame;
        int deathFrame;
        float regX;
        float regY;
        boolean fitX;
        boolean fitY;
        int alignFitX;
        int alignFitY;
        boolean stretchX;
        boolean stretchY;
        int alignStretchX;
        int alignStretchY;
        int alignX;
        int alignY;
        int alignXCount;
        int alignYCount;
        boolean notTouchable;
        boolean notVisible;
        boolean ignoreSafeAreaLeft;
        boolean ignoreSafeAreaRight;
        boolean ignoreSafeAreaTop;
        boolean ignoreSafeAreaBottom;

        /**
         * Text color parsed as hex after a two-character prefix.
         */
        int color;
        /**
         * -1, 0 or 1 for left, center or right.
         */
        int textAlign;
        int textWidth;
        int textHeight;
        boolean bold;
        boolean textWrap;
        /**
         * An Align flag: bottom, center or top.
         */
        int textVertDirect;

        /**
         * Length frameCount after parsing; null after reset.
         */
        FrameTransform[] frames = null;

        /**
         * Position of the Instance element among its siblings.
         */
        int index = 0;
        int fontSize;
        double textScale;
        double textOffset;
        int textFlags;

    }
}
