package localization;

import com.jalvono.common.IMarkerGsonSerializable;

/**
 * The locale that a set of string resources is for; Gson fills it from the resource file.
 */
public class LocaleInfo implements IMarkerGsonSerializable {
}
