/*
 * Stand-in for the SMS gateway of the wallet backend (tests and the start only): the sign-up codes
 * that Registration/Initiate would text to a phone land here, and a test or the start reads them.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsOutbox {
    private final Map<String, List<String>> codes = new HashMap<>();

    synchronized void send(String mobile, String code) {
        codes.computeIfAbsent(Backend.key(mobile), k -> new ArrayList<>()).add(code);
    }

    /** The last code sent to this number (09…, 98… or +98… alike), or null if none was. */
    public synchronized String lastCode(String mobile) {
        List<String> sent = codes.get(Backend.key(mobile));
        return sent == null ? null : sent.get(sent.size() - 1);
    }

    /** Every code sent to this number, oldest first. */
    public synchronized List<String> codes(String mobile) {
        return new ArrayList<>(codes.getOrDefault(Backend.key(mobile), new ArrayList<>()));
    }
}
