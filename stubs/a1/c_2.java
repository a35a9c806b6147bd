// Stand-in for the libGDX Android backend's configuration (AndroidApplicationConfiguration).
package a1;

public class c_2 {
}
