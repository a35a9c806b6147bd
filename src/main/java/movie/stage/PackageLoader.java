/*
 * Loads a named package by parsing data/xml/packages/<name>/libraries.xml from internal files and
 * handing the root element to the shared clip library. loadAll runs this for several packages and
 * then checks the library's overall state.
 */
package movie.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;

import java.util.List;

import loading.PackageListener;
import util.Pair;

public class PackageLoader {

    public boolean loadPackage(String packageName, boolean optimize, boolean need_test_loader, TextureAtlas atlasBundle, PackageListener progress)
    {
        // need_test_loader skips all loading and reports success.
        if ( need_test_loader )
        {
            return true;
        }
        else
        {
            FileHandle libraries = Gdx.files.internal("data/xml/packages/" + packageName + "/libraries.xml");
            XmlReader parser = new XmlReader();

            XmlReader.Element xmlRoot = null;
            try {
                xmlRoot = parser.parse(libraries);
            } catch (Exception e) {
                // An unreadable or malformed libraries.xml fails this package without touching the
                // library.
                return false;
            }

            return ClipManager.getInstance().getLibrary().loadPackageNoCheck(packageName, xmlRoot, optimize, atlasBundle, progress);
        }

    }

    public boolean loadPackage(String packageName, boolean optimize, TextureAtlas atlasBundle, PackageListener progress )	{
        return loadPackage ( packageName, optimize, false, atlasBundle, progress );
    }

    /**
     * Loads each name and atlas pair in order, without optimisation, and continues after a
     * failure. Succeeds only if every load succeeded and the library then reports all libraries
     * loaded.
     */
    public boolean loadAll(List<Pair<String, TextureAtlas>> packageNames, PackageListener progress)
    {
        boolean bRet = true;

        for ( Pair<String, TextureAtlas> name : packageNames )	{
            bRet &= loadPackage(name.first,false,name.second,progress);
        }

        if ( !ClipManager.getInstance().getLibrary().allLibrariesLoaded() )	{
            bRet = false;
        }

        return bRet;
    }
}
