package com.quanoto.lib.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A piece of a page: builds (or finds in container) its view. */
public interface Vu {
	View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
