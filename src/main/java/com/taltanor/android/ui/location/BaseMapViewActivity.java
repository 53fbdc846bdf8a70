package com.taltanor.android.ui.location;

import com.taltanor.android.ui.TaltanorSingleActivity;

/**
 * Base of the screens whose layout holds a com.mapabc.mapapi.MapView. The map view needs no host
 * of its own, so the title-bar buttons and the progress come from TaltanorSingleActivity.
 */
public class BaseMapViewActivity extends TaltanorSingleActivity {
}
