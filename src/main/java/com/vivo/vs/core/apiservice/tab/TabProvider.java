/*
 * Tab provider that builds its fragment with no arguments.
 */
package com.vivo.vs.core.apiservice.tab;

import com.vivo.vs.core.base.ui.BaseFragment;

public interface TabProvider {
    BaseFragment newFragment();
}
