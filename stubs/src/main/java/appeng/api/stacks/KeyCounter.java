// Stand-in for AE2's counter of amounts by key.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class KeyCounter {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public void add(AEKey key, long amount) { amounts.merge(key, amount, Long::sum); }

    public void remove(AEKey key, long amount) {
        // An amount reaching zero drops its key here, whereas AE2 keeps zero entries until
        // removeZeros.
        if (amounts.merge(key, -amount, Long::sum) == 0) amounts.remove(key);
    }

    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }

    public Set<AEKey> keySet() { return amounts.keySet(); }
}
