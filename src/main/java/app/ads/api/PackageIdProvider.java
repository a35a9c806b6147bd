/*
 * Single-method contract for supplying the package identifier string.
 */
package app.ads.api;

public interface PackageIdProvider {

    String getPackageId();
}
