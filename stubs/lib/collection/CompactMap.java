// Stand-in for the compact map (AndroidX ArrayMap) a Play services library internal uses, as named
// by app.ui.OverrideLoader (containsKey, put, getOrDefault).
package collection;

import androidx.collection.ArrayMap;

public final class CompactMap<K, V> extends ArrayMap<K, V> {
}
