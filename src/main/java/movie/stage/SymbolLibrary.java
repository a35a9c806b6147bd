/*
 * Loads symbol definitions from package XML files into an index and checks that every library
 * instance referenced by a movie definition has a matching entry. loadPackage reads each listed
 * file from an internal path under data/xml/packages, hands it to loadDefinition, notifies the
 * listener about coordinate files and about completion, and can run the completeness check once at
 * the end. ItemIndex stores each item under its full name and, for names containing '-', also
 * under a shortened base name, so lookups can fall back to that base.
 */
package movie.stage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import loading.PackageListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SymbolLibrary {
    ItemIndex index = new ItemIndex();

    boolean allLibrariesLoaded() {
        // Counts library references in movie definitions that have no entry in the index.
        int missing = 0;

        Set<Map.Entry<String, SymbolLoader>> cachedEntries = index.entries();

        Iterator<Map.Entry<String, SymbolLoader>> iterator = cachedEntries.iterator();

        // The outer loop runs once. The labelled continue moves on to the next entry after a
        // movie's last instance.
        while(true) {
            nextEntry:
            while(iterator.hasNext()) {
                Map.Entry<String, SymbolLoader> entry = iterator.next();
                SymbolLoader symbol = entry.getValue();
                if (symbol.getType() == SymbolLoader.ItemType.eDefinitionMovie) {
                    MovieParser movie = (MovieParser)symbol;
                    int numInstances = movie.getInstanceCount();
                    int instanceIndex = 0;

                    while(true) {
                        if (instanceIndex >= numInstances) {
                            continue nextEntry;
                        }

                        MovieParser.MovieInstance instance = movie.getInstance(instanceIndex);
                        // The lookup goes through the base-name fallback, so a reference to
                        // "hero-idle" is satisfied by any stored item whose base is "hero", such
                        // as "hero-run".
                        if (instance.type == MovieParser.MovieInstance.InstanceType.eInstanceLibrary && this.index.get(instance.symbolName) == null) {
                            ++missing;
                        }

                        ++instanceIndex;
                    }
                }
            }

            return missing == 0;
        }
    }

    public SymbolLoader findItem(String symbolName) {
        // Null and empty names return null without touching the index.
        if ( symbolName != null && !symbolName.isEmpty() ){
            return this.index.get(symbolName);
        } else {
            return null;
        }
    }

    boolean loadDefinition(XmlReader.Element node, boolean checkLibrariesLoaded, boolean checkIfLibraryExists, TextureAtlas textureResolver) {
        XmlReader.Element def = node.getChildByName("Definition");
        if (def == null) {
            return false;
        } else {
            // Width and Height are read from the outer node, not from the Definition child. A
            // missing attribute makes parseInt throw NumberFormatException, which loadPackage
            // catches and reports as false.
            String widthText = node.getAttribute("Width", null);
            String heightText = node.getAttribute("Height", null);
            int width = Integer.parseInt(widthText);
            int height = Integer.parseInt(heightText);
            SymbolLoader item = SymbolLoader.createFrom(def, node, textureResolver);
            if (item == null) {
                return false;
            } else {
                item.setSize(width, height);
                this.index.contains(item.getName());
                // An item with the same name as an earlier one replaces it.
                this.index.put(item.getName(), item);

                // Only when a check is requested does the result depend on every movie's library
                // references resolving.
                return !checkLibrariesLoaded || this.allLibrariesLoaded();
            }
        }
    }

    boolean loadPackage(String packageName, XmlReader.Element list, boolean checkLibrariesLoaded, boolean checkIfLibraryExists, TextureAtlas textureResolver, PackageListener callback) {
        if (list != null) {
            int numXmlFiles = list.getChildCount();

            for(int i = 0; i < numXmlFiles; ++i) {
                XmlReader.Element xmlFile = list.getChild(i);
                String path = xmlFile.getAttribute("file", null);
                // A listed file without a path stops the load with false. Definitions already
                // loaded from earlier files stay in the index.
                if (path == null) {
                    return false;
                }

                // Backslashes in the listed path become the platform separator, so "ui\\hero.xml"
                // in package "main" resolves to data/xml/packages/main/ui/hero.xml where the
                // separator is '/'.
                FileHandle file = Gdx.files.internal("data" + File.separator + "xml" + File.separator + "packages" + File.separator + packageName + File.separator + path.replace('\\', File.separatorChar));
                XmlReader xml = new XmlReader();

                try {
                    // The per-file check is turned off so that references between files in the
                    // same package do not fail before all the files are read.
                    if (!this.loadDefinition(xml.parse(file), false, checkIfLibraryExists,textureResolver)) {
                        return false;
                    }

                    // The coordinates callback runs only after the definition loaded, and only for
                    // file names starting with "__coords_".
                    if (callback != null && file.name().startsWith("__coords_")) {
                        callback.onCoordinates(file);
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            if (callback != null) {
                // onLoaded fires before the completeness check, so it runs even when the check
                // then fails.
                callback.onLoaded(this);
            }

            if (checkLibrariesLoaded && !this.allLibrariesLoaded()) {
                return false;
            }
        }

        // A null list counts as success with nothing loaded.
        return true;
    }

    boolean loadPackageNoCheck(String packageName, XmlReader.Element list, boolean checkLibrariesLoaded, TextureAtlas textureResolver, PackageListener callback) {
        // checkIfLibraryExists is always passed as false here.
        return this.loadPackage(packageName, list, checkLibrariesLoaded, false, textureResolver, callback);
    }

    public boolean isEmpty() {
        return this.index == null ? true : this.index.isEmpty();
    }

    /**
     * Keeps two maps of the same items: one keyed by exact name, and one keyed by base name for
     * names that contain '-'.
     */
    private static class ItemIndex {
        Map<String, SymbolLoader> definitionsById;
        Map<String, SymbolLoader> definitionsByBase;

        public ItemIndex() {
            this.definitionsById = new HashMap();
            this.definitionsByBase = new HashMap();
        }

        // Cuts the name at the first '-', keeping a trailing ".png".
        private String baseName(String name) {
            // "hero-run.png" becomes "hero.png" and "hero-run" becomes "hero".
            int pos = name.indexOf('-');
            if (pos > -1) {
                String suffix = null;

                // The ".png" test is made on the full name, before the cut.
                if (name.endsWith(".png")) {
                    suffix = ".png";
                }

                name = name.substring(0, pos);
                if (suffix != null) {
                    name = name + suffix;
                }
            }

            return name;
        }

        public boolean contains(String name) {
            return this.definitionsById.containsKey(name) || this.definitionsByBase.containsKey(this.baseName(name));
        }

        public SymbolLoader get(String name) {
            SymbolLoader item = this.definitionsById.get(name);
            // An exact match always wins over a base-name match.
            return item == null ? this.definitionsByBase.get(this.baseName(name)) : item;
        }

        public void put(String name, SymbolLoader symbol) {
            this.definitionsById.put(name, symbol);
            String baseName = this.baseName(name);
            // Names without '-' are stored only by id. Later names that share a base overwrite the
            // base entry, so after storing "hero-run" and then "hero-jump", the base "hero"
            // resolves to "hero-jump".
            if (!name.equals(baseName)) {
                this.definitionsByBase.put(baseName, symbol);
            }

        }

        public Set<Map.Entry<String, SymbolLoader>> entries() {
            // Only the by-id map is exposed, so each stored name is visited once even when it also
            // has a base entry.
            return this.definitionsById.entrySet();
        }

        boolean isEmpty() {
            return this.definitionsById.isEmpty() && this.definitionsByBase.isEmpty();
        }
    }
}
