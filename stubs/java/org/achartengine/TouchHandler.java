package org.achartengine;

/**
 * Stand-in for AChartEngine's touch handler, which no registry serves. The app only names the
 * type (a field that is never set); GraphicalView handles touches itself.
 */
public class TouchHandler {
}
