// Stand-in for the libGDX Android backend's configuration (AndroidApplicationConfiguration).
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
