// Stand-in for the analytics SDK's stream serializer.
package analytics.events;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Serializer<T> {
    void serialize(OutputStream outputStream, T value) throws IOException;

    T deserialize(InputStream inputStream) throws IOException;
}
