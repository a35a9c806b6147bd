// Stand-in for the ad SDK's target type that app.ads.target.TargetHolder holds.
package app.ads.targeting;

public interface AdTarget<D> {
}
