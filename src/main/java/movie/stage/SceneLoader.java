package movie.stage;

/** LayoutLoader under the name that some screens load their layouts by. */
public class SceneLoader extends LayoutLoader {
}
