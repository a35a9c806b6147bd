package app.ads.session;

/**
 * Describes which side owns the ad.
 */
public enum Owner {

  /**
   * The native platform.
   */
  NATIVE("native"),
  /**
   * The Javascript ad.
   */
  JAVASCRIPT("javascript"),
  /**
   * No owner.
   */
  NONE("none");

  private final String value;

  Owner(final String value) {
    this.value = value;
  }

  /**
   * Returns the lowercase wire value, such as "none", rather than the constant name.
   */
  @Override
  public String toString() {
    return value;
  }
}
