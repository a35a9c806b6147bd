package app.core;

import media.AudioService;
import media.PreferencesFactory;

/**
 * Static holders for platform services. Each field stays null until it is assigned, so read them
 * only after setup.
 */
public class StorageRegistry {

    public static Files files;
    public static Input input;
    public static AdProvider graphics;
    public static Net net;
    public static AudioService audio, audioDevices;
    public static PreferencesFactory preferencesFactory;
    public static ResourceFactory resourceFactory;
    public static Application app;

}
