// Stand-in for the host's injection framework: a bundle's bindings, then its start-up work.
package com.ur.injection;

public interface ServicesBinder {
    void bind(Binder binder);

    void load(Builder builder);
}
