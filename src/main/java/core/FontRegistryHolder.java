package core;

import movie.stage.RootHolder;

/** The holder of the shared font registry under the name GameResources reads it by. */
public class FontRegistryHolder extends RootHolder {
}
