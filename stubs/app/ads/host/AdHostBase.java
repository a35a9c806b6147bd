// Stand-in for the base class of the ad SDK's target holders (app.ads.target.TargetHolder), which names nothing of it.
package app.ads.host;

public abstract class AdHostBase {
}
