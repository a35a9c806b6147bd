/*
 * Declares one no-argument dismiss method for implementers to provide.
 */
package app.dialog;

public interface Dismissable
{
    public void dismiss();
}
