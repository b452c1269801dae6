package com.ur.polyscope.system.diagnostics.impl;

/**
* Receives a trigger notification with a message and its values.
*/
public interface SetTrigger {
    /**
     * The values fill the message's {} placeholders in order when logged.
     */
    void trigger(String message, Object... values);
}
