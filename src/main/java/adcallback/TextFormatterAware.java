package adcallback;

import locale.AdCallback;

/**
 * Takes the text provider that an ad unit formats its texts with.
 */
public interface TextFormatterAware {
    void setTextFormatter(AdCallback textFormatter);
}
