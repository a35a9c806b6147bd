// Stand-in for androidx.lifecycle's MutableLiveData (lifecycle-livedata, not served here): its value.
package androidx.lifecycle;

public class p_2<T> {
    private T value;

    public T f() {
        return value;
    }
}
