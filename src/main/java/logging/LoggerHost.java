package logging;

/**
 * The application that the log belongs to.
 */
public interface LoggerHost {
}
