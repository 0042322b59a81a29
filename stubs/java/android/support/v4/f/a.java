// Stand-in for the support library's ArrayMap (android.support.v4.f.a): a plain map.
package android.support.v4.f;

import java.util.HashMap;

public class a<K, V> extends HashMap<K, V> {
}
