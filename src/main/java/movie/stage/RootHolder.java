package movie.stage;

import core.FontRegistry;

/**
 * Lazily created singleton holding the FontRegistry; creation is not synchronised, so first access is
 * expected from one thread.
 */
public class RootHolder {
    private static RootHolder s_Instance = null;
    FontRegistry m_Root;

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

    public void set( FontRegistry root )
    {
        m_Root = root;
    }

    public FontRegistry.FontEntry findFont( String name )
    {
        return m_Root.find(name);
    }
}
