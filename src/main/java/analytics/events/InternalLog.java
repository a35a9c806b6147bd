/*
 * Holds the SDK's internal-error reporting. logError forwards an error to the error reporter and
 * to the SDK log, but only when internal logging is enabled in SdkSettings. The file also defines
 * the event-type names and the send-result codes used with this logging.
 */
package analytics.events;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reports SDKs caught and logged internal errors.
 */
public final class InternalLog {

    /**
     * Each constant carries the dotted event name given in its constructor, such as "fl.log.event"
     * for LOG_EVENT.
     */
    public enum EventType {
        LOG_EVENT("fl.log.event"),
        LOG_EVENT_PARAMS("fl.log.event.params"),
        LOG_EVENT_TIMED("fl.log.event.timed"),
        LOG_EVENT_PARAMS_TIMED("fl.log.event.params.timed"),
        END_EVENT("fl.end.event"),
        END_EVENT_PARAMS("fl.end.event.params"),
        STD_EVENT("fl.standard.event"),
        STD_EVENT_PARAMS("fl.standard.event.params"),
        LOG_BREADCRUMB("fl.log.breadcrumb"),
        LOG_PAYMENT("fl.log.payment"),
        LOG_PAYMENT_GOOGLE("fl.log.payment.google"),
        ON_ERROR_CLASS("fl.on.error.class"),
        ON_ERROR_CLASS_PARAMS("fl.on.error.class.params"),
        ON_ERROR_EXCEPTION("fl.on.error.exception"),
        ON_ERROR_EXCEPTION_PARAMS("fl.on.error.exception.params"),
        USER_PROPERTIES_SET("fl.user.properties.set"),
        USER_PROPERTIES_SET_MULTIPLE("fl.user.properties.set.multiple"),
        USER_PROPERTIES_ADD("fl.user.properties.add"),
        USER_PROPERTIES_ADD_MULTIPLE("fl.user.properties.add.multiple"),
        USER_PROPERTIES_REMOVE("fl.user.properties.remove"),
        USER_PROPERTIES_REMOVE_MULTIPLE("fl.user.properties.remove.multiple"),
        USER_PROPERTIES_REMOVE_ALL("fl.user.properties.remove.all"),
        USER_PROPERTIES_FLAG("fl.user.properties.flag");

        private final String eventName;

        EventType(String eventName) {
            this.eventName = eventName;
        }
    }

    public static final class Options {
    }



    public static synchronized void flush() {
    }

    public static synchronized void initialize() {
    }

    public static synchronized void shutdown() {
    }

    
    public static void startup() {
    }

    public static void clearCache() {
        Collections.emptyMap();
    }

    public static void release() {
    }

    /**
     * Logs an SDK internal error.
     *
     * @param errorId       an error id
     * @param message       an error message
     * @param throwable     the error's cause
     */
    public static void logError(String errorId, String message, Throwable throwable) {
        // The reporter always receives an empty parameter map, so an error is described only by
        // its id, message and throwable.
        Map<String, String> parameters = Collections.emptyMap();
        // With internal logging disabled, the error is dropped: it is neither reported nor written
        // to the SDK log.
        if (SdkSettings.isInternalLoggingEnabled()) {
            reporting.ErrorReporter.reportError(errorId, message, throwable, parameters);
            SdkLog.log(4, "SDKLogManager", "Log SDK internal errors. " + message + "SDKLogManager");
        }
    }

    /**
     * Each result keeps the numeric code passed to its constructor, for example 3 for EOF. The
     * public fields belong to the single enum constant, so every user of that constant sees the
     * same values.
     */
    public enum SendResult {
        UNKNOWN(0),
        SUCCEED(1),
        IOEXCEPTION(2),
        EOF(3),
        PAYLOAD_ERROR(4),
        FRAME_MISSING(5);

        SendResult(int code) {
            value = code;
        }

        public String message = null;
        public int retryCount = 0;
        public int attempts = 0;
        public List<FrameType> pendingEvents = null;
        public Set<FrameType> pendingEventSet = null;
        private final int value;
    }

}
