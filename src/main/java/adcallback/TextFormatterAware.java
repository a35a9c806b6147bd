package adcallback;

import locale.TextProvider;

/**
 * Takes the text provider that an ad unit formats its texts with.
 */
public interface TextFormatterAware {
    void setTextFormatter(TextProvider textFormatter);
}
