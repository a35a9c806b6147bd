/*
 * Declares receiving the ad environment through a single setter.
 */
package app.ads;

public interface AdEnvironmentAware {
    void setEnvironment(AdEnvironment env);
}
