// Stand-in for androidx.lifecycle's MutableLiveData (lifecycle-livedata-core, an Android aar that the build does not take): its value.
package androidx.lifecycle;

public class MutableLiveData<T> {
    private T value;

    public T getValue() {
        // This is always null: the stub lacks LiveData's setValue and postValue.
        return value;
    }
}
