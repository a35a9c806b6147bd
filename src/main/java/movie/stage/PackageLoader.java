package movie.stage;

import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.utils.XmlReader;

import java.util.List;

import core.Services;
import files.DataFile;
import loading.ProgressListener;
import util.Pair;

/**
 * Loads packages by reading each package's libraries.xml and handing it to the shared movie
 * loader.
 */
public class PackageLoader {

    public boolean loadPackage(String packageName, boolean optimize, boolean need_test_loader, l_2 atlasBundle, ProgressListener progress)
    {
        // With the test loader requested nothing is read and loading reports success.
        if ( need_test_loader )
        {
            return true;
        }
        else
        {
            DataFile libraries = Services.storage.open("data/xml/packages/" + packageName + "/libraries.xml");
            XmlReader parser = new XmlReader();

            XmlReader.Element xmlRoot = null;
            try {
                xmlRoot = parser.n(libraries);
            } catch (Exception e) {
                return false;
            }

            return MovieLoaderHolder.get().getLoader().loadLibraries(packageName, xmlRoot, optimize, atlasBundle, progress);
        }

    }

    public boolean loadPackage(String packageName, boolean optimize, l_2 atlasBundle, ProgressListener progress )	{
        return loadPackage ( packageName, optimize, false, atlasBundle, progress );
    }

    public boolean loadAll(List<Pair<String, l_2>> packageNames, ProgressListener progress)
    {
        boolean bRet = true;

        for ( Pair<String, l_2> name : packageNames )	{
            // Non-short-circuit &= keeps loading the remaining packages after one fails, while
            // still reporting the failure.
            bRet &= loadPackage(name.first,false,name.second,progress);
        }

        // finishLoading runs once, after all packages, even when some failed.
        if ( !MovieLoaderHolder.get().getLoader().finishLoading() )	{
            bRet = false;
        }

        return bRet;
    }
}
