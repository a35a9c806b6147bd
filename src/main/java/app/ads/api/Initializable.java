/*
 * Single-method contract for objects that need an explicit init() call.
 */
package app.ads.api;

public interface Initializable {

    void init();
}
