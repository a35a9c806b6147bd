/*
 * Base for hosts holding one ad target of type T; subclasses decide via accepts which targets fit.
 */
package app.ads.target;

import app.ads.host.AdHostBase;
import app.ads.targeting.AdTarget;

public abstract class TargetHolder<D, T extends AdTarget<D>> extends AdHostBase
{
    protected T target;

    // Stores the target only if accepts() allows it.
    public boolean trySetTarget(AdTarget<?> target)
    {
        if (accepts(target))
        {
            // Unchecked cast: accepts must only admit instances of T.
            this.target = (T) target;
            return true;
        }
        return false;
    }

    public abstract boolean accepts(AdTarget<?> target);

    protected TargetHolder()
    {

    }
}
