// Stand-in for the host's injection framework: hands out injected instances.
package com.ur.injection;

public interface Builder {
    <T> T get(Class<T> type);
}
