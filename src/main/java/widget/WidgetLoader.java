package widget;

import movie.stage.LayoutLoader;

/** LayoutLoader under the name that the tutorial dialog loads its layout by. */
public class WidgetLoader extends LayoutLoader {
}
