package screens;

/**
 * A named event with its data, posted to the game's event queue by another part of the app.
 */
public class GameEvent<T> {
    private final Object source;
    private final String name;
    private final T data;

    /**
     * The fields are final; listeners read the payload through getData, e.g. the text of a toast.
     */
    public GameEvent(Object source, String name, T data) {
        this.source = source;
        this.name = name;
        this.data = data;
    }

    public Object getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public T getData() {
        return data;
    }
}
