package app.ads.session;

import app.ads.util.Preconditions;

/**
 * Defines the Partner for the AdSession.
 */
public class Partner {

  private final String name;
  private final String version;

  /**
   * Private so that every Partner passes the checks in create().
   */
  private Partner(final String name, final String version) {
    this.name = name;
    this.version = version;
  }

  /**
   * Creates a new Partner.
   *
   * @param name    The partner's name.
   * @param version The partner's version.
   * @return Partner
   */
  public static Partner create(final String name, final String version) {
    // Both fields are checked before construction, so getName() and getVersion() never return null
    // or an empty string for a created Partner.
    Preconditions.checkNotNullOrEmpty(name, "Name is null or empty");
    Preconditions.checkNotNullOrEmpty(version, "Version is null or empty");
    return new Partner(name, version);
  }

  public String getName() {
    return name;
  }

  public String getVersion() {
    return version;
  }
}
