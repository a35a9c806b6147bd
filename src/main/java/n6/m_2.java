/*
 * Parses text to a Long with Kotlin's toLongOrNull, giving null for invalid text.
 */
package n6;

import kotlin.text.StringsKt;

class m_2 {
    static Long a(String s) {
        return StringsKt.toLongOrNull(s);
    }
}
