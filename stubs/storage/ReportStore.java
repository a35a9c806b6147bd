// Stand-in for the ad SDK's repository of ad reports (Vungle persistence.Repository): keeps the last saved copy of each object.
package storage;

import java.util.ArrayList;
import java.util.List;

public class ReportStore {
    public final List<Object> saved = new ArrayList<>();

    public interface SaveCallback {
        void onSaved();
    }

    public void save(Object item, SaveCallback callback) {
        saved.remove(item);
        saved.add(item);
        if (callback != null) {
            callback.onSaved();
        }
    }
}
