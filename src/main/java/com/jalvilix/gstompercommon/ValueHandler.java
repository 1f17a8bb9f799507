/*
 * An abstract base that holds an EfxProvider target for subclasses, which implement setValue(int).
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine.EfxProvider;

public abstract class ValueHandler {

    EfxProvider target;

    ValueHandler(EfxProvider target) {
        this.target = target;
    }

    public abstract void setValue(int value);

}
