/*
 * Declares two setters taking an empty-state view: a public one and an internal one.
 */
package com.calvetra.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
