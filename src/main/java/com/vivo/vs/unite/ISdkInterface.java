/*
 * Declares a single setup hook that receives the running Application object.
 */
package com.vivo.vs.unite;

import android.app.Application;

public interface ISdkInterface {
    void init(Application application);
}
