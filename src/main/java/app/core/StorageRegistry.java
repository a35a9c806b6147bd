/*
 * Holds shared platform services in public static fields. Each is null until assigned and is then
 * read directly by any class.
 */
package app.core;

import app.base.PrefsFactory;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Graphics;

public class StorageRegistry {

    public static Files files;
    public static Input input;
    public static Graphics graphics;
    public static Net net;
    public static Audio audio, audioDevices;
    public static PrefsFactory preferencesFactory;
    public static ResourceFactory resourceFactory;
    public static Application app;

}
