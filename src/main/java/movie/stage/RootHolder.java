package movie.stage;

import font.FontSet;

/**
 * Lazily created singleton holding a FontSet; creation is not synchronised, so first access is
 * expected from one thread.
 */
public class RootHolder {
    private static RootHolder s_Instance = null;
    FontSet m_Root;

    public static RootHolder get()
    {
        if(s_Instance == null )
        {
            s_Instance = new RootHolder();
        }

        return s_Instance;
    }

    private RootHolder() {
    }

    public void set( FontSet root )
    {
        m_Root = root;
    }
}
